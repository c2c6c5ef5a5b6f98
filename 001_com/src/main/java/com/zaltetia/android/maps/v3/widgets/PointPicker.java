/*
 * Places a draggable marker image over a map, optionally paired with a content view on one of its
 * four sides, and converts between the marker's screen spot and a GeoPoint. The picker is a
 * LinearLayout positioned inside its map view through FrameLayout margins. setPosition turns a
 * GeoPoint into margins, and moveBy clamps those margins and resizes the picker. Dragging the
 * image feeds raw touch deltas into moveBy, and a confirmed single tap reports getPosition to the
 * listener. The anchor, the content side and isDefault are shared by the measuring, placing and
 * clamping code.
 */
package com.zaltetia.android.maps.v3.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapView;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.util.MapUtils;

public class PointPicker extends LinearLayout {
	/**
	 * Read by moveBy and getPosition; setPosition looks up the parent view instead.
	 */
	private MapView mapView = null;
	private InnerImageView imageView;
	/**
	 * Raw screen coordinates of the last drag event, used to turn each move into a delta.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Fractions of the image's width and height that mark the picked spot; 0.5 and 0.5 is the
	 * image centre.
	 */
	private float anchorX, anchorY;
	private EzMap.PointPickerViewPosition pointPickerViewPosition;
	private View contentView;
	/**
	 * True while the built-in cross marker is shown; it forces a centred anchor and density-scaled
	 * measuring.
	 */
	private boolean isDefault;
	private EzMap.OnPointPickerClickListener onPointPickerClickListener;

	/**
	 * Leaves mapView and imageView null, so it is only for framework instantiation.
	 */
	@SuppressWarnings("unused")
	private PointPicker(Context context) {
		super(context);
		pointPickerViewPosition = EzMap.PointPickerViewPosition.TOP;
	}
	public PointPicker(Context context, MapView mapView) {
		super(context);
		pointPickerViewPosition = EzMap.PointPickerViewPosition.TOP;
		this.mapView = mapView;
		this.imageView = new InnerImageView(context);
		this.imageView.setClickable(true);
		// Runs before anchorX and anchorY are assigned, loading the default marker into the new
		// image view.
		setDrawable(null);
		// Measured first so the image can be added at its own drawable size.
		imageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		addView(imageView, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
		anchorX = 0.5f;
		anchorY = 0.5f;
		isDefault = true;
	}

	public void setAnchor(float anchorX, float anchorY) {
		// With the default marker the arguments are ignored, so call setDrawable with a real
		// drawable before setAnchor; a later setDrawable does not reset the anchor.
		if (isDefault) {
			this.anchorX = 0.5f;
			this.anchorY = 0.5f;
		} else {
			// Each value goes through MapUtils.normalize with bounds 0 and 1.
			this.anchorX = MapUtils.normalize(anchorX, 0, 1.0f);
			this.anchorY = MapUtils.normalize(anchorY, 0, 1.0f);
		}
	}

	public void setContentView(View contentView, EzMap.PointPickerViewPosition position) {
		// A new view replaces the old one, while null only hides the current view, which stays in
		// the layout and still counts in setPosition and moveBy.
		if (contentView != null) {
			if (this.contentView != null) {
				this.removeView(this.contentView);
				this.contentView = null;
			}
			this.contentView = contentView;
		} else {
			if (this.contentView != null) {
				this.contentView.setVisibility(INVISIBLE);
			}
		}
		
		// A null side keeps the previous side, falling back to TOP.
		if (position == null) {
			if (pointPickerViewPosition != null) {
				position = pointPickerViewPosition;
			} else {
				position = EzMap.PointPickerViewPosition.TOP;
			}
		}
		pointPickerViewPosition = position;
		
		if (contentView != null) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			switch (position) {
			case LEFT:
				this.setOrientation(LinearLayout.HORIZONTAL);
				// LEFT and TOP insert at index 0 so the content comes before the image; RIGHT and
				// BOTTOM append after it.
				this.addView(contentView, 0, layoutParams);
				centerImageViewVertical();
				break;
			case RIGHT:
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(contentView, layoutParams);
				centerImageViewVertical();
				break;
			case TOP:
				this.setOrientation(LinearLayout.VERTICAL);
				this.addView(contentView, 0, layoutParams);
				centerImageViewHorizontal();
				break;
			case BOTTOM:
				this.setOrientation(LinearLayout.VERTICAL);
				this.addView(contentView, layoutParams);
				centerImageViewHorizontal();
				break;
			}
		} else {
			// Only re-orients a content view that was kept, such as one just hidden by a null
			// argument.
			if (position != null && this.contentView != null) {
				switch (position) {
				case LEFT:
					this.setOrientation(LinearLayout.HORIZONTAL);
					centerImageViewVertical();
					break;
				case RIGHT:
					this.setOrientation(LinearLayout.HORIZONTAL);
					centerImageViewVertical();
					break;
				case TOP:
					this.setOrientation(LinearLayout.VERTICAL);
					centerImageViewHorizontal();
					break;
				case BOTTOM:
					this.setOrientation(LinearLayout.VERTICAL);
					centerImageViewHorizontal();
					break;
				}
			}
		}
		
	}

