/*
 * Shows a draggable pin on a MapView for picking a map point, with an optional content view placed
 * to the left, top, right or bottom of the pin inside this LinearLayout. The view is placed in its
 * parent through FrameLayout margins. showAt turns a GeoPoint into a screen point and offsets it
 * by the anchor fraction of the marker size and by the content. Dragging the marker passes raw
 * touch deltas to dragMarkerBy, which clamps the margins so the marker stays inside the map view.
 * getPickedPoint runs this in reverse through EzMap.toMapPoint, and a confirmed single tap hands
 * that point to the listener. The view must already be a child of the MapView, with FrameLayout
 * layout params, before showAt runs or a drag starts.
 */
package com.zaltetia.android.maps.v3.view;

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
import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;

/**点选图钉View*/
public class PointPickerView extends LinearLayout {

	private PointPickerView(Context context) {
		super(context);
	}
	
	/** 父视图*/
	private MapView mapView = null;
	/** 图钉标记*/
	private PickerMarker markerView = null;
	/** 是否使用默认图钉图片*/
	private boolean usesDefaultMarker;
	/** 图钉视图放置的Anchor点，在手势拖动的时候不更改*/
	private float anchorX, anchorY;
	/** 内部内容视图*/
	private View contentView = null;
	/** 图钉放置位置*/
	private EzMap.PointPickerViewPosition position = EzMap.PointPickerViewPosition.TOP;
	/** 点选图钉单击事件*/
	private EzMap.OnPointPickerClickListener pickerListener;
	/** 触摸事件*/
	private float touchX,touchY;
	
