/*
 * Draws a tiled map inside a ViewGroup whose first child is a SurfaceView: refreshMap merges
 * redraw requests into one delayed handler message, whose runnable locks the surface canvas and
 * calls drawAll. drawAll paints the loading background, the tiles for the current center,
 * zoomLevel and touchScale, and then every overlay, all on a canvas rotated by the bearing. Touch
 * events go first to the overlays, then to TouchDispatcher (drag, pinch zoom, rotate), the
 * GestureDetector (taps, fling) and any added detectors, which all change the shared center, zoom,
 * touchScale, bearing and touch offsets. MapAnimator runs zooms, flings and rotations on a
 * background thread and locks the MapView while it changes that state. Projection takes a snapshot
 * of that state to convert between screen pixels and coordinates, and onLayout uses it to place
 * children pinned to map positions.
 */
package com.zaltetia.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.zaltetia.android.maps.tiles.cache.MapTileLayer;
import com.zaltetia.android.maps.tiles.cache.TileLoader;
import com.zaltetia.android.maps.paint.PaintCanvasView;
import com.zaltetia.android.maps.paint.PaintManager;
import com.zaltetia.android.maps.paint.PaintOverlay;
import com.zaltetia.android.maps.tiles.projection.CustomGridProjection;
import com.zaltetia.android.maps.tiles.projection.LinearProjection;
import com.zaltetia.android.maps.tiles.projection.ProjectedProjection;
import com.zaltetia.android.maps.tiles.projection.TileProjection;
import com.zaltetia.android.maps.tiles.model.BoundingBox;
import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.tiles.model.ZoomedBoundingBox;
import com.zaltetia.android.maps.tiles.model.ZoomedPoint;
import com.zaltetia.android.maps.unit.GeoPoint;
import com.zaltetia.android.maps.unit.LayerInfo;
import com.zaltetia.android.maps.unit.TileSourceType;
import com.zaltetia.android.maps.unit.Ut;
import com.zaltetia.android.maps.views.CompassView;
import com.zaltetia.android.maps.views.CrossMarkerView;
import com.zaltetia.android.maps.views.OverlayImageView;
import com.zaltetia.android.maps.views.ZoomController;
import com.zaltetia.android.maps.views.controllers.MapViewController;
import com.zaltetia.android.maps.views.overlay.HandDrawnOverlay;
import com.zaltetia.android.maps.views.overlay.Overlay;
import com.zaltetia.android.maps.views.touch.TouchDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be built with a MapActivity as context outside edit mode; each constructor checks this and
 * then registers the view with that activity through initMap.
 */
public class MapView extends ViewGroup {
	private LayerInfo layerInfo = null;
	/**
	 * Tile cache, created in initMap with refreshHandler so that a tile-loaded message schedules a
	 * redraw; it is released in setLayerInfo and in destroy.
	 */
	private MapTileLayer tileLoader;
	/**
	 * Placeholder bitmap repeated across the background by drawBackground; it is null when loading
	 * it ran out of memory, and then no background tiles are drawn.
	 */
	protected Bitmap loadingTile;
	/**
	 * Map center, written by setMapCenter, by the drag handler and by MapAnimator (under the
	 * MapView lock); longitude is used as x and latitude as y for the projection.
	 */
	private double latitude = 0, longitude = 0;
	/**
	 * Size used for bounding boxes and projections; initMapView presets it, and onMeasure
	 * overwrites it with the measured size.
	 */
	private int viewWidth = 0, viewHeight = 0;
	/**
	 * Projection parsed from the layer's CRS text; it stays null after the layout constructors
	 * until setLayerInfo supplies a layer.
	 */
	private TileProjection crs;
	private int zoomLevel = 0;
	private float bearing = 0;
	private boolean rotatable = false;
	private boolean handDrawMode = false;
	private CrossMarkerView handDrawnView = null;
	private MapView.LayoutParams handDrawnLayoutParams = null;
	private final Paint paint = new Paint();
	/**
	 * +1 when a higher level shows more detail, -1 for a LinearProjection, where zooming in lowers
	 * the level; every level step in this class is multiplied by it.
	 */
	private int zoomDirection = 1;
	/**
	 * +1 for the zaltetia tile source, -1 for other sources; the tile loops compute row =
	 * centerRow - tileDirection * j, so with +1 rows grow upward on screen and with -1 they grow
	 * downward.
	 */
	private int tileDirection = 1;
	/**
	 * Drawn in list order after the tiles, and offered key, touch, trackball and tap events in the
	 * same order; the first overlay that returns true consumes the event.
	 */
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	/**
	 * DRAG follows the first pointer going down; NONE follows a second pointer on a rotatable map
	 * until a clear rotate or pinch movement is seen; ZOOM and ROTATE last until the second
	 * pointer lifts.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_DRAG = 1;
	private static final int STATE_ZOOM = 2;
	private static final int STATE_ROTATE = 3;
	private int touchState = STATE_NONE;
	/**
	 * True only while a fling loop runs; GestureHandler.onDown stops the animator when it is set.
	 */
	private boolean animating = false;
	/**
	 * Scratch objects that drawTiles and drawPathTiles overwrite for every tile; their values mean
	 * nothing between frames.
	 */
	private Bitmap tileBitmap;
	protected RectF dstRect = new RectF();
	protected Rect srcRect = new Rect();
	protected TileIndex currentTile = null;
	protected TileIndex parentTile = null;
	protected TileIndex grandParentTile = null;
	/**
	 * Pointer position the current drag step is measured from; it is reset after each applied
	 * move, so each step covers only the movement since the last one.
	 */
	private float touchDownX, touchDownY;
	/**
	 * Pixel shift added by Projection and by the tile loops; drag and fling set it for a moment to
	 * read the shifted center, then put it back to 0 inside the same synchronized block.
	 */
	public int touchMapOffsetX;
	public int touchMapOffsetY;
	/**
	 * Fractional scale on top of zoomLevel, used between levels during a pinch or a zoom
	 * animation; the drawn tile edge is crs.getZoom() * touchScale, and it is 1.0 when idle.
	 */
	public double touchScale = 1.0;
	/**
	 * Distance between the two pointers when the second one went down; the pinch scale is the
	 * current distance divided by it.
	 */
	private double pinchStartDistance;
	private MapSurface surface;
	private ZoomController zoomController;
	private CompassView compassView;
	private OverlayImageView scaleBarView;
	private MapAnimator animator;
	private final GestureDetector gestureDetector = new GestureDetector(new GestureHandler());
	private OnGestureTapListener gestureTapListener;
	/**
	 * Fed every touch event that no overlay consumed, before gestureDetector, so touchState is
	 * already updated when onFling checks it.
	 */
	private TouchDispatcher multiTouchDetector = TouchDispatcher.create(new MapTouchHandler());
	private OnZoomChangeListener zoomChangeListener;
	/**
	 * Extra detectors, called after the built-in ones with every touch event that no overlay
	 * consumed.
	 */
	private List<GestureDetector> gestureDetectors = new ArrayList<GestureDetector>();
	private RefreshHandler refreshHandler;
	private MapActionHandler actionHandler;
	private Handler handler;
	private MapViewController controller;
	private PaintCanvasView paintView = null;
	// 当前的操作状态，默认为无
	private DrawMode interactionMode = DrawMode.NONE;
	// 画笔管理
	private PaintManager paintManager = null;
	// 画笔显示对象的管理
	private PaintOverlay paintOverlay = null;
	/**
	 * Always a MapActivity once initMap has run; used for toasts, the window manager and the child
	 * views.
	 */
	private Context context;