	public void setDrawable(Drawable drawable) {
		if (drawable == null) {
			// Null loads the cross marker asset and switches measuring to its density-scaled
			// intrinsic size.
			isDefault = true;
			drawable = MapUtils.loadDrawable(this.getResources(),
					"/assets/cross_marker.png");
		} else {
			isDefault = false;
		}
		imageView.setImageDrawable(drawable);
		imageView.postInvalidate();
		imageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
	}

	public void setOnPointPickerClickListener(EzMap.OnPointPickerClickListener onPointPickerClickListener) {
		this.onPointPickerClickListener = onPointPickerClickListener;
	}
	
	public void setPosition(GeoPoint geoPoint) {
		// Does nothing unless the picker has a MapView parent with a map and the point projects to
		// the screen.
		if (geoPoint == null) {
			return;
		}

		MapView mapView = (MapView) this.getParent();
		if (mapView == null || mapView.getMap() == null) {
			return;
		}

		PointF offset = mapView.getMap().toScreenPoint(geoPoint);
		if (offset == null) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
		
		int w = 0, h = 0;
		imageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		w = imageView.getMeasuredWidth();
		h = imageView.getMeasuredHeight();
		// Shifts by the anchor share of the image; e.g. point (200, 300), image 40x60, anchor
		// (0.5, 1.0) gives left 180, top 240.
		int left = (int) (offset.x - w * anchorX);
		int top = (int) (offset.y - h * anchorY);

		this.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		if (contentView != null) {
			contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			switch (pointPickerViewPosition) {
			case LEFT:
				centerImageViewVertical();
				// The content sits left of the image, so the picker starts a content width further
				// left.
				left -= contentView.getMeasuredWidth();

				// the image sits its top margin below the picker's top (negative for an image taller than the view)
				top -= ((LayoutParams) imageView.getLayoutParams()).topMargin;
				break;
			case RIGHT:
				centerImageViewVertical();

				top -= ((LayoutParams) imageView.getLayoutParams()).topMargin;
				break;
			case TOP:
				centerImageViewHorizontal();
				
				// The image is centred under or over the content, so move left by the gap between
				// the picker's and the image's half widths.
				left -= (this.getMeasuredWidth() / 2 - imageView.getMeasuredWidth() / 2);

				// With content above, the picker's top moves up by the content height so the image
				// still lands on the point.
				top -= contentView.getMeasuredHeight();
				break;
			case BOTTOM:
				centerImageViewHorizontal();

				left -= (this.getMeasuredWidth() / 2 - imageView.getMeasuredWidth() / 2);

				break;
			}
		}
		params.leftMargin = left;
		params.topMargin = top;
		// A zero move applies the clamping and sizes the layout params.
		moveBy(0, 0);
	}

	// Moves the picker by (dx, dy), keeping the marker image inside the map view.
	private void moveBy(int dx, int dy) {
		if (mapView == null) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		int left = params.leftMargin + dx;
		int top = params.topMargin + dy;
		int leftMost = 0, topMost = 0, rightMost = 0, bottomMost = 0;
		// Bounds are chosen so the image's edges, not the picker's, stay inside the map; e.g. TOP
		// gives topMost = -contentHeight, putting the image's top at y 0.
		if (contentView != null) {
			switch (pointPickerViewPosition) {
			case LEFT:
				leftMost = 0 - contentView.getMeasuredWidth();
				rightMost = mapView.getWidth() - this.getMeasuredWidth();
				topMost = - (this.getMeasuredHeight() / 2 - imageView.getMeasuredHeight() / 2);
				bottomMost = mapView.getHeight() - (this.getMeasuredHeight() - (this.getMeasuredHeight() / 2 - imageView.getMeasuredHeight() / 2));
				break;
			case RIGHT:
				leftMost = 0;
				rightMost = mapView.getWidth() - imageView.getMeasuredWidth();
				topMost = - (this.getMeasuredHeight() / 2 - imageView.getMeasuredHeight() / 2);
				bottomMost = mapView.getHeight() - (this.getMeasuredHeight() - (this.getMeasuredHeight() / 2 - imageView.getMeasuredHeight() / 2));
				break;
			case TOP:
				leftMost = 0 - (this.getMeasuredWidth() / 2 - imageView.getMeasuredWidth() / 2);
				rightMost = mapView.getWidth() - (this.getMeasuredWidth() / 2 + imageView.getMeasuredWidth() / 2);
				topMost = -contentView.getMeasuredHeight();
				bottomMost = mapView.getHeight() - this.getMeasuredHeight();
				break;
			case BOTTOM:
				leftMost = 0 - (this.getMeasuredWidth() / 2 - imageView.getMeasuredWidth() / 2);
				rightMost = mapView.getWidth() - (this.getMeasuredWidth() / 2 + imageView.getMeasuredWidth() / 2);
				topMost = 0;
				bottomMost = mapView.getHeight() - imageView.getMeasuredHeight();
				break;
			}
		} else {
			rightMost = mapView.getWidth() - imageView.getMeasuredWidth();
			bottomMost = mapView.getHeight() - imageView.getMeasuredHeight();
		}
		
		
		// The lower bound is tested first, so if the map is narrower than the bounds allow, the
		// picker settles at leftMost.
		if (left < leftMost) {
			left = leftMost;
		} else if (left > rightMost) {
			left = rightMost;
		}
		if (top < topMost) {
			top = topMost;
		} else if (top > bottomMost) {
			top = bottomMost;
		}

		params.leftMargin = left;
		params.topMargin = top;
		
		// Width and height are set to the unconstrained measured size so the margins place the
		// whole picker.
		this.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		params.width = w;
		params.height = h;
		this.setLayoutParams(params);
	}
	