	/** 构造器*/
	public PointPickerView(Context context,MapView mapView) {
		super(context);
		this.mapView = mapView;
		this.markerView = new PickerMarker(context);
		this.markerView.setClickable(true);
		// Loads the default cross image. The marker has not been added yet, so its layout params
		// are null and setMarkerDrawable skips resizing them.
		this.setMarkerDrawable((Drawable)null);
		// measure(0,0) passes UNSPECIFIED specs, so the marker reports its natural size, which is
		// then given to addView as fixed dimensions.
		this.markerView.measure(0, 0);
		this.addView(this.markerView, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
		//初始化锚点在中心。注意这里分为两种情况，一种是使用自定义图片，那么锚点可以使用接口更改；
		//一种是使用内部图片那么该点位于中心。
		anchorX = 0.5f; anchorY = 0.5f; 
		usesDefaultMarker = true;
	}
	
	/** 设置自定义图钉视图时需要指定图钉视图的锚点，范围是0-1。 如果是使用默认视图，该值无效 */
	public void setAnchor(float anchorX, float anchorY)
	{
		// The default marker is always anchored at its centre, so a custom drawable must be set
		// before setAnchor or the values are discarded.
		if( usesDefaultMarker ) {
			this.anchorX = 0.5f; this.anchorY = 0.5f;
		} else {
			// Each value goes through MapUtils.normalize with bounds 0 and 1.
			this.anchorX = MapUtils.normalize(anchorX,0,1);
			this.anchorY = MapUtils.normalize(anchorY,0,1);
		}
	}
	
	/** 设置内联内容视图，同时指定内联内容视图放置位置。
	 * 如果内联视图大小需要更改，同样需要使用内联视图调整*/
	public void setContentView(View contentView,EzMap.PointPickerViewPosition position)
	{
		//移除原来的内容视图
		if( contentView!=null ) {
			//更改内容视图，删除原来的
			if( this.contentView!=null ) {
				// Removes the old content child first so that only one content view sits beside
				// the marker.
				this.removeView(this.contentView);
				this.contentView = null;
			}
			this.contentView = contentView;
		} else {
			//隐藏原来的内容视图
			if( this.contentView!=null ) {
				// A null content view only hides the current one. It stays a child and stays
				// referenced, so its size still counts in showAt and dragMarkerBy.
				this.contentView.setVisibility(View.INVISIBLE);;
			}
		}
		//设置图钉视图放置方式
		if( position==null )  
		{
			// A null position keeps the previous one, which starts as TOP.
			if( this.position!=null )
				position = this.position;
			else
				position = EzMap.PointPickerViewPosition.TOP;
		}
		// After the fallback, position is never null here, so the switches below cannot receive
		// null.
		this.position = position;
		if( contentView!=null )
		{
			LayoutParams contentLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			//如果只指定了位置，那么在后面进行调整否则视图放置在不同的位置
			switch( position )
			{
			// At index 0 the content comes before the marker, which puts it on the left; RIGHT
			// appends it after the marker. TOP and BOTTOM do the same in vertical orientation.
			case LEFT: {
				this.setOrientation(HORIZONTAL);
				this.addView(contentView, 0, contentLayoutParams);
				// Re-centres the marker vertically against the newly added content.
				this.alignHorizontally();
			}break;
			case TOP: {
				this.setOrientation(VERTICAL);
				this.addView(contentView, 0, contentLayoutParams);
				this.alignVertically();
			}break;
			case RIGHT: {
				this.setOrientation(HORIZONTAL);
				this.addView(contentView,contentLayoutParams);
				this.alignHorizontally();
			}break;
			case BOTTOM: {
				this.setOrientation(VERTICAL);
				this.addView(contentView,contentLayoutParams);
				this.alignVertically();
			}break;
			}
		}
		else if( position!=null && this.contentView!=null )
		{
			//如果只指定了位置，那么在后面进行调整
			switch( position )
			{
			// With no new content view, only the orientation and the marker margins change; the
			// existing child order is kept.
			case LEFT: {
				this.setOrientation(HORIZONTAL);
				this.alignHorizontally();
			}break;
			case TOP: {
				this.setOrientation(VERTICAL);
				this.alignVertically();
			}break;
			case RIGHT: {
				this.setOrientation(HORIZONTAL);
				this.alignHorizontally();
			}break;
			case BOTTOM: {
				this.setOrientation(VERTICAL);
				this.alignVertically();
			}break;
			}
		}
	}
	
	/** 设置图钉Marker图片，如果参数为空则使用内部图标*/
	public void setMarkerDrawable(Drawable markerDrawable)
	{
		if( markerDrawable==null )
		{
			// A null drawable resets the anchor to the centre, matching setAnchor's rule for the
			// default marker.
			usesDefaultMarker = true;
			anchorX = 0.5f; anchorY = 0.5f;
			markerDrawable = MapUtils.loadDrawable(this.getResources(),"/assets/cross_marker.png");
		}
		else
			usesDefaultMarker = false;
		this.markerView.setImageDrawable(markerDrawable);
		this.markerView.postInvalidate();
		// Re-measures with the new image so the fixed width and height passed to addView can be
		// brought up to date below; otherwise the new image would keep the old size.
		this.markerView.measure(0, 0);
		LayoutParams markerLayoutParams = (LayoutParams)this.markerView.getLayoutParams();
		if( markerLayoutParams!=null ) {
			markerLayoutParams.width = this.markerView.getMeasuredWidth();
			markerLayoutParams.height = this.markerView.getMeasuredHeight();
			this.markerView.setLayoutParams(markerLayoutParams);
		}
	}
	
	/** 设置图钉单击事件*/
	public void setPickerClickListener(EzMap.OnPointPickerClickListener pickerListener)
	{
		this.pickerListener = pickerListener;
	}
	
	/** 显示当前视图，同时将视图移动至参数点*/
	public void showAt(GeoPoint at)
	{
		// Returns without moving anything when the point is null or the parent has no map.
		if( at==null ) return ;
		//得到位置
		MapView mapView = (MapView)this.getParent();
		EzMap map = null;
		if( mapView==null||(map=mapView.getMap())==null ) return ;
		PointF screenPos = map.toScreenPoint(at);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
		int viewWidth = 0, viewHeight = 0;
		markerView.measure(0, 0);
		viewWidth = this.markerView.getMeasuredWidth();
		viewHeight = this.markerView.getMeasuredHeight();
		// Offsets by the anchor so the anchored spot lands on the point. A 40x60 marker with
		// anchor (0.5,1.0) at screen (200,300) gives left 180 and top 240, so the bottom centre of
		// the pin touches the point.
		int left = (int)(screenPos.x-viewWidth*anchorX);
		int top = (int)(screenPos.y-viewHeight*anchorY);
		
		//更改位置进行视图重新布局
		this.measure(0, 0);
		if( contentView!=null )
		{
			contentView.measure(0, 0);
			switch( this.position )
			{
			case LEFT: {
				//视图左右分布
				this.alignHorizontally();
				// With LEFT, the content is to the left of the marker, so the view shifts left by
				// the content width. It also rises by half the height difference because the
				// marker is centred vertically; a view 100 tall with a 60-tall marker rises 20.
				left -= this.contentView.getMeasuredWidth();
				top -= this.getMeasuredHeight()/2-this.markerView.getMeasuredHeight()/2;
			}break;
			case TOP: {
				//视图上下分布
				this.alignVertically();
				left -= this.getMeasuredWidth()/2-this.markerView.getMeasuredWidth()/2;
				// With TOP, the content is above the marker, so the view rises by the content
				// height and shifts left so the horizontally centred marker stays on the point.
				top -= this.contentView.getMeasuredHeight();
			}break;
			case RIGHT: {
				//视图左右分布
				this.alignHorizontally();
				// With RIGHT, the marker is the first child, so only the vertical centring offset
				// applies.
				top -= this.getMeasuredHeight()/2-this.markerView.getMeasuredHeight()/2;
			}break;
			case BOTTOM: {
				//视图上下分布
				this.alignVertically();
				// With BOTTOM, the marker is on top, so only the horizontal centring offset
				// applies.
				left -= this.getMeasuredWidth()/2-this.markerView.getMeasuredWidth()/2;
			}break;
			}
		}
		// The margins are stored here, but they take effect only through the clamping pass that
		// follows.
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		//确保戳记视图不超出父视图范围
		this.dragMarkerBy(0, 0);
	}
	
	/** 将当前图钉在父视图中移动指定的位移，同时更新位置。*/
	private void dragMarkerBy(int dx, int dy)
	{
		// Bounds come from the mapView field, not from the current parent.
		if( this.mapView==null ) return ;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
		int left = layoutParams.leftMargin + dx;
		int top = layoutParams.topMargin + dy;
		int minLeft=0, maxLeft=0, minTop=0, maxTop=0;
		//根据当前戳记视图布局方式、戳记视图位置限制、范围
		if( contentView!=null )
		{
			// Each case sets the bounds so that the marker itself stays fully inside the map,
			// while the content may run past an edge. With LEFT, for example, minLeft lets the
			// content slide off to the left until the marker reaches x 0, and maxTop puts the
			// marker's bottom on the map's bottom edge. The sizes used are those of the last
			// measure.
			switch( this.position )
			{
			case LEFT: {
				minLeft = 0-this.contentView.getMeasuredWidth();
				maxLeft = this.mapView.getWidth()-this.getMeasuredWidth();
				minTop = -(this.getMeasuredHeight()/2-this.markerView.getMeasuredHeight()/2);
				maxTop = (this.mapView.getHeight()-(this.getMeasuredHeight()-
						( this.getMeasuredHeight()/2-this.markerView.getMeasuredHeight()/2 )));
			}break;
			case RIGHT: {
				//视图左右分布
				minLeft = 0;
				maxLeft = this.mapView.getWidth()-this.markerView.getMeasuredWidth();
				minTop = -(this.getMeasuredHeight()/2-this.markerView.getMeasuredHeight()/2);
				maxTop = (this.mapView.getHeight()-(this.getMeasuredHeight()-
						( this.getMeasuredHeight()/2-this.markerView.getMeasuredHeight()/2 )));
			}break;
			case TOP: {
				//视图上下分布
				minLeft = 0-(this.getMeasuredWidth()/2-this.markerView.getMeasuredWidth()/2);
				maxLeft = this.mapView.getWidth()-
						(this.getMeasuredWidth()/2+this.markerView.getMeasuredWidth()/2);
				minTop = -this.contentView.getMeasuredHeight();
				maxTop = (this.mapView.getHeight()-this.getMeasuredHeight());
			}break;
			case BOTTOM: {
				//视图上下分布
				minLeft = 0-(this.getMeasuredWidth()/2-this.markerView.getMeasuredWidth()/2);
				maxLeft = this.mapView.getWidth()-
						(this.getMeasuredWidth()/2+this.markerView.getMeasuredWidth()/2);
				minTop = 0;
				maxTop = (this.mapView.getHeight()-this.markerView.getMeasuredHeight());
			}break;
			}
		}
		else
		{
			// With no content the view is just the marker. In a 480x800 map with a 40x60 marker, a
			// left of 470 clamps to 440.
			minLeft = 0;
			maxLeft = this.mapView.getWidth()-this.markerView.getMeasuredWidth();
			minTop = 0;
			maxTop = this.mapView.getHeight()-this.markerView.getMeasuredHeight();
		}
		//判断left和top是否超过父窗口限制
		if( left<minLeft ) left = minLeft;
		else if( left>maxLeft ) left = maxLeft;
		// A lower bound is checked first, so when the map is smaller than the marker and max falls
		// below min, the value ends at min.
		if( top<minTop ) top = minTop;
		else if( top>maxTop ) top = maxTop;
		//重置参数信息
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		// Re-measures and writes an exact width and height so the parent gives the view its
		// natural size; setLayoutParams then triggers a new layout.
		this.measure(0, 0);
		int newWidth = this.getMeasuredWidth();
		int newHeight = this.getMeasuredHeight();
		layoutParams.width = newWidth;
		layoutParams.height = newHeight;
		this.setLayoutParams(layoutParams);
	}
	
	/** 设置内容视图为水平分布，同时调整markerView使图钉视图居中*/
	private void alignHorizontally()
	{
		contentView.measure(0, 0);
		int contentHeight = contentView.getMeasuredHeight();
		markerView.measure(0, 0);
		int markerHeight = markerView.getMeasuredHeight();
		LinearLayout.LayoutParams markerLayoutParams = 
				(LinearLayout.LayoutParams)markerView.getLayoutParams();
		// Centres the marker against the content; content 80 tall with a 40-tall marker gives a
		// top margin of 20, and a marker taller than the content gives a negative margin.
		markerLayoutParams.topMargin = contentHeight/2-markerHeight/2;
		markerLayoutParams.leftMargin = 0;
		markerLayoutParams.width = markerView.getMeasuredWidth();
		markerLayoutParams.height = markerHeight;
		markerView.setLayoutParams(markerLayoutParams);
	}
	
	/** 设置内容视图为垂直分布，同时调整markerView使图钉视图居中*/
	private void alignVertically()
	{
		contentView.measure(0, 0);
		int contentWidth = contentView.getMeasuredWidth();
		markerView.measure(0, 0);
		int markerWidth = markerView.getMeasuredWidth();
		LinearLayout.LayoutParams markerLayoutParams = 
				(LinearLayout.LayoutParams)markerView.getLayoutParams();
		// Same centring along the horizontal axis; content 120 wide with a 40-wide marker gives a
		// left margin of 40.
		markerLayoutParams.leftMargin = contentWidth/2-markerWidth/2;
		markerLayoutParams.topMargin = 0;
		markerLayoutParams.width = markerWidth;
		markerLayoutParams.height = markerView.getMeasuredHeight();
		markerView.setLayoutParams(markerLayoutParams);
	}
	
	/** 获取被点中的点位置坐标*/
	public GeoPoint getPickedPoint()
	{
		MapView mapView = this.mapView;
		EzMap map = null;
		if( mapView==null||(map=mapView.getMap())==null ) return null;
		//得到位置
		int left = 0, top = 0;
		//注意图钉视图内部有空间，最终显示到屏幕上的图钉是在这里面的。
		left = this.getLeft() + markerView.getLeft();
		top = this.getTop() + markerView.getTop();
		// Adds the anchor fraction of the marker's laid-out size, and the compound assignment
		// truncates to int. A view at (100,200) whose marker sits at (0,30), 40x60 with anchor
		// (0.5,1.0), gives (120,290) in parent coordinates.
		left += markerView.getWidth() * anchorX;
		top += markerView.getHeight() * anchorY;
		Point point = new Point(left, top);
		return mapView.getMap().toMapPoint(point);
	}
	
	/** 重写onMeasure回调*/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/** 图钉Marker视图*/
	private class PickerMarker extends ImageView implements View.OnTouchListener
	{
		
		public PickerMarker(Context context) {
			super(context);
			this.setOnTouchListener(this);
			this.gestureDetector = new GestureDetector(context, new TapListener());
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A custom drawable is measured normally by ImageView and honours the specs.
			if( !PointPickerView.this.usesDefaultMarker ) {
				//按实际点选图钉图片设置值
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				Drawable dr = this.getDrawable();
				if( dr==null ) return ;
				//按默认点选图钉图片计算大小
				//适用于不同分辨率导致图标大小需要不同
				float density = MapUtils.getDensity(this.getContext());
				int width = 0, height = 0;
				// An intrinsic size of zero or less means the drawable has none, so its minimum
				// size is used instead.
				width = dr.getIntrinsicWidth();
				if( width<=0 ) width = dr.getMinimumWidth();
				height = dr.getIntrinsicHeight();
				if( height<=0 ) height = dr.getMinimumHeight();
				this.setMeasuredDimension
					(View.MeasureSpec.makeMeasureSpec((int)(width*density),MeasureSpec.EXACTLY), 
						View.MeasureSpec.makeMeasureSpec((int)(height*density),MeasureSpec.EXACTLY));
			}
		}

		/**标记视图单机事件*/
		private GestureDetector gestureDetector;
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The gesture detector sees every event, and ImageView still handles pressed state and
			// clicks.
			gestureDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// This listener runs before onTouchEvent and returns false, so the same event still
			// reaches onTouchEvent and the gesture detector.
			switch( event.getAction() )
			{
			case MotionEvent.ACTION_DOWN:{
				//得到标识视图位置进行拖动
				PointPickerView.this.touchX = event.getRawX();
				PointPickerView.this.touchY = event.getRawY();
			}break;
			case MotionEvent.ACTION_MOVE:{
				// Raw screen coordinates are used because the marker moves while it is dragged, so
				// coordinates relative to the view would shift with it. Each delta is truncated to
				// int while the stored position keeps the full float, so fractions are dropped on
				// every event.
				int offsetX = (int)((event.getRawX()-PointPickerView.this.touchX));
				int offsetY = (int)((event.getRawY()-PointPickerView.this.touchY));
				PointPickerView.this.touchX = event.getRawX();
				PointPickerView.this.touchY = event.getRawY();
				PointPickerView.this.dragMarkerBy(offsetX,offsetY);
			}break;
			}
			return false;
		}
	}
	
	/** 标识单击事件*/
	private class TapListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// onSingleTapConfirmed fires only after the detector rules out a double tap, so a drag
			// does not report a pick.
			if( PointPickerView.this.pickerListener!=null )
				PointPickerView.this.pickerListener.onPointPickerClick(
						PointPickerView.this.getPickedPoint());
			return super.onSingleTapConfirmed(e);
		}
		
	}
}
