/*
 * Positions one caller-supplied view over a MapView so that it hangs above a geographic point.
 * setContent adds the view as an invisible child of the map view, show makes it visible and calls
 * refresh, and refresh converts the point to screen pixels and rewrites the view's FrameLayout
 * margins. The map view also calls refresh on each map position change, so a shown window follows
 * panning and zooming. Clicks on the content go through one shared listener to the
 * OnInfoWindowClickListener.
 */
package com.zaltetia.android.maps.v3;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.util.MapUtils;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class InfoWindow {
	private GeoPoint point = null;
	private int offsetX = 0;
	private int offsetY = 0;
	private View content = null;
	private MapView mapView = null;
	private ContentClickListener clickListener = null;
	private OnInfoWindowClickListener onInfoWindowClickListener=null;
	public InfoWindow(MapView mapView) {
		this.mapView = mapView;
		// One listener instance is attached to every content view and reads
		// onInfoWindowClickListener at click time, so the callback can be replaced after the
		// content is set.
		clickListener=new ContentClickListener();
	}

	public View getContent() {
		return content;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public GeoPoint getPoint() {
		return point;
	}

	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public static class DefaultInfoView extends LinearLayout {
		private TextView titleView=null;
		private TextView snippetView=null;
		public DefaultInfoView(Context context){
			super(context);
			Drawable drawable = MapUtils.loadNinePatchDrawable(getResources(), "/assets/infowindow_bg.9.png");
			if(drawable!=null){
				this.setBackgroundDrawable(drawable);				
			}
			this.setOrientation(LinearLayout.VERTICAL);			
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);			
			params.setMargins(10,10,10,5);
			this.titleView=new TextView(getContext());
			this.addView(titleView,params);			
			// A fresh params object is needed because addView keeps the one passed in; reusing it
			// would give the title the snippet's margins.
			params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);			
			params.setMargins(10, 5, 10, 40);
			this.snippetView=new TextView(getContext());
			this.addView(snippetView,params);			
			
		}
		public void setTitle(String title){
			this.titleView.setText(title);
		}
		public void setSnippet(String snippet){
			this.snippetView.setText(snippet);
		}
	}

	public void hide() {
		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}
	}

	public void move(GeoPoint point) {
		// Only stores the point; the view moves on the next refresh, which show or a map change
		// triggers.
		this.setPoint(point);
	}
	
	


	public boolean isShowing() {
		if (content != null) {
			if (content.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	public void refresh() {
		if(!this.isShowing()){
			return ;
		}
		if (this.point == null || !this.point.isValid()
				|| this.content == null
				||this.mapView==null || this.mapView.getMap()==null) {
			return;
		}
		
		PointF pt = mapView.getMap().toScreenPoint(point);
		if (pt == null) {
			return;
		}
		// The cast holds because setContent adds the view to the MapView, which is a FrameLayout.
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)this.content.getLayoutParams();
		if(params==null){
			return ;
		}
		// Measuring with unspecified specs (0) gives the content's natural size, whatever the map
		// view's size.
		this.content.measure(0, 0);
		int w=this.content.getMeasuredWidth();
		int h=this.content.getMeasuredHeight();
		// Centres the content horizontally on the point and puts its bottom edge on it: point
		// (300, 500), content 200 by 100 and offsets 0 give left 200 and top 400; positive offsets
		// shift the view left and up.
		int left=(int)(pt.x-w/2-this.offsetX);
		int top=(int)(pt.y-h-this.offsetY);
		params.leftMargin=left;
		params.topMargin=top;	
		params.width=w;
		params.height=h;
		this.content.setLayoutParams(params);
	}

	public void setContent(View view) {
		if(this.mapView==null){
			return;
		}
		if (this.content != null) {
			// Passing the current view again keeps it attached and keeps its visibility.
			if(this.content.equals(view)){
				return;
			}
			mapView.removeView(this.content);
			this.content = null;
		}

		this.content = view;
		// view must be non-null; new content starts hidden until show is called.
		this.content.setVisibility(View.INVISIBLE);
		this.content.setOnClickListener(clickListener);
		mapView.addView(this.content, FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);		
	}

	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public void setPoint(GeoPoint p) {
		this.point = p;
	}

	public void show() {
		if (this.content != null) {
			// Visibility is set first because refresh returns early while the content is not
			// visible.
			this.content.setVisibility(View.VISIBLE);
			this.refresh();
		}
	}

	public void show(GeoPoint p) {
		if(p==null || !p.isValid()){
			return;
		}
		this.setPoint(p);
		this.show();
	}

	public void show(GeoPoint p,View view){
		if(p==null || !p.isValid()){
			return;
		}
		this.setPoint(p);
		// The point is stored before the content, so the show below positions the new view at p.
		this.setContent(view);
		this.show();
	}
	
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public static interface OnInfoWindowClickListener{
		public void onInfoWindowClick();
	}
	
	public void setOnInfoWindowClickListner(OnInfoWindowClickListener listener){
		onInfoWindowClickListener=listener;
	}
	
	private class ContentClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(onInfoWindowClickListener!=null){
				onInfoWindowClickListener.onInfoWindowClick();
			}
		}
		
	}
}