	/**
	 * Aligns the image's centre with the content's; e.g. content 100 high and image 60 high gives
	 * a top margin of 20. Expects contentView to be non-null.
	 */
	private void centerImageViewVertical() {
		contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int contentHeight = contentView.getMeasuredHeight();
		
		imageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int imageHeight = imageView.getMeasuredHeight();
		LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
		layoutParams.topMargin = contentHeight / 2 - imageHeight / 2;
		layoutParams.leftMargin = 0;
		layoutParams.width = imageView.getMeasuredWidth();
		layoutParams.height = imageHeight;
		imageView.setLayoutParams(layoutParams);
	}
	/**
	 * Horizontal counterpart: the left margin is half the content width minus half the image
	 * width.
	 */
	private void centerImageViewHorizontal() {
		contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int contentWidth = contentView.getMeasuredWidth();
		
		imageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int imageWidth = imageView.getMeasuredWidth();
		LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
		layoutParams.leftMargin = contentWidth / 2 - imageWidth / 2;
		layoutParams.topMargin = 0;
		layoutParams.width = imageWidth;
		layoutParams.height = imageView.getMeasuredHeight();
		imageView.setLayoutParams(layoutParams);
	}

	public GeoPoint getPosition() {
		if (mapView == null || mapView.getMap() == null) {
			return null;
		}
		// Uses laid-out positions, so margins set since the last layout pass are not yet
		// reflected.
		int left = this.getLeft() + imageView.getLeft();
		int top = this.getTop() + imageView.getTop();
		// Adds the anchor share of the image size, the inverse of the offset used in setPosition.
		int x = (int) (left + imageView.getWidth() * anchorX);
		int y = (int) (top + imageView.getHeight() * anchorY);

		return mapView.getMap().toMapPoint(new Point(x, y));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private class InnerImageView extends ImageView implements OnTouchListener {
		private GestureDetector detector;

		public InnerImageView(Context context) {
			super(context);
			this.setOnTouchListener(this);
			detector = new GestureDetector(context, new ImageViewGestureListener());
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The default marker is sized from the drawable, intrinsic size first and minimum size
			// when that is not positive, times display density; e.g. 24 at density 2.0 measures
			// 48.
			if (isDefault) {
				Drawable drawable = this.getDrawable();
				if (drawable != null) {
					float density = MapUtils.getDensity(this.getContext());
					int w = drawable.getIntrinsicWidth();
					if (w <= 0) {
						w = drawable.getMinimumWidth();
					}
					int h = drawable.getIntrinsicHeight();
					if (h <= 0) {
						h = drawable.getMinimumHeight();
					}
					setMeasuredDimension(MeasureSpec.makeMeasureSpec(
							(int) (w * density), MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec((int) (h * density),
									MeasureSpec.EXACTLY));
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The detector sees every event so single taps can be confirmed alongside dragging.
			detector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are used because the view itself moves while dragging, which
				// would shift view-relative ones.
				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move is applied relative to the previous event, with the fraction truncated
				// toward zero.
				int dx = (int) (event.getRawX() - lastX);
				int dy = (int) (event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
				moveBy(dx, dy);
				break;
			}
			// Returning false lets onTouchEvent still run, so the detector and normal click
			// handling receive the event.
			return false;
		}
	}
	
	private class ImageViewGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Confirmed taps exclude double taps; the position passed may be null when no map is
			// available.
			if (onPointPickerClickListener != null) {
				onPointPickerClickListener.onPointPickerClick(getPosition());
			}
			return super.onSingleTapConfirmed(e);
		}
	}
}
