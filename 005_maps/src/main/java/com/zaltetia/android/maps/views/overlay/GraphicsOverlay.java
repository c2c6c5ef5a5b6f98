/*
 * Keeps a list of graphics built by a subclass, draws their paths in ascending z-index order and
 * hit-tests taps against them from the top down. A subclass reports size() and builds each graphic
 * in createGraphic(i). populate() collects them into graphicList and computes indexOfZ, the list
 * positions sorted by z-index. draw, getItemAtLocation and nextFocus all read indexOfZ, so
 * populate must run before any of them and again whenever size() changes. A tap on the map is
 * projected to screen pixels, matched to the topmost graphic whose region path contains it, passed
 * to the onTap(int) hook and then made the focus, and the focus listener is told when the focused
 * graphic changes.
 */
package com.zaltetia.android.maps.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Region;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zaltetia.android.maps.MapActivity;
import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.graphics.Graphic;
import com.zaltetia.android.maps.unit.GeoPoint;

import java.util.ArrayList;

public abstract class GraphicsOverlay<Item extends Graphic> extends Overlay
        implements Overlay.Snappable {

    /**
     * Tap index set by setOnTapIndex; a tap that hits no graphic resets it to -1.
     */
    protected int onTabIndex = -1;

    /**
     * graphicList positions ordered by ascending z-index, filled by populate; it is null until
     * then, so draw would throw NullPointerException.
     */
    private int[] indexOfZ = null;

    private ArrayList<Graphic> graphicList = null;

    private Item focusGraphic = null;
    
    /**
     * Position in graphicList of the last focused graphic, or -1 before any focus; clearing the
     * focus leaves it unchanged.
     */
    protected int lastFocusedIndex = -1;

    private Region region;
    /**
     * Clip bounds for hit testing, fixed to the activity's width and height at construction, so
     * parts of a path outside that rectangle never count as hits.
     */
    private Region assistRegion;

    private Context context;
    private OnFocusChangeListener listener;
    private Point point;
    
    public GraphicsOverlay(Context ctx) {
		super();
    	context = ctx;
    	region = new Region();
    	// The context must be a MapActivity; any other Context fails this cast with
    	// ClassCastException.
    	assistRegion = new Region(0, 0, ((MapActivity)ctx).getWidth(), ((MapActivity)ctx).getHeight());
    	point = new Point();
    }

    protected abstract Graphic createGraphic(int i);
    
    protected abstract int size();

    public void setOnTapIndex(int definedIndex) {
	    this.onTabIndex = definedIndex;
    }

    /**
     * Maps a draw position to a graphicList index; position 0 has the lowest z-index, so later
     * positions are painted over earlier ones.
     */
    protected int getIndexToDraw(int defaultIndex) {
        return indexOfZ[defaultIndex];
    }

    @Override
    public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
    	int mSize = size();
    	for (int i = 0; i < mSize; i++) {
    		// draw the items in z-order
    		this.drawItem(canvas, mapView, shadow, getIndexToDraw(i));
    	}
    }

    private void drawItem(Canvas canvas, MapView mapView, boolean shadow,
            int index) {
        Graphic graphic = getItem(index);
        // A hidden graphic keeps its place in the order but paints nothing.
        if (graphic.isVisible()) {
            canvas.drawPath(graphic.getPath(), graphic.getPaint());
        }
    }

    protected final void populate() {
    	int tempSize = this.size();
    	ArrayList<Graphic> tempItemList = new ArrayList<Graphic>(tempSize);
        for (int i = 0; i < tempSize; i++) {
        	tempItemList.add(createGraphic(i));
        }

        // Insertion sort of list positions by z-index: for item i, the first slot whose item has a
        // strictly greater z-index takes i, each later entry is carried one slot back through j,
        // and slot i takes the last carried value. Equal z-indexes keep list order. For z-indexes
        // [5, 1, 3] the passes give [0], then [1, 0], then [1, 2, 0], which is z 1, 3, 5.
        int[] indexs = new int[tempSize];
        for (int i = 0; i < tempSize; i++) {
        	int j = i;
            // Starting at the front, find where item i goes by z-index
            // and shift the following entries back.
            for (int k = 0; k <= i; k++) {
                final Graphic previous = tempItemList.get(indexs[k]);
                if (k == i
                        || previous.getzIndex() > tempItemList.get(i).getzIndex()) {
                    int temp = indexs[k];
                    indexs[k] = j;
                    j = temp;
                }
            }
        }
        // Both fields are replaced together, and only after the order is complete.
        indexOfZ = indexs;
        graphicList = tempItemList;
    }

    protected void setLastFocusedIndex(int lastFocusedIndex) {
        this.lastFocusedIndex = lastFocusedIndex;
    }

    /**
     * Matches by identity (==), not equals, so a graphic that is not in the list changes nothing.
     * Passing null clears the focus but keeps lastFocusedIndex.
     */
    public void setFocus(final Graphic item) {
        if (item == null) {
            setFocus(this.lastFocusedIndex, null);
            return;
        }

        int count = 0;
        for (Graphic inner :this.graphicList) {
            if (inner == item) {
                setFocus(count, item);
                break;
            }
            count++;
        }
    }

    private void setFocus(int newIndex, final Graphic item) {
        // Computed before focusGraphic is replaced, so the listener hears only a real change, and
        // only when a listener is set.
        boolean needsUpdate = this.focusGraphic != item && this.listener != null;
        // -1 means no hit, so the index of the previous focus is kept.
        if (newIndex != -1)
            this.lastFocusedIndex = newIndex;
        this.focusGraphic = (Item) item;
        if (needsUpdate)
            this.listener.onFocusChanged(this, item);
    }

    public Item getFocus() {
        return this.focusGraphic;
    }

    final public int getLastFocusedIndex() {
        return this.lastFocusedIndex;
    }
    
    /**
     * Returns the item at the position, or null if the position is past the end.
     */
    final public Graphic getItem(int position) {
    	Graphic result = null;
        if (position < this.graphicList.size()) {
            result = this.graphicList.get(position);
        }
        return result;
    }

    /**
     * If forward is true, attempts to get the next Item, if forward is false,
     * gets the previous Item, if there is no next or previous Items, returns
     * null.
     */
    public Graphic nextFocus(boolean forward) {
    	// Steps through graphicList positions, not z-order, from the last focused position. With
    	// no prior focus, forward gives position 0 and backward gives null. The focus itself is
    	// not changed.
    	int index = this.lastFocusedIndex + (forward ? 1 : -1);
        if (index >= 0 && index < indexOfZ.length) {
            return getItem(index);
        } else {
            return null;
        }
    }

    @Override
    public boolean onTap(GeoPoint geopoint, MapView mapView) {
        boolean hit = false;
        // Converts the tap to screen pixels using the map's current bearing and stores the result
        // in the reused point field.
        mapView.getProjection().toPixels(geopoint, this.point, mapView.getBearing());
        int index = getItemAtLocation(this.point.x, this.point.y, mapView);
        try {
            if (index != -1) {
                hit = onTap(index);
            } else {
            	this.onTabIndex = -1;
            }
            // Runs on hits and misses alike, and a miss sets the focus to null through index -1.
            // If the onTap hook throws, this step is skipped and hit stays false.
            focus(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hit;
    }

    private void focus(int index) {
        Graphic focus = null;
        if (index != -1) {
            focus = getItem(index);
        }

        // update the focused item
        setFocus(index, focus);
    }

    protected boolean onTap(int index) {
        return false;
    }
    
    private int getItemAtLocation(int xScreen, int yScreen, MapView mapView) {
    	// Scans from the highest z-index down, so where graphics overlap the one drawn on top
    	// wins. The value returned is a graphicList position, not a z-order position.
    	int i = size() - 1;
    
    	while (i >= 0) {
    		// The single region field is emptied and refilled for each candidate, clipped to
    		// assistRegion.
    		region.setEmpty();
    		region.setPath(graphicList.get(indexOfZ[i]).getRegionPath(), assistRegion);
    		if (region.contains(xScreen, yScreen)) {
    			return indexOfZ[i];
    		}
    		i--;
    	}
    	return -1;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        // Center or Enter acts as a tap on the focused graphic and returns the hook's result; with
        // no focus the key goes to the superclass.
        case KeyEvent.KEYCODE_ENTER: {
            final Graphic overlayItem = getFocus();
            if (overlayItem != null) {
                return onTap(this.lastFocusedIndex);
            }
        }
        }
        return super.onKeyUp(keyCode, event, mapView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return handleMotionEvent(event, mapView, (int) event.getX(), (int) event
                .getY());
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
        // Trackball events are treated as happening at the center of the map view.
        return handleMotionEvent(event, mapView, mapView.getWidth() / 2, mapView
                .getHeight() / 2);
    }

    /**
     * Returns false for every event, so neither touch nor trackball events are reported as handled
     * by this overlay.
     */
    private boolean handleMotionEvent(MotionEvent event, MapView mapView,
            int eventX, int eventY) {
    	return false;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.listener = l;
    }

    /**
     * Notified when the focused item changes.
     */
    public static interface OnFocusChangeListener {
        public void onFocusChanged(GraphicsOverlay overlay, Graphic newFocus);
    }

    public Context getContext() {
        return context;
    }

	/**
	 * Never snaps: it always returns false and leaves snapPoint untouched.
	 */
	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		return false;
	}

}