	/**
	 * Builds the view from code for a given layer; throws IllegalArgumentException unless the
	 * context is a MapActivity, and in edit mode skips all setup, so no surface or loader exists.
	 */
	public MapView(Context context, LayerInfo layerInfo) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		if (!isInEditMode()) {
			if (!(context instanceof MapActivity))
				throw new IllegalArgumentException("MapViews can only be created inside instances of MapActivity.");
			this.initMap(context, layerInfo);
		}
	}

	/**
	 * Layout-inflation constructor; it passes no layer, so crs stays null and both direction
	 * fields stay 1 until setLayerInfo is called.
	 */
	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.TRANSPARENT);
		if (!isInEditMode()) {
			if (!(context instanceof MapActivity))
				throw new IllegalArgumentException("MapViews can only be created inside instances of MapActivity.");
			this.initMap(context, null);
		}
	}

	/**
	 * Layout-inflation constructor with the same null-layer start as the three-argument one.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		if (!isInEditMode()) {
			if (!(context instanceof MapActivity))
				throw new IllegalArgumentException("MapViews can only be created inside instances of MapActivity.");
			this.initMap(context, null);
		}
	}

	/**
	 * Called when MapView is constructed, either from code or layout file.
	 */
	private void initMap(Context context, LayerInfo layerInfo) {
		this.context = context;
		((MapActivity) this.context).setMapView(this);
		this.handler = new Handler();
		this.surface = new MapSurface(context);
		// The surface is added as the first child; the removeAllViews override adds it back, so
		// drawing always has a target.
		this.addView(this.surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// load loading tile, gets shown when tiles are loading
		try {
			// A failed decode through OutOfMemoryError only disables the background; the map still
			// draws.
			this.loadingTile = ((BitmapDrawable) Ut.getDrawable("/assets/maptile_loading.png")).getBitmap();
		} catch (OutOfMemoryError e) {
			this.loadingTile = null;
			e.printStackTrace();
		}

		this.refreshHandler = new RefreshHandler();
		this.actionHandler = new MapActionHandler();
		this.layerInfo = layerInfo;
		this.tileLoader = new MapTileLayer(context, this.refreshHandler, layerInfo, 100);

		// Without a layer, crs is not parsed here and zoomDirection and tileDirection keep their
		// default of 1.
		if (layerInfo != null) {
			crs = Ut.parseCRS(layerInfo.getCrs(), layerInfo.getFlatMatrix());
			if (crs instanceof LinearProjection) {
				this.zoomDirection = -1;
			}
			if (layerInfo.getTileSourceType() != TileSourceType.zaltetia) {
				this.tileDirection = -1;
			}
		}

		touchScale = 1.0;
		paint.setAntiAlias(true);

		// Lets onDraw run; onDraw calls refreshMap, so every invalidate of this view also
		// schedules a surface repaint.
		setWillNotDraw(false);

		setFocusable(true);
		setFocusableInTouchMode(true);

		animator = new MapAnimator();

		// The controller gets actionHandler, so its move and fit-region messages reach zoomAt and
		// zoomToRegion on this view.
		controller = new MapViewController(this, actionHandler);

		zoomController = new ZoomController(this.context, this);
		compassView = new CompassView(this.context, true);
		// The scale bar starts with the current crs, which may be null; setLayerInfo passes it the
		// new projection.
		scaleBarView = new OverlayImageView(this.context, this, crs);
	}

	/**
	 * Presets the size used before the first measure pass; onMeasure overwrites both values.
	 */
	public void initMapView(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	/**
	 * The old loader is released before swapping. The current level is clamped into the new
	 * layer's range. layerInfo is dereferenced unconditionally after the CRS step, so null is not
	 * accepted. A CRS text that cannot be parsed gives the default Geog(256).
	 */
	public boolean setLayerInfo(LayerInfo layerInfo) {
		this.tileLoader.release();
		this.layerInfo = layerInfo;
		if (layerInfo != null)
			crs = Ut.parseCRS(layerInfo.getCrs(), layerInfo.getFlatMatrix());
		// zoomDirection and tileDirection are recomputed in both branches, so values from the
		// previous layer never carry over.
		if (crs instanceof LinearProjection) {
			this.zoomDirection = -1;
		} else {
			this.zoomDirection = 1;
		}
		if (layerInfo.getTileSourceType() != TileSourceType.zaltetia) {
			this.tileDirection = -1;
		} else {
			this.tileDirection = 1;
		}
		this.scaleBarView.setOverlay(crs);
		// The return value is whatever the loader reports for the new layer; the view is redrawn
		// whatever that result is.
		boolean result = tileLoader.setLayerInfo(layerInfo);
		if (zoomLevel > layerInfo.getMaxLevel())
			zoomLevel = layerInfo.getMaxLevel();
		if (zoomLevel < layerInfo.getMinLevel())
			zoomLevel = layerInfo.getMinLevel();
		this.refreshMap();
		return result;
	}

	/**
	 * @return The MapViewController for this MapView.
	 */
	public MapViewController getController() {
		// Normally returns the controller made in initMap; only when it is missing does it build a
		// new one with a fresh action handler.
		if (this.controller != null)
			return this.controller;
		else
			return this.controller = new MapViewController(this, new MapActionHandler());
	}

	/**
	 * @return A read/write list of the overlays registered.
	 */
	public List<Overlay> getOverlays() {
		return this.overlays;
	}

	/**
	 * @return The current latitudinal span represented in this MapView.
	 */
	public double getLatitudeSpan() {
		// Height of the drawn box, which already includes touchScale; for a CustomGridProjection
		// it is measured in the inverse-transformed grid space.
		return getDrawnBoundingBox().getHeight();
	}

	/**
	 * @return The current longitudinal span represented in this MapView.
	 */
	public double getLongitudeSpan() {
		return getDrawnBoundingBox().getWidth();
	}

	/**
	 * Visible box for the current center, zoom, view size and touchScale; Projection caches it and
	 * the tile loops use it to find which tiles to draw.
	 */
	private ZoomedBoundingBox getDrawnBoundingBox() {
		ZoomedPoint centerMap = new ZoomedPoint(this.longitude, this.latitude, this.zoomLevel);
		return getBoundingBox(this.viewWidth, this.viewHeight, centerMap, this.touchScale);
	}

	/**
	 * Scales the center tile's extent by the view size to get the visible box in CRS units.
	 * crs.getZoom() is the tile edge in pixels. Example: tile width 0.01, getZoom 256, touchScale
	 * 1, viewWidth 512 gives a width of 0.02, so X runs from center - 0.01 to center + 0.01.
	 */
	private ZoomedBoundingBox getBoundingBox(int mapViewWidth, int mapViewHeight, ZoomedPoint centerMap,
			double touchScale) {
		// Moves the center into the grid space first, so that the tile lookup and the resulting
		// box are in the same space.
		if (crs instanceof CustomGridProjection) {
			centerMap = ((CustomGridProjection) crs).inverseTransform(centerMap);
		}
		// The tile size comes from the center tile alone and is used for the whole view.
		TileIndex centerTile = crs.toTile(centerMap);
		ZoomedBoundingBox centerBounds = crs.toBounds(centerTile);
		double heightDegrees = centerBounds.getHeight() / ((double) crs.getZoom() * touchScale) * (double) mapViewHeight;
		double halfHeight = heightDegrees / 2;
		double widthDegrees = centerBounds.getWidth() / ((double) crs.getZoom() * touchScale) * (double) mapViewWidth;
		double halfWidth = widthDegrees / 2;
		double maxY = centerMap.getY() + halfHeight;
		double minY = centerMap.getY() - halfHeight;
		double minX = centerMap.getX() - halfWidth;
		double maxX = centerMap.getX() + halfWidth;
		// Tagged with this.zoomLevel, not with the zoom carried by centerMap.
		return new ZoomedBoundingBox(minX, minY, maxX, maxY, this.zoomLevel);
	}

	public TileProjection getCrs() {
		return this.crs;
	}

	public void setMapCenter(GeoPoint mapCenter) {
		setMapCenter(mapCenter.getLongitude(), mapCenter.getLatitude());
	}

	/**
	 * lon is longitude, lat is latitude, in degrees
	 * 
	 * @param lon
	 * @param lat
	 */
	public void setMapCenter(double lon, double lat) {
		// Stored without clamping; refreshMap schedules the redraw instead of drawing now.
		this.latitude = lat;
		this.longitude = lon;
		this.refreshMap();
	}

	/**
	 * Decides whether a second pointer may start a rotation and whether an extra ring of tiles is
	 * drawn when the map is tilted.
	 */
	public void setRotatable(boolean rotatable) {
		this.rotatable = rotatable;
	}

	public void setOnZoomChangeListener(OnZoomChangeListener listener) {
		this.zoomChangeListener = listener;
	}

	public void setOnGestureTapListener(OnGestureTapListener listener) {
		this.gestureTapListener = listener;
	}

	/**
	 * Removing the view first lets repeated calls run without adding a child that already has a
	 * parent, which addView rejects.
	 */
	public void showZoomControls() {
		if (zoomController != null)
			removeView(zoomController);
		addView(zoomController);
	}

	public void showArrow() {
		if (compassView != null)
			removeView(compassView);
		addView(compassView);
		// Tapping the compass animates the bearing back to north (0).
		compassView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				animator.rotateTo(0);
			}
		});
	}

	public void showScaleBar() {
		if (scaleBarView != null)
			removeView(scaleBarView);
		addView(scaleBarView);
	}

	/**
	 * Returns a new snapshot on each call; get a fresh one after the center, zoom, size or
	 * touchScale changes.
	 */
	public Projection getProjection() {
		return new Projection();
	}

	public float getBearing() {
		return this.bearing;
	}

	/**
	 * Only stores the value; callers must call refreshMap or postInvalidate to see it.
	 */
	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public void onRestoreInstanceState(Bundle state) {
	}

	public void onSaveInstanceState(Bundle state) {
	}

	/**
	 * Clamps into the layer's range, schedules a redraw and calls the listener even when the level
	 * did not change; needs layerInfo. MapAnimator also calls it from its own thread.
	 */
	public void setZoomLevel(int zoom) {
		this.zoomLevel = Math.max(this.layerInfo.getMinLevel(), Math.min(this.layerInfo.getMaxLevel(), zoom));
		this.refreshMap();
		if (this.zoomChangeListener != null)
			this.zoomChangeListener.onZoomChanged();
	}

	/**
	 * Steps one level toward more detail: +1 normally, -1 for a LinearProjection; example:
	 * zoomDirection -1, level 5, min 2 gives 4, animated around the current center.
	 */
	public void zoomIn() {
		boolean result = this.zoomDirection == 1 ? this.zoomLevel == this.layerInfo.getMaxLevel()
				: this.zoomLevel == this.layerInfo.getMinLevel();
		// Already at the detailed end: only a toast saying the level is at its maximum is shown,
		// and nothing is animated.
		if (result)
			Toast.makeText(context, "当前已是最大级别！", Toast.LENGTH_SHORT).show();
		else {
			int newZoomLevel = this.zoomLevel + 1 * this.zoomDirection;
			newZoomLevel = Math.max(this.layerInfo.getMinLevel(),
					Math.min(this.layerInfo.getMaxLevel(), newZoomLevel));
			animator.zoomTo(newZoomLevel, getMapCenter());
		}
	}

	/**
	 * Steps one level toward less detail, the mirror of zoomIn; at the coarse end only a toast
	 * saying the level is at its minimum is shown.
	 */
	public void zoomOut() {
		boolean result = this.zoomDirection == -1 ? this.zoomLevel == this.layerInfo.getMaxLevel()
				: this.zoomLevel == this.layerInfo.getMinLevel();
		if (result)
			Toast.makeText(context, "当前已是最小级别！", Toast.LENGTH_SHORT).show();
		else {
			int newZoomLevel = this.zoomLevel - 1 * this.zoomDirection;
			newZoomLevel = Math.max(this.layerInfo.getMinLevel(),
					Math.min(this.layerInfo.getMaxLevel(), newZoomLevel));
			animator.zoomTo(newZoomLevel, getMapCenter());
		}
	}

	public int getZoomLevel() {
		return this.zoomLevel;
	}

	/**
	 * Returns a new GeoPoint on each call, so changing it does not move the map.
	 */
	public GeoPoint getMapCenter() {
		return new GeoPoint(this.longitude, this.latitude);
	}

	/**
	 * Adds a detector that also receives the touch events of this MapView.
	 * 
	 * @param listener
	 */
	public void addGestureDetector(GestureDetector listener) {
		this.gestureDetectors.add(listener);
	}

	/**
	 * Places each non-GONE child: the surface fills the view, the zoom controller sits 10 px in
	 * from the bottom-right corner, the compass 10 px in from the top-left, the scale bar 10 px in
	 * from the bottom-left; every other child follows its MapView.LayoutParams.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View view = null;
		LayoutParams layoutParams = null;
		int viewLeft = 0;
		int viewTop = 0;
		int x = 0;
		int y = 0;
		Point point = new Point();
		int viewWidth = 0;
		int viewHeight = 0;

		for (int i = 0; i < this.getChildCount(); i++) {
			view = this.getChildAt(i);

			if (view == null || view.getVisibility() == View.GONE)
				continue;

			// Forces children that are INVISIBLE back to VISIBLE on every layout pass.
			view.setVisibility(View.VISIBLE);
			// Measured with UNSPECIFIED specs, so each child is laid out at its own natural size.
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			viewWidth = view.getMeasuredWidth();
			viewHeight = view.getMeasuredHeight();

			if (view instanceof MapSurface) {
				view.layout(0, 0, right - left, bottom - top);
				continue;
			} else if (view instanceof ZoomController) {
				view.layout(right - left - viewWidth - 10, bottom - top - viewHeight - 10, right - left - 10, bottom
						- top - 10);
				continue;
			} else if (view instanceof CompassView) {
				view.layout(10, 10, 10 + viewWidth, 10 + viewHeight);
				continue;
			} else if (view instanceof OverlayImageView) {
				view.layout(10, bottom - top - 10 - viewHeight, 10 + viewWidth, bottom - top - 10);
				continue;
			} else {
				// This cast holds because addView passes any params that fail checkLayoutParams
				// through generateLayoutParams, which wraps them as MapView.LayoutParams.
				layoutParams = (LayoutParams) view.getLayoutParams();

				if (layoutParams.mode == LayoutParams.MODE_VIEW) {
					x = layoutParams.x;
					y = layoutParams.y;
				} else if (layoutParams.mode == LayoutParams.MODE_MAP) {
					// A pin is projected with the current bearing, so it follows the rotated map,
					// and x and y are then added as pixel offsets.
					this.getProjection().toPixels(layoutParams.point, point, this.getBearing());
					x = point.x + layoutParams.x;
					y = point.y + layoutParams.y;
				}

				// Alignment picks which point of the child lands on (x, y); example: a 40 px wide
				// child centered horizontally at x 100 gets left 80, and RIGHT subtracts width - 1
				// so its last pixel column sits on x.
				switch (layoutParams.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
				default:
				case Gravity.LEFT:
					x = x - 0;
					break;
				case Gravity.CENTER_HORIZONTAL:
					x = x - (viewWidth / 2);
					break;
				case Gravity.RIGHT:
					x = x - (viewWidth - 1);
					break;
				}

				// The same rule vertically; BOTTOM puts the child's last pixel row on y, which
				// suits pins that point down at a spot.
				switch (layoutParams.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
				default:
				case Gravity.TOP:
					y = y - 0;
					break;
				case Gravity.CENTER_VERTICAL:
					y = y - (viewHeight / 2);
					break;
				case Gravity.BOTTOM:
					y = y - (viewHeight - 1);
					break;
				}

				viewLeft = x;
				viewTop = y;

				view.layout(viewLeft, viewTop, viewLeft + viewWidth, viewTop + viewHeight);
			}
		}
	}

	/**
	 * Final, so subclasses cannot change sizing. viewWidth and viewHeight take the default
	 * measured size, which may still be 0. A zero dimension is replaced by the display size as the
	 * wanted size, and resolveSize then fits it to the spec.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		this.viewWidth = this.getMeasuredWidth();
		this.viewHeight = this.getMeasuredHeight();
		int width = this.viewWidth;
		int height = this.viewHeight;
		if (width == 0 || height == 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			if (width == 0) {
				width = display.getWidth();
			}
			if (height == 0) {
				height = display.getHeight();
			}
		}

		this.setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only MapView.LayoutParams pass; any other params are converted on addView, so onLayout's
		// cast holds.
		return p instanceof MapView.LayoutParams;
	}

	/**
	 * 布局属性，其中包括一个 视图或 地理图钉
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * 地理坐标显示位置
		 */
		public static final int MODE_MAP = 0;

		/**
		 * 视图坐标模式
		 */
		public static final int MODE_VIEW = 1;

		public static final int LEFT = Gravity.LEFT;
		public static final int RIGHT = Gravity.RIGHT;
		public static final int TOP = Gravity.TOP;
		public static final int BOTTOM = Gravity.BOTTOM;
		public static final int CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL;
		public static final int CENTER_VERTICAL = Gravity.CENTER_VERTICAL;
		public static final int CENTER = Gravity.CENTER;

		public static final int TOP_LEFT = Gravity.LEFT | Gravity.TOP;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		/**
		 * 当前布局模式
		 */
		public int mode;

		/**
		 * 视图坐标x，地图模式下为相对图钉的像素偏移x
		 */
		public int x;

		/**
		 * 视图坐标y，地图模式下为相对图钉的像素偏移y
		 */
		public int y;

		/**
		 * Geographic anchor used in MODE_MAP; it is left null by the view-mode constructors.
		 */
		public GeoPoint point;

		public int marginRight;
		public int marginBottom;

		/**
		 * Gravity bits; onLayout reads only the horizontal and vertical masks, and any other value
		 * falls back to left and top.
		 */
		public int alignment;

		/**
		 * Params inflated from XML start in view mode at 0,0, aligned top-left.
		 */
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.mode = MODE_VIEW;
			this.alignment = Gravity.TOP | Gravity.LEFT;
			this.x = 0;
			this.y = 0;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			this.mode = MODE_VIEW;
			this.alignment = Gravity.TOP | Gravity.LEFT;
			this.x = 0;
			this.y = 0;
		}

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.x = x;
			this.y = y;
			this.mode = MODE_VIEW;
			this.alignment = alignment;
		}

		/**
		 * Map mode with no pixel offset: the aligned point of the child sits exactly on the
		 * geographic point.
		 */
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.mode = MODE_MAP;
			this.alignment = alignment;
			this.point = point;
			this.x = 0;
			this.y = 0;
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.mode = MODE_MAP;
			this.alignment = alignment;
			this.point = point;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * 坐标系统转换
	 * 
	 * 提供MapView上的位置坐标和GeoPoint间的转换
	 */
	public class Projection {
		/**
		 * Values are copied at construction, so later changes to the MapView are not seen;
		 * touchMapOffsetX and touchMapOffsetY, however, are read live from the outer view by the
		 * conversion methods.
		 */
		final int viewWidth;
		final int viewHeight;
		final ZoomedBoundingBox bb;
		final int zoomLevel;
		final int tileSizePx;
		final TileIndex centerMapTileCoords;

		/**
		 * Constructs Projection and caches the values needed for the conversions.
		 */
		public Projection() {
			viewWidth = MapView.this.viewWidth;
			viewHeight = MapView.this.viewHeight;
			zoomLevel = MapView.this.zoomLevel;
			// Truncated to int, so a touchScale of 1.5 on a 256 px tile gives 384.
			tileSizePx = (int) ((double) (crs.getZoom()) * touchScale);
			GeoPoint center = getMapCenter();
			centerMapTileCoords = crs.toTile(new ZoomedPoint(center.getLongitude(), center.getLatitude(), zoomLevel));
			// The box is computed from the outer center, zoom and touchScale at this moment, and
			// every conversion below uses it.
			bb = getDrawnBoundingBox();
		}

		/**
		 * 从屏幕像素坐标投射到地理坐标
		 * 
		 * @param x
		 * @param y
		 * @return 对应的地理坐标
		 */
		public GeoPoint fromPixels(float x, float y) {
			// Removes the drag offset first: when the map is drawn shifted by +dx, the pixel under
			// the finger shows what was dx further left.
			x = x - touchMapOffsetX;
			y = y - touchMapOffsetY;
			// Turns the pixel into a fraction of the view, 0 to 1 for points inside it, which the
			// box then maps to coordinates.
			float relativeX = x / viewWidth;
			float relativeY = y / viewHeight;
			GeoPoint topLeft = bb.getGeoPointAt(relativeX, relativeY);
			// The box lies in grid space, so the result is transformed forward into the outer
			// coordinates before it is returned.
			if (crs instanceof CustomGridProjection) {
				ZoomedPoint result = ((CustomGridProjection) crs).transform(new ZoomedPoint(
						topLeft.getLongitude(), topLeft.getLatitude(), zoomLevel));
				return new GeoPoint(result.getX(), result.getY());
			}
			return topLeft;
		}

		/**
		 * 按旋转角度从屏幕像素坐标投射到地理坐标
		 * 
		 * @param x
		 * @param y
		 * @param angle
		 *            旋转角度
		 * @return 对应的地理坐标
		 */
		public GeoPoint fromPixels(float x, float y, double angle) {
			// Rotates the pixel around the view center by -angle to undo the canvas rotation, then
			// maps it linearly. A pixel exactly at the center has radius 0 and so stays the
			// center itself.
			int relX = (int) (x - MapView.this.getWidth() / 2);
			int relY = (int) (y - MapView.this.getHeight() / 2);
			double floatRadius = Math.hypot(relX, relY);
			// The angle is negated because screen y grows downward while atan2 works with y up;
			// subtracting the bearing undoes the canvas rotation.
			double floatAngle = -Math.toDegrees(Math.atan2(relY, relX)) - angle;
			relX = (int) (Math.cos(Math.toRadians(floatAngle)) * floatRadius);
			// sin(a - 180) equals -sin(a), which turns y back to screen direction; example: angle
			// 90 and a pixel 100 px right of center come out roughly 100 px below center.
			relY = (int) (Math.sin(Math.toRadians(floatAngle - 180)) * floatRadius);
			x = MapView.this.getWidth() / 2 + relX;
			y = MapView.this.getHeight() / 2 + relY;
			return this.fromPixels(x, y);
		}

		/**
		 * 从地理坐标投射到屏幕像素坐标
		 * 
		 * @param in
		 *            地理位置经纬度
		 * @param out
		 *            重用对象，若没有初始化则新建一个，节省内存
		 */
		public Point toPixels(GeoPoint in, Point out) {
			// A null out gets a new Point, so callers may pass null and use the return value.
			if (out == null)
				out = new Point();
			GeoPoint point = in;
			// Takes outer coordinates into grid space before the linear mapping, mirroring
			// fromPixels.
			if (crs instanceof CustomGridProjection) {
				ZoomedPoint result = ((CustomGridProjection) crs).inverseTransform(new ZoomedPoint(in
						.getLongitude(), in.getLatitude(), zoomLevel));
				point = new GeoPoint(result.getX(), result.getY());
			}
			// A linear map inside the box: x grows with X, and y grows as Y falls because screen y
			// points down; example: box X 10 to 12, width 512, longitude 11 gives x 256.
			int x = (int) Math.round((point.getLongitude() - bb.getMinX()) * viewWidth / bb.getWidth());
			int y = (int) Math.round((bb.getMaxY() - point.getLatitude()) * viewHeight / bb.getHeight());
			out.set(x + touchMapOffsetX, y + touchMapOffsetY);
			return out;
		}

		/**
		 * 按旋转角度从地理坐标投射到屏幕像素坐标
		 * 
		 * @param in
		 *            地理位置经纬度
		 * @param out
		 *            重用对象，若没有初始化则新建一个，节省内存
		 * @param angle
		 *            旋转角度
		 * @return 对应的屏幕像素坐标
		 */
		public Point toPixels(GeoPoint in, Point out, double angle) {
			// mapPoint can be the same object as out; its values are copied into relX and relY
			// before result.set overwrites them.
			Point mapPoint = toPixels(in, out);
			Point result = out != null ? out : new Point();
			int relX = mapPoint.x - MapView.this.getWidth() / 2;
			int relY = mapPoint.y - MapView.this.getHeight() / 2;
			double floatRadius = Math.hypot(relX, relY);
			// +angle here against -angle in fromPixels with an angle, so the two rotations undo
			// each other.
			double floatAngle = -Math.toDegrees(Math.atan2(relY, relX)) + angle;
			relX = (int) (Math.cos(Math.toRadians(floatAngle)) * floatRadius);
			relY = (int) (Math.sin(Math.toRadians(floatAngle - 180)) * floatRadius);
			result.set(MapView.this.getWidth() / 2 + relX, MapView.this.getHeight() / 2 + relY);
			return result;
		}

		/**
		 * 从地理坐标投射到屏幕像素坐标
		 * 
		 * @param longitude
		 * @param latitude
		 * @param reuse
		 *            重用对象，若没有初始化则新建一个，节省内存
		 */
		public Point toPixels(double longitude, double latitude, Point reuse) {
			// Same unrotated mapping as toPixels(GeoPoint, Point), but takes the two raw
			// coordinates.
			if (reuse == null)
				reuse = new Point();
			GeoPoint geo = new GeoPoint(longitude, latitude);
			GeoPoint point = geo;
			if (crs instanceof CustomGridProjection) {
				ZoomedPoint result = ((CustomGridProjection) crs).inverseTransform(new ZoomedPoint(geo
						.getLongitude(), geo.getLatitude(), zoomLevel));
				point = new GeoPoint(result.getX(), result.getY());
			}
			int x = (int) Math.round((point.getLongitude() - bb.getMinX()) * viewWidth / bb.getWidth());
			int y = (int) Math.round((bb.getMaxY() - point.getLatitude()) * viewHeight / bb.getHeight());
			reuse.set(x + touchMapOffsetX, y + touchMapOffsetY);
			return reuse;
		}

		/**
		 * 地理间米距离和屏幕像素距离之间转换。
		 * 
		 * @param meters
		 *            物理的米距离
		 * @return 屏幕像素
		 */
		public float metersToEquatorPixels(final float meters) {
			// Measures the length of the box's top edge; pixels per meter is viewWidth over that
			// length; example: 2000 m across 500 px turns 100 m into 25 px, and a zero-length edge
			// gives an infinite or NaN float.
			GeoPoint geoPoint1 = new GeoPoint(bb.getMinX(), bb.getMaxY());
			GeoPoint geoPoint2 = new GeoPoint(bb.getMaxX(), bb.getMaxY());

			float delta_x = 0;

			if (crs instanceof ProjectedProjection) {
				delta_x = geoPoint1.proj_distanceTo(geoPoint2);
			} else {
				delta_x = geoPoint1.distanceTo(geoPoint2);
			}
			return meters * viewWidth / delta_x;
		}
	}

	/**
	 * Child surface that receives all map drawing; its holder callbacks do nothing, and frames are
	 * produced only through drawFrame.
	 */
	private class MapSurface extends SurfaceView implements SurfaceHolder.Callback {
		private SurfaceHolder holder;

		public MapSurface(Context context) {
			super(context);
			setBackgroundColor(Color.TRANSPARENT);
			holder = getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
		}

		public void drawFrame() {
			// 1: pending redraw message posted by refreshMap
			MapView.this.handler.removeMessages(1);
			Canvas canvas = null;
			// The holder lock keeps frames in sequence; the MapView lock taken inside stops the
			// drag code and the animator thread, which lock the same object, from changing center,
			// zoom or offsets during drawAll.
			synchronized (holder) {
				canvas = holder.lockCanvas();
				// lockCanvas returns null while no surface exists, and that frame is skipped.
				if (canvas != null) {
					try {
						synchronized (MapView.this) {
							drawAll(canvas);
						}
					} finally {
						// The canvas is posted in finally, so a drawing exception does not leave
						// the surface locked.
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	public void refreshMap() {
		// coalesces redraw requests into a single message (what = 1), posted after 20 ms
		if (!this.handler.hasMessages(1)) {
			final Message msg = Message.obtain(handler, new Runnable() {
				public void run() {
					surface.drawFrame();
					// Lays out again so that children pinned to map points follow the new center
					// and zoom.
					requestLayout();
				}
			});
			msg.what = 1;
			// Runs on the handler made in initMap, so drawFrame happens on that handler's thread
			// even when the animator thread calls refreshMap.
			this.handler.sendMessageDelayed(msg, 20L);
		}
	}

	/**
	 * Steps: refresh the compass and scale bar, fill gray, rotate about the view center by 360 -
	 * bearing, draw background, tiles and overlays, then restore to undo the rotation; needs a
	 * non-null layerInfo.
	 */
	public void drawAll(Canvas canvas) {
		compassView.setArrowRotation(bearing);
		compassView.invalidate();
		scaleBarView.postInvalidate();
		canvas.save();
		// The opaque gray fill comes before the rotation, so corners that rotated tiles leave
		// uncovered stay gray.
		canvas.drawARGB(0xff, 200, 200, 200);
		canvas.rotate(360.0f - bearing, this.getWidth() / 2, this.getHeight() / 2);
		drawBackground(canvas);
		// When isDisplayType is set, only tiles inside the layer's two-point range are drawn.
		if (!this.layerInfo.isDisplayType())
			drawTiles(canvas);
		else
			drawPathTiles(canvas);
		for (Overlay overlay : overlays) {
			// Overlays draw on the rotated canvas and receive the current elapsed time plus one
			// second.
			overlay.draw(canvas, this, true, SystemClock.elapsedRealtime() + 1000L);
		}

		canvas.restore();
	}

	/*
	 * 用加载中的图片（每块 300 像素）铺满屏幕背景
	 */
	private void drawBackground(Canvas canvas) {
		if (this.loadingTile != null) {
			// Rotated more than 5 degrees (checked on the raw bearing, so 355 counts too), one
			// extra ring on every side covers the exposed corners; example: width 720 gives 3
			// columns, x from 0 to 2, or -1 to 3 with the ring.
			int extraTiles = this.rotatable && Math.abs(bearing) > 5 ? 1 : 0;
			int columns = this.viewWidth / 300 + 1;
			int rows = this.viewHeight / 300 + 1;
			for (int x = 0 - extraTiles; x < columns + extraTiles; ++x) {
				for (int y = 0 - extraTiles; y < rows + extraTiles; ++y) {
					canvas.drawBitmap(this.loadingTile, x * 300, y * 300, null);
				}
			}
		}
	}

	/**
	 * Draws every tile from the upper-left corner tile to the lower-right one around the center
	 * tile; a tile that is not available is filled with the matching half or quarter of its parent
	 * or grandparent tile if those are available.
	 */
	private void drawTiles(Canvas canvas) {
		int tmpZoomLevel = this.zoomLevel;
		int affectedResolution = this.crs.getZoom();
		// Edge of a drawn tile on screen; source bitmaps are read at the unscaled crs.getZoom()
		// size.
		int affectedResolutionPx = (int) ((double) (affectedResolution) * touchScale);

		int extraTiles = this.rotatable && Math.abs(bearing) > 5 ? 1 : 0;

		ZoomedPoint centerMap = new ZoomedPoint(this.longitude, this.latitude, tmpZoomLevel);
		if (crs instanceof CustomGridProjection) {
			centerMap = ((CustomGridProjection) crs).inverseTransform(centerMap);
		}
		final TileIndex centerTile = crs.toTile(centerMap);
		ZoomedBoundingBox centerBounds = crs.toBounds(centerTile);
		ZoomedBoundingBox mapViewBounds = getDrawnBoundingBox();

		// Pixel position of the center tile's left edge in the view (dy for its top edge);
		// example: tile minX 100.00, box minX 99.99, box width 0.04, view width 800 gives dx 200.
		int dx = (int) ((centerBounds.getMinX() - mapViewBounds.getMinX()) / mapViewBounds.getWidth()
				* getWidth());
		int dy = (int) (((mapViewBounds.getMaxY() - centerBounds.getMaxY())) / mapViewBounds
				.getHeight() * getHeight());

		// Tiles that contain the box's top-left and bottom-right corners set the loop bounds.
		final TileIndex upperLeft = crs.toTile(new ZoomedPoint(mapViewBounds.getMinX(),
				mapViewBounds.getMaxY(), tmpZoomLevel));
		final TileIndex lowerRight = crs.toTile(new ZoomedPoint(mapViewBounds.getMaxX(),
				mapViewBounds.getMinY(), tmpZoomLevel));

		// Rows above and below the center tile; tileDirection keeps both counts positive; example
		// with +1: center row 10, upper-left 12, lower-right 8 gives 2 above and 2 below, plus the
		// extra ring when rotated.
		int nbLineAbove = extraTiles + tileDirection
				* (upperLeft.getRow() - centerTile.getRow());
		int nbLineUnder = extraTiles + tileDirection
				* (centerTile.getRow() - lowerRight.getRow());
		int nbColumnLeft = extraTiles + centerTile.getColumn() - upperLeft.getColumn();
		int nbColumnRight = extraTiles + lowerRight.getColumn() - centerTile.getColumn();

		for (int j = -nbLineAbove; j <= nbLineUnder; ++j) {
			for (int i = -nbColumnLeft; i <= nbColumnRight; ++i) {
				// Row of the tile at screen step j; j grows down the screen, so the row moves by
				// -tileDirection each step.
				currentTile = new TileIndex(centerTile.getRow() - tileDirection * j,
						centerTile.getColumn() + i, tmpZoomLevel);

				// The center tile's corner plus whole tile steps, plus the live drag offset.
				int left = touchMapOffsetX + dx + (i * affectedResolutionPx);
				int top = touchMapOffsetY + dy + (j * affectedResolutionPx);

				tileBitmap = this.tileLoader.getTile(currentTile);
				if (tileBitmap != null) {
					// The whole source bitmap is read and scaled to the drawn edge, which applies
					// touchScale.
					srcRect.set(0, 0, affectedResolution, affectedResolution);
					dstRect.set(left, top, left + affectedResolutionPx, top + affectedResolutionPx);
					canvas.drawBitmap(tileBitmap, srcRect, dstRect, null);
				} else {
					// try smaller zoom level
					int add = 2;
					parentTile = new TileIndex(currentTile.getRow() / 2, currentTile.getColumn() / 2, tmpZoomLevel
							- (add - 1) * zoomDirection);
					grandParentTile = new TileIndex(currentTile.getRow() / 4, currentTile.getColumn() / 4,
							tmpZoomLevel - 2 * zoomDirection);
					tileBitmap = this.tileLoader.getTile(parentTile);
					if (tileBitmap == null) {
						tileBitmap = this.tileLoader.getTile(grandParentTile);
						// Falling back to the grandparent means each tile covers a quarter of its
						// edge, so add becomes 4.
						add *= 2;
					}

					if (tileBitmap != null) {
						// The column modulo add picks the slice; example: add 2, edge 256, column
						// 7 gives offset 128, the right half. When rows grow upward, the row slice
						// is flipped because bitmap y grows down: row 6 gives slice 1, the bottom
						// half at 128.
						int srcOffsetWidth = (centerTile.getColumn() + i) % add * affectedResolution / add;
						int srcOffsetHeight = (tileDirection == 1 ? add - 1
								- (centerTile.getRow() - tileDirection * j) % add : (centerTile.getRow()
								- tileDirection * j)
								% add)
								* affectedResolution
								/ add;
						// The source slice is edge/add wide and is stretched over the whole
						// destination tile.
						srcRect.set(srcOffsetWidth, srcOffsetHeight, srcOffsetWidth + affectedResolution
								/ add, srcOffsetHeight + affectedResolution / add);
						dstRect.set(left, top, left + affectedResolutionPx, top + affectedResolutionPx);
						canvas.drawBitmap(tileBitmap, srcRect, dstRect, null);
					}
				}
			}
		}
	}

	/**
	 * Same layout and parent fallback as drawTiles, but only tiles inside the column and row range
	 * spanned by the layer's first two points are drawn; tiles outside it keep the background.
	 * getPoints must hold at least two points.
	 */
	private void drawPathTiles(Canvas canvas) {
		int tmpZoomLevel = this.zoomLevel;
		int affectedResolution = this.crs.getZoom();
		int affectedResolutionPx = (int) ((double) (affectedResolution) * touchScale);
		// Declared outside the loops but set back to 2 at each fallback, so a grandparent fallback
		// never carries over into the next tile.
		int add = 1;

		int extraTiles = this.rotatable && Math.abs(bearing) > 5 ? 1 : 0;

		ZoomedPoint centerMap = new ZoomedPoint(this.longitude, this.latitude, tmpZoomLevel);
		if (crs instanceof CustomGridProjection) {
			centerMap = ((CustomGridProjection) crs).inverseTransform(centerMap);
		}
		final TileIndex centerTile = crs.toTile(centerMap);
		ZoomedBoundingBox centerBounds = crs.toBounds(centerTile);
		ZoomedBoundingBox mapViewBounds = getDrawnBoundingBox();

		int dx = (int) ((centerBounds.getMinX() - mapViewBounds.getMinX()) / mapViewBounds.getWidth()
				* getWidth());
		int dy = (int) (((mapViewBounds.getMaxY() - centerBounds.getMaxY())) / mapViewBounds
				.getHeight() * getHeight());

		final TileIndex upperLeft = crs.toTile(new ZoomedPoint(mapViewBounds.getMinX(),
				mapViewBounds.getMaxY(), tmpZoomLevel));
		final TileIndex lowerRight = crs.toTile(new ZoomedPoint(mapViewBounds.getMaxX(),
				mapViewBounds.getMinY(), tmpZoomLevel));

		int nbLineAbove = extraTiles + tileDirection
				* (upperLeft.getRow() - centerTile.getRow());
		int nbLineUnder = extraTiles + tileDirection
				* (centerTile.getRow() - lowerRight.getRow());
		int nbColumnLeft = extraTiles + centerTile.getColumn() - upperLeft.getColumn();
		int nbColumnRight = extraTiles + lowerRight.getColumn() - centerTile.getColumn();

		// 轨迹范围两端所在的瓦片
		TileIndex topLeft = null;
		TileIndex bottomRight = null;
		// points[0] marks the range's upper-left tile and points[1] its lower-right tile, after
		// the same grid transform the center gets.
		GeoPoint points[] = this.layerInfo.getPoints();
		ZoomedPoint point = new ZoomedPoint(points[0].getLongitude(), points[0].getLatitude(),
				tmpZoomLevel);
		if (crs instanceof CustomGridProjection) {
			point = ((CustomGridProjection) crs).inverseTransform(point);
		}
		topLeft = crs.toTile(point);

		point = new ZoomedPoint(points[1].getLongitude(), points[1].getLatitude(),
				tmpZoomLevel);
		if (crs instanceof CustomGridProjection) {
			point = ((CustomGridProjection) crs).inverseTransform(point);
		}
		bottomRight = crs.toTile(point);

		for (int j = -nbLineAbove; j <= nbLineUnder; ++j) {
			for (int i = -nbColumnLeft; i <= nbColumnRight; ++i) {
				currentTile = new TileIndex(centerTile.getRow() - tileDirection * j,
						centerTile.getColumn() + i, tmpZoomLevel);
				// 轨迹显示
				if (currentTile.getColumn() >= topLeft.getColumn() && currentTile.getColumn() <= bottomRight.getColumn()
						&& ((currentTile.getRow() >= topLeft.getRow() && currentTile.getRow() <= bottomRight.getRow()) || (currentTile
								.getRow() <= topLeft.getRow() && currentTile.getRow() >= bottomRight.getRow()))) {

					int left = touchMapOffsetX + dx + (i * affectedResolutionPx);
					int top = touchMapOffsetY + dy + (j * affectedResolutionPx);

					tileBitmap = this.tileLoader.getTile(currentTile);
					if (tileBitmap != null) {
						srcRect.set(0, 0, affectedResolution, affectedResolution);
						dstRect.set(left, top, left + affectedResolutionPx, top + affectedResolutionPx);
						canvas.drawBitmap(tileBitmap, srcRect, dstRect, null);
					} else {
						// try smaller zoom level
						add = 2;
						parentTile = new TileIndex(currentTile.getRow() / 2, currentTile.getColumn() / 2, tmpZoomLevel
								- (add - 1) * zoomDirection);
						grandParentTile = new TileIndex(currentTile.getRow() / 4, currentTile.getColumn() / 4,
								tmpZoomLevel - 2 * zoomDirection);
						tileBitmap = this.tileLoader.getTile(parentTile);
						if (tileBitmap == null) {
							tileBitmap = this.tileLoader.getTile(grandParentTile);
							add *= 2;
						}

						if (tileBitmap != null) {
							int srcOffsetWidth = (centerTile.getColumn() + i) % add * affectedResolution / add;
							int srcOffsetHeight = (tileDirection == 1 ? add - 1
									- (centerTile.getRow() - tileDirection * j) % add : (centerTile.getRow()
									- tileDirection * j)
									% add)
									* affectedResolution
									/ add;
							srcRect.set(srcOffsetWidth, srcOffsetHeight, srcOffsetWidth + affectedResolution
									/ add, srcOffsetHeight + affectedResolution / add);
							dstRect.set(left, top, left + affectedResolutionPx, top + affectedResolutionPx);
							canvas.drawBitmap(tileBitmap, srcRect, dstRect, null);
						}
					}
				}
			}
		}
	}

	/**
	 * Receives pointer events from TouchDispatcher and turns them into drags, pinch zoom and
	 * two-finger rotation through touchState.
	 */
	private class MapTouchHandler implements TouchDispatcher.TouchListener {

		private float lastAngle = 0;
		private float angle = 0;
		private float deltaAngle = 0;
		/**
		 * 1 when a pinch pushed past the detailed end, -1 past the coarse end, otherwise 0;
		 * onSecondaryUp shows the matching toast.
		 */
		private int zoomStage = 0;
		private double distance = 0;
		private double scale = 1;
		/**
		 * Level when the second pointer went down; pinch levels are counted from it, not from the
		 * level already changed during the move.
		 */
		private int startLevel = 0;
		private GeoPoint center;

		@Override
		public void onDown2(MotionEvent e) {
			// Every first pointer starts a drag from its position.
			touchDownX = e.getX();
			touchDownY = e.getY();
			touchState = STATE_DRAG;
		}

		@Override
		public void onMove(MotionEvent e, int ptrCount, float pt0x, float pt0y, float pt1x, float pt1y) {
			if (touchState == STATE_DRAG) {
				// Moves of 6 px or less on both axes are ignored, so taps do not shift the map.
				if (Math.max(Math.abs(touchDownX - e.getX()), Math.abs(touchDownY - e.getY())) > 6) {
					//用于处理地图旋转后的动态偏移位置 
					float angle = 360 - bearing;
					synchronized (MapView.this) {
						// Turns the screen delta into the map's unrotated frame by 360 - bearing,
						// so the map follows the finger when rotated; at bearing 0 the offsets
						// equal the raw delta.
						touchMapOffsetX = (int) (Math.sin(Math.toRadians(angle)) * (e.getY() - touchDownY))
								+ (int) (Math.cos(Math.toRadians(angle)) * (e.getX() - touchDownX));
						touchMapOffsetY = (int) (Math.cos(Math.toRadians(angle)) * (e.getY() - touchDownY))
								- (int) (Math.sin(Math.toRadians(angle)) * (e.getX() - touchDownX));
						// With the offsets in place, the center pixel maps to the point that
						// should now sit at the center; clearing the offsets right after moves the
						// whole shift into the stored center.
						center = getProjection().fromPixels(viewWidth / 2, viewHeight / 2, bearing);
						touchMapOffsetX = 0;
						touchMapOffsetY = 0;
					}
					// The new baseline makes the next move cover only the movement since this one.
					touchDownX = e.getX();
					touchDownY = e.getY();
					setMapCenter(center);
				}
			} else if (touchState == STATE_NONE) {// 缩放与旋转开始。
				if (ptrCount > 1) {
					angle = (float) (Math.atan2(pt1y - pt0y, pt1x - pt0x) * 180 / Math.PI);
					deltaAngle = angle - lastAngle;
					distance = Math.hypot(pt0x - pt1x, pt0y - pt1y);
					// An angle change over 6 degrees is checked before a distance change over 15
					// px, so a gesture that does both becomes a rotation.
					if (Math.abs(deltaAngle) > 6) {
						touchState = STATE_ROTATE;
					} else if (Math.abs(distance - pinchStartDistance) > 15) {
						touchState = STATE_ZOOM;
					}
				}
			} else if (touchState == STATE_ZOOM) {
				distance = Math.hypot(pt0x - pt1x, pt0y - pt1y);
				scale = distance / pinchStartDistance;
				// Whole levels in the pinch; the level moves by the integer part and touchScale
				// keeps the rest; example: scale 3 from level 10 gives 1.58, level 11, touchScale
				// 1.5.
				float scaleLevel = (float) Math.abs(Math.log(scale) / Math.log(2));
				if (zoomDirection == 1) {
					if (scale > 1.0) {
						if (zoomLevel == layerInfo.getMaxLevel()) {
							touchScale = 1;
							zoomStage = 1;
						} else {
							zoomLevel = Math.min(layerInfo.getMaxLevel(), startLevel + (int) scaleLevel);
							touchScale = scale / Math.pow(2.0, (int) scaleLevel);
							zoomStage = 0;
							refreshMap();
						}
					} else if (scale < 1.0) {
						// At the coarse end with touchScale at most 1.1 the pinch is refused;
						// otherwise level drops by int + 1; example: scale 0.75 from 10 gives
						// 0.415, level 9, touchScale 1.5.
						if (zoomLevel == layerInfo.getMinLevel() && touchScale <= 1.1) {
							touchScale = 1;
							zoomStage = -1;
						} else {
							zoomStage = 0;
							zoomLevel = Math.max(layerInfo.getMinLevel(), startLevel - (int) scaleLevel - 1);
							touchScale = scale / Math.pow(2.0, -(int) scaleLevel - 1);
							refreshMap();
						}
					}
				} else {
					// Mirror for zoomDirection -1: the same sums with the level moving the other
					// way and the ends swapped.
					if (scale > 1.0) {
						if (zoomLevel == layerInfo.getMinLevel()) {
							touchScale = 1;
							zoomStage = 1;
						} else {
							zoomLevel = Math.max(layerInfo.getMinLevel(), startLevel - (int) scaleLevel);
							touchScale = scale / Math.pow(2.0, (int) scaleLevel);
							zoomStage = 0;
							refreshMap();
						}
					} else if (scale < 1.0) {
						if (zoomLevel == layerInfo.getMaxLevel() && touchScale <= 1.1) {
							touchScale = 1;
							zoomStage = -1;
						} else {
							zoomStage = 0;
							zoomLevel = Math.min(layerInfo.getMaxLevel(), startLevel + (int) scaleLevel + 1);
							touchScale = scale / Math.pow(2.0, -(int) scaleLevel - 1);
							refreshMap();
						}
					}
				}
			} else if (touchState == STATE_ROTATE) {
				// Bearing drops by the turn of the finger line since the last move; example: the
				// line turns from 30 to 40 degrees and the bearing falls by 10.
				angle = (float) (Math.atan2(pt1y - pt0y, pt1x - pt0x) * 180 / Math.PI);
				deltaAngle = angle - lastAngle;
				setBearing(getBearing() - deltaAngle);
				lastAngle = angle;
				refreshMap();
			}
		}

		@Override
		public void onUp(MotionEvent event) {
		}

		@Override
		public void onSecondaryDown(MotionEvent e, float pt0x, float pt0y, float pt1x, float pt1y) {
			// Baseline distance and angle for this two-finger gesture; onMove compares against
			// them.
			pinchStartDistance = Math.hypot(pt0x - pt1x, pt0y - pt1y);
			lastAngle = (float) (Math.atan2(pt1y - pt0y, pt1x - pt0x) * 180 / Math.PI);
			startLevel = zoomLevel;
			// A rotatable map stays undecided (NONE) until onMove sees a clear turn or spread;
			// otherwise the gesture is a pinch from the start.
			if (rotatable) {
				touchState = STATE_NONE;
			} else {
				touchState = STATE_ZOOM;
				zoomStage = 0;
			}
		}

		@Override
		public void onSecondaryUp(MotionEvent e) {
			if (touchState == STATE_ZOOM) {
				if (zoomStage == 1) {
					Toast.makeText(context, "当前已是最大级别！", Toast.LENGTH_SHORT).show();
				} else if (zoomStage == -1) {
					Toast.makeText(context, "当前已是最小级别！", Toast.LENGTH_SHORT).show();
				} else {
					// Commits the pinch by rounding touchScale to whole levels; example: 1.6 adds
					// one level, while 0.7 rounds to 0 and keeps the level set during the move.
					if (touchScale > 1) {
						setZoomLevel(getZoomLevel() + zoomDirection * (int) Math.round(touchScale - 1));
					} else {
						setZoomLevel(getZoomLevel() - zoomDirection * (int) Math.round(1 - touchScale));
					}
					touchScale = 1;
				}
			}
			// Lifting the second pointer always ends the gesture; with NONE and one pointer,
			// onMove does nothing, so the remaining finger no longer drags.
			touchState = STATE_NONE;
		}
	}

	/**
	 * Receives messages from the tile loader; a loaded tile schedules a merged redraw, and other
	 * message types are ignored.
	 */
	private class RefreshHandler extends Handler {
		public RefreshHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// tile loaded, redraw the map
			case TileLoader.MESSAGE_TILE_LOADED:
				MapView.this.refreshMap();
				break;
			}
		}
	}

	/**
	 * Called after setZoomLevel, which may run on the animation thread.
	 */
	public interface OnZoomChangeListener {
		void onZoomChanged();
	}

	/**
	 * Notified before the map's own tap handling, which runs whatever the listener does.
	 */
	public interface OnGestureTapListener {
		void onSingleTap(final MotionEvent e);

		void onDoubleTap(final MotionEvent e);
	}

	/**
	 * Receives events from gestureDetector: taps go to the listener and then to overlays or to
	 * zoom, a down stops a running fling, and a fling starts an animated pan.
	 */
	private class GestureHandler implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (gestureTapListener != null)
				gestureTapListener.onDoubleTap(e);
			return handleDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(final MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {
			if (gestureTapListener != null)
				gestureTapListener.onSingleTap(e);
			return handleSingleTap(e);
		}

		@Override
		public boolean onDown(final MotionEvent e) {
			// animating is set only by fling, so only a fling is stopped by a new touch.
			if (MapView.this.animating)
				animator.stop();
			return false;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
				final float velocityY) {
			// Needs more than 50 px of total travel and an active drag; the velocity is divided by
			// 3 before the fling starts.
			if (Math.abs(e1.getX() - e2.getX()) + Math.abs(e1.getY() - e2.getY()) > 50
					&& touchState == STATE_DRAG) {
				animator.fling(velocityX / 3, velocityY / 3, e1.getX(), e1.getY(), e2.getX(), e2.getY(),
						true);
			}
			return true;
		}

		@Override
		public void onLongPress(final MotionEvent e) {
			MapView.this.handleLongPress(e);
		}

		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
				final float distanceY) {
			return true;
		}

		@Override
		public void onShowPress(final MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			return true;
		}
	}

	private void handleLongPress(final MotionEvent e) {
	}

	/**
	 * Converts the tap into map coordinates with rotation undone and offers it to overlays in
	 * order; the first that returns true ends the search.
	 */
	private boolean handleSingleTap(final MotionEvent e) {
		GeoPoint p = getProjection().fromPixels(e.getX(), e.getY(), this.bearing);
		for (Overlay overlay : overlays) {
			if (overlay.onTap(p, this)) {
				return true;
			}
		}
		return false;
	}

	private boolean handleDoubleTap(final MotionEvent e) {
		GeoPoint center = getProjection().fromPixels(e.getX(), e.getY(), this.getBearing());
		int zoom;
		// At the detailed end the level stays the same, but the animation still moves the map to
		// the tapped point.
		boolean result = this.zoomDirection == 1 ? this.zoomLevel == this.layerInfo.getMaxLevel()
				: this.zoomLevel == this.layerInfo.getMinLevel();
		if (result)
			zoom = this.getZoomLevel();
		else {
			zoom = this.zoomLevel + 1 * this.zoomDirection;
			zoom = Math.max(this.layerInfo.getMinLevel(),
					Math.min(this.layerInfo.getMaxLevel(), zoom));
		}
		animator.zoomTo(zoom, center);
		return true;
	}

	/**
	 * Receives controller messages: 2000 with a GeoPoint pans there at the current level, 2002
	 * with a BoundingBox fits that region; other values are ignored.
	 */
	private class MapActionHandler extends Handler {
		private GeoPoint point;
		private BoundingBox region;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// move to a point
			case 2000:
				point = (GeoPoint) msg.obj;
				zoomAt(point);
				break;
			// fit a region
			case 2002:
				region = (BoundingBox) msg.obj;
				zoomToRegion(region);
				break;
			}
		}
	}

	private void zoomAt(GeoPoint point) {
		// Animates only the center; the level stays the same.
		animator.zoomTo(getZoomLevel(), point);
	}

	/**
	 * ratio > 1 means the region is larger than the current view, so the map zooms out. The level
	 * is computed from the current level, then clamped. It is set directly, so the zoom listener
	 * is not called.
	 */
	private void zoomToRegion(BoundingBox region) {
		int baseZoomLevel = this.zoomLevel;
		GeoPoint center = new GeoPoint((region.getMinX() + region.getMaxX()) / 2, (region.getMinY() + region
				.getMaxY()) / 2);
		double heightDelta = region.getHeight();
		double widthDelta = region.getWidth();
		// Region size over visible span per axis; the larger ratio decides, so both axes fit.
		double latzoom = heightDelta / this.getLatitudeSpan();
		double lonzoom = widthDelta / this.getLongitudeSpan();
		double zoom = Math.max(latzoom, lonzoom);

		// Ratios from 0.5 to 1 keep the current level.
		int add = 0;
		if (zoom > 1.0) {
			add = -Ut.getNextSquareNumberAbove(zoom);
		} else if (zoom < 0.5) {
			add = Ut.getNextSquareNumberAbove(1.0 / zoom) - 1;
		}
		// zoomDirection turns the step into the right sign for the layer before it is clamped.
		int zoomLevel = baseZoomLevel + add * zoomDirection;
		zoomLevel = Math.max(this.layerInfo.getMinLevel(),
				Math.min(this.layerInfo.getMaxLevel(), zoomLevel));
		this.zoomLevel = zoomLevel;
		this.setMapCenter(center);
	}

	/**
	 * Shows the cross marker as a view-mode child centered in the view; the params are made once,
	 * using the view size at the first call.
	 */
	public void inHandDrawnMode() {
		if (handDrawnLayoutParams == null)
			handDrawnLayoutParams = new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, this.getWidth() / 2, this.getHeight() / 2,
					LayoutParams.CENTER);
		if (handDrawnView == null) {
			handDrawnView = CrossMarkerView.getInstance(context);
		} else {
			// A reused marker is removed before it is added again, since addView rejects a view
			// that already has a parent.
			this.removeView(handDrawnView);
		}
		this.addView(handDrawnView);
		handDrawnView.setLayoutParams(handDrawnLayoutParams);
		handDrawMode = true;
	}

	/**
	 * Each single tap on the marker adds the map point under its center, with rotation undone, to
	 * the overlay's list, and a double tap detaches the listener to end collection;
	 * inHandDrawnMode must run first, since it creates handDrawnView.
	 */
	public HandDrawnOverlay creatHandDrawnOverlay(int pointNum) {
		final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		final HandDrawnOverlay overlay = new HandDrawnOverlay(points, pointNum);
		handDrawnView.setGestureListener(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
			public boolean onSingleTapUp(MotionEvent e) {
				GeoPoint point = getProjection().fromPixels((handDrawnView.getLeft() + handDrawnView.getRight()) / 2,
						(handDrawnView.getTop() + handDrawnView.getBottom()) / 2, getBearing());
				points.add(point);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				handDrawnView.clearGestureListener();
				return true;
			}
		});

		// The overlay is registered at once, so it draws the points as they are added.
		this.getOverlays().add(overlay);
		this.postInvalidate();
		return overlay;
	}

	public void outHandDrawnMode() {
		if (handDrawnView != null)
			this.removeView(handDrawnView);
		handDrawMode = false;
	}

	public boolean isHandDrawMode() {
		return handDrawMode;
	}

	/**
	 * 进入徒手模式
	 * 
	 * @param flag
	 *            true 进入徒手模式 false 退出徒手模式
	 */
	public void setFreeHandMode(boolean flag) {
		// Does nothing while already in PAINT mode. Each entry creates a new canvas view at the
		// current size; the paint overlay is added to the list once and reset on each entry.
		if (flag) {
			if (interactionMode != DrawMode.PAINT) {
				if (paintManager == null) {
					paintManager = PaintManager.getInstance();
				}
				paintManager.setMapView(this);

				paintView = PaintCanvasView.create(context, viewWidth, viewHeight);

				if (paintOverlay == null) {
					paintOverlay = PaintOverlay.getInstance();
					paintOverlay.reset();
					getOverlays().add(paintOverlay);
				} else {
					paintOverlay.reset();
				}

				addView(paintView);
				interactionMode = DrawMode.PAINT;
			}
		} else {
			// Leaving removes the canvas view but keeps paintOverlay in the overlay list, so it
			// keeps drawing until deleteFreeHandOverlay runs.
			if (paintView != null) {
				removeView(paintView);
			}
			paintView = null;

			paintManager = null;
			interactionMode = DrawMode.NONE;
		}
	}

	/***
	 * 删除徒手画线
	 */
	public void deleteFreeHandOverlay() {
		// Clearing the field makes the next entry into paint mode fetch the instance and add it
		// again.
		if (paintOverlay != null)
			getOverlays().remove(paintOverlay);
		paintOverlay = null;
	}

	public void destroy() {
		// The override of removeAllViews adds the surface back, so only the extra children and the
		// tile loader go away.
		removeAllViews();
		if (tileLoader != null)
			tileLoader.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first overlay that handles the key consumes it; only then does the default handling
		// run.
		for (Overlay overlay : overlays) {
			if (overlay.onKeyDown(keyCode, event, this))
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		for (Overlay overlay : overlays) {
			if (overlay.onKeyUp(keyCode, event, this))
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// An overlay returning true consumes the event and nothing else sees it.
		for (Overlay overlay : overlays) {
			if (overlay.onTouchEvent(event, this))
				return true;
		}

		this.multiTouchDetector.dispatchTouchEvent(event);

		this.gestureDetector.onTouchEvent(event);

		if (gestureDetectors.size() > 0) {
			for (int i = 0; i < this.gestureDetectors.size(); i++) {
				this.gestureDetectors.get(i).onTouchEvent(event);
			}
		}

		// Always returns true, so the view keeps receiving the rest of each gesture.
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		for (Overlay overlay : overlays) {
			if (overlay.onTrackballEvent(event, this))
				return true;
		}
		return super.onTrackballEvent(event);
	}

	/**
	 * Children inflated from XML get view-mode params at 0,0, aligned top-left.
	 */
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MapView.LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MapView.LayoutParams(p);
	}

	protected MapView.LayoutParams createDefaultLayoutParams() {
		// Alignment 0 matches no gravity case, so both switches in onLayout fall to the left/top
		// default.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean isOpaque() {
		return super.isOpaque();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Keeps the surface: after clearing all children it adds the surface back as the first child.
	 */
	public void removeAllViews() {
		super.removeAllViews();
		this.addView(this.surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any invalidate of this view, including postInvalidate from the animator, turns into a
		// merged surface repaint.
		refreshMap();
	}

	/**
	 * Runs one animation at a time on its own thread; start waits for the previous one to end
	 * first. Animations change map state under the MapView lock and request frames through
	 * refreshMap or postInvalidate.
	 */
	class MapAnimator {
		/**
		 * About 18 frames per second; every loop here sleeps this long between steps.
		 */
		private static final int FRAME_DELAY_MS = 55;
		private static final float ZOOM_DURATION_MS = 600;
		private static final float FLING_DURATION_MS = 500;
		/**
		 * Volatile, so the loops on the animation thread see a stop set from the UI thread.
		 */
		private volatile boolean stopRequested;
		private volatile Thread thread = null;
		private float targetBearing = 0;
		private double targetLatitude = 0;
		private double targetLongitude = 0;
		private int targetZoom = 0;

		/**
		 * Eases the bearing toward targetBearing, moving a fifth of the shortest difference every
		 * 55 ms and snapping once it is under 1 degree; example: 0 to 100 goes 20, 36, 48.8 and so
		 * on.
		 */
		private void settleBearing() {
			boolean change;
			do {
				change = false;
				float delta = shortestAngleDelta(getBearing(), targetBearing);
				float absDelta = Math.abs(delta);
				if (absDelta > 0) {
					try {
						Thread.sleep(FRAME_DELAY_MS);
					} catch (InterruptedException exception) {
					}
					if (absDelta < 1) {
						setBearing(targetBearing);
					} else {
						change = true;
						setBearing(getBearing() + delta / 5);
					}
				}
				// postInvalidate leads to onDraw, which calls refreshMap, so each step is drawn.
				postInvalidate();
			} while (change && !stopRequested);
		}

		/**
		 * Brings the difference into the -180…180 range. Example: from 350 to 10 gives -340, which
		 * becomes -340 + 360 = 20.
		 */
		private float shortestAngleDelta(float from, float to) {
			float delta = to % 360 - from % 360;
			if (delta > 180 || delta < -180) {
				delta = delta - Math.signum(delta) * 360;
			}
			return delta;
		}

		/** Signals the thread to stop. */
		public void stop() {
			stopRequested = true;
		}

		/** @return true if the thread is running. */
		public boolean isRunning() {
			// False once a stop is requested, even before the thread has ended.
			return thread != null && !stopRequested;
		}

		/** Blocks and waits for the thread to stop. */
		public void waitForStop() {
			// Loops because join can be interrupted; the thread field becomes null in the task's
			// finally, which ends the wait.
			stopRequested = true;
			Thread current;
			while ((current = thread) != null) {
				try {
					current.join();
				} catch (InterruptedException exception) {
				}
			}
		}

		public void start(final Runnable task) {
			waitForStop();
			stopRequested = false;
			// The finally clears the field even when the task throws, so waitForStop never hangs
			// on an ended thread.
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						task.run();
					} finally {
						thread = null;
					}
				}
			}, "Animating Thread");
			thread.start();
		}

		/**
		 * Moves a fractional zoom from 'from' to 'to' over |to - from| times the base duration
		 * (one base when equal), split into a whole level and touchScale, while moving the center
		 * straight toward toPoint by the same interpolated fraction.
		 */
		private void animateZoom(int from, int to, GeoPoint fromPoint, GeoPoint toPoint,
				float durationBaseMs) {
			float duration = 0;
			int curLevel = zoomLevel;
			// Change counted in steps toward more detail, whatever the layer's level direction.
			int zoomDelta = zoomDirection * (to - from);
			float zoomFactor = 0;
			Point toPixel = new Point();
			double lngDelta = 0;
			double latDelta = 0;
			int correctionX = 0;
			int correctionY = 0;
			// The center moves only when a target point is given and it differs from the start.
			if (toPoint != null && !fromPoint.equals(toPoint)) {
				lngDelta = toPoint.getLongitude() - fromPoint.getLongitude();
				latDelta = toPoint.getLatitude() - fromPoint.getLatitude();
				getProjection().toPixels(toPoint, toPixel, getBearing());
				correctionX = viewWidth / 2 - toPixel.x - correctionX;
				correctionY = viewHeight / 2 - toPixel.y - correctionY;
			}
			if (from != to) {
				duration = Math.abs(to - from) * durationBaseMs;
			} else {
				duration = durationBaseMs;
			}
			AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
			long startTime = SystemClock.uptimeMillis();
			while (true) {
				if (stopRequested)
					break;
				long passedTime = SystemClock.uptimeMillis() - startTime;
				float progress = passedTime / duration;
				if (progress > 1)
					break;
				float interpolation = interpolator.getInterpolation(progress);
				zoomFactor = interpolation * zoomDelta;
				synchronized (MapView.this) {
					// A positive factor adds its whole part to the level, and touchScale is 2 to
					// the fraction; example: 1.5 from level 10 gives 11 at about 1.41; -0.5 gives
					// level 9 at about 1.41.
					if (zoomFactor >= 0) {
						zoomLevel = curLevel + zoomDirection * (int) zoomFactor;
						touchScale = Math.pow(2.0, zoomFactor - (int) zoomFactor);
					} else {
						zoomLevel = curLevel - zoomDirection * ((int) zoomFactor + 1);
						touchScale = Math.pow(2.0, zoomFactor + (int) zoomFactor + 1);
					}
					longitude = fromPoint.getLongitude() + lngDelta * interpolation;
					latitude = fromPoint.getLatitude() + latDelta * interpolation;
				}
				// Called outside the lock; the redraw runs later on the handler thread.
				refreshMap();
				try {
					Thread.sleep(FRAME_DELAY_MS);
				} catch (InterruptedException exception) {
					// An interrupt counts as a stop, so the loop ends on its next check.
					stopRequested = true;
				}
			}
			// Runs even after a stop, so an interrupted zoom still jumps to the target level. After a
			// stop the center stays where the animation stopped; a finished one ends on toPoint.
			// setZoomLevel runs here on the animation thread, so the zoom listener is called on that
			// thread too.
			synchronized (MapView.this) {
				if (!stopRequested && toPoint != null) {
					longitude = toPoint.getLongitude();
					latitude = toPoint.getLatitude();
				}
				setZoomLevel(to);
				touchScale = 1.0;
			}
		}

		/**
		 * The start level and center are read when the thread runs, after any earlier animation
		 * has stopped.
		 */
		public void zoomTo(final int zoom, final GeoPoint point) {
			start(new Runnable() {
				public void run() {
					int currentZoom = getZoomLevel();
					GeoPoint mapCenter = getMapCenter();
					resetZoomTarget();
					animateZoom(currentZoom, zoom, mapCenter, point, ZOOM_DURATION_MS);
				}
			});
		}

		/**
		 * Pans for 500 ms: each frame moves velocity * (1 - interpolation) * (progress since the
		 * previous frame), turned into the map frame like a drag and added to the center; example:
		 * velocity 300, progress 0.10 to 0.21 moves about 20 px.
		 */
		public void fling(final float velocityX, final float velocityY, final float x1, final float y1,
				final float x2, final float y2, final boolean attenuate) {
			resetZoomTarget();
			start(new Runnable() {
				public void run() {
					DecelerateInterpolator interpolator = new DecelerateInterpolator(1);
					long startTime = SystemClock.uptimeMillis();
					float progress = 0;
					float previousProgress = 0;
					float interpolation = 0;
					float tx = 0;
					float ty = 0;
					float rotation = 360 - getBearing();
					GeoPoint toPoint = null;
					while (true) {
						// Set on every pass, so onDown can stop the fling at any time while it
						// runs.
						animating = true;
						if (stopRequested)
							break;
						long passedTime = SystemClock.uptimeMillis() - startTime;
						progress = passedTime / FLING_DURATION_MS;
						if (progress >= 1)
							break;
						interpolation = interpolator.getInterpolation(progress);
						tx = velocityX * (1 - interpolation) * (progress - previousProgress);
						ty = velocityY * (1 - interpolation) * (progress - previousProgress);
						synchronized (MapView.this) {
							touchMapOffsetX = (int) (Math.sin(Math.toRadians(rotation)) * ty)
									+ (int) (Math.cos(Math.toRadians(rotation)) * tx);
							touchMapOffsetY = (int) (Math.cos(Math.toRadians(rotation)) * ty)
									- (int) (Math.sin(Math.toRadians(rotation)) * tx);
							toPoint = getProjection().fromPixels(viewWidth / 2,
									viewHeight / 2, rotation);
							setMapCenter(toPoint);
							touchMapOffsetX = 0;
							touchMapOffsetY = 0;
						}
						previousProgress = progress;
						try {
							Thread.sleep(FRAME_DELAY_MS);
						} catch (InterruptedException exception) {
							stopRequested = true;
							animating = false;
						}
					}
					animating = false;
				}
			});
		}

		/**
		 * Clears only the target zoom; the target latitude and longitude stay as they were.
		 */
		private void resetZoomTarget() {
			targetZoom = 0;
		}

		private void setZoomTarget(int zoom, double latitude, double longitude) {
			this.targetZoom = zoom;
			this.targetLatitude = latitude;
			this.targetLongitude = longitude;
		}

		/**
		 * When an animation is running only the target is updated, which a settleBearing loop
		 * already running uses on its next step; otherwise a new settle starts. The angle is
		 * reduced mod 360, so -30 stays -30.
		 */
		public void rotateTo(final float angle) {
			if (!isRunning()) {
				resetZoomTarget();
				start(new Runnable() {
					public void run() {
						targetBearing = angle % 360;
						settleBearing();
					}
				});
			} else {
				targetBearing = angle % 360;
			}
		}

		public int getTargetZoom() {
			return targetZoom;
		}

		public double getTargetLatitude() {
			return targetLatitude;
		}

		public double getTargetLongitude() {
			return targetLongitude;
		}
	}
}
