/*
 * Manages one popup view that floats over a point on the map inside a MapView. setContent adds the
 * view to mapView at wrap-content size, keeps it hidden, and sends its clicks through a shared
 * ContentClickListener to the registered OnInfoWindowClickListener. show makes it visible and
 * calls refresh. refresh turns the geographic point into screen pixels through the map and sets
 * the view's margins so that its bottom center sits on that point, shifted by the offsets.
 * setPoint and move only store the point, so the view moves only when refresh or show runs next.
 */
package com.zaltetia.android.maps.v3;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;

/**
 * 地图上的气泡信息窗口，通常和MapView结合使用。
 * 每一个MapView对象使用一个气泡。
 *
 */
public class InfoWindow
{
    /**
     * 仅显示标题和摘要文字的默认气泡视图。
     */
    public static class DefaultInfoView extends LinearLayout{
        private TextView titleView = null;
        private TextView snippetView = null;

        /**
         * Builds a vertical stack with a title above a snippet, with a nine-patch background when
         * the asset loads.
         */
        public DefaultInfoView(Context context) {
            super(context);
            Drawable infoDrawable = MapUtils.loadNinePatchDrawable(getResources(), "/assets/infowindow_bg.9.png");
            // If the background asset cannot be loaded, the view keeps its default background
            // rather than failing.
            if (infoDrawable != null) {
                setBackgroundDrawable(infoDrawable);
            }
            setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 5);
            titleView = new TextView(getContext());
            addView(titleView, params);

            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels; the snippet has a 40-pixel bottom margin against 10 at the
            // title's top.
            params.setMargins(10, 5, 10, 40);
            snippetView = new TextView(getContext());
            addView(snippetView, params);
        }
        public void setTitle(String title){
            titleView.setText(title);
        }
        public void setSnippet(String snippet){
            snippetView.setText(snippet);
        }
    }
    /**
     * 当气泡被点击时触发此接口，
     */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    /**
     * Geographic anchor of the bubble; it is kept while the bubble is hidden and reused by the
     * next show().
     */
    private GeoPoint point = null;
    /**
     * Pixel shifts that refresh subtracts from the computed left and top margins.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private View content = null;
    private MapView mapView = null;
    /**
     * One instance is created in the constructor and attached to each content view. It reads
     * clickListener at click time, so replacing the listener needs no reattaching.
     */
    private ContentClickListener contentClickListener = null;
    private OnInfoWindowClickListener clickListener = null;


    public InfoWindow(MapView mapView) {
        this.mapView = mapView;
        this.contentClickListener = new ContentClickListener();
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
    /**
     * 隐藏气泡。
     */
    public void hide() {
        if (this.content != null) {
            this.content.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 移动气泡到指定位置。
     *
     * @param point 新的地理坐标
     */
    public void move(GeoPoint point) {
        // Only stores the point; the bubble stays where it is until refresh or show runs.
        setPoint(point);
    }
    /**
     * 判断气泡当前是否处于可见状态。
     */
    public boolean isShowing() {
        if (this.content != null) {
            if (this.content.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
    /**
     * 根据气泡的地理位置更新其在屏幕上的位置和大小。
     */
    public void refresh() {
        // Returns early while the view is hidden, the point is missing or invalid, or the map or
        // its projection is unavailable; the layout is then left unchanged.
        if (!isShowing()) {
            return;
        }

        if (point == null || !point.isValid()) {
            return;
        }
        if (content == null) {
            return;
        }
        if (mapView == null) {
            return;
        }
        if (mapView.getMap() == null) {
            return;
        }

        PointF pt = mapView.getMap().toScreenPoint(point);
        if (pt == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)content.getLayoutParams();
        if(layoutParams == null){
            return ;
        }
        // Measuring with UNSPECIFIED specs gives the content's natural size, which the bubble then
        // uses as its fixed width and height.
        content.measure(0, 0);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        // Example: with the point at (300,500), w 200, h 100 and zero offsets, x = 300-100 = 200
        // and y = 500-100 = 400, so the bottom center lands on the point. Because w/2 is integer
        // division, w 201 also gives 100.
        int x = (int)(pt.x - w/2 - offsetX);
        int y = (int)(pt.y - h - offsetY);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.width = w;
        layoutParams.height = h;
        // Writing the params back makes the parent lay out the view again at the new margins.
        content.setLayoutParams(layoutParams);
    }
    /**
     * 设置气泡的显示内容。
     *
     * @param content 气泡视图
     */
    public void setContent(View content) {
        if (mapView == null) {
            return;
        }
        if (this.content != null) {
            // Passing the current view again returns early, keeping its visibility and click
            // wiring.
            if (this.content.equals(content)) {
                return;
            }
            // The previous content is removed from mapView before the new one is added, so only
            // one bubble view is attached at a time.
            mapView.removeView(this.content);
            this.content = null;
        }
        this.content = content;
        // New content starts hidden; it appears only when show() is called.
        content.setVisibility(View.INVISIBLE);
        content.setOnClickListener(this.contentClickListener);
        // Added with wrap-content size; refresh later reads these params as
        // FrameLayout.LayoutParams.
        mapView.addView(content, FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * 设置气泡偏移量，默认为0，表示气泡正好显示在指定点的上方。
     *
     * @param x 指定的气泡偏移量
     * @param y 指定的气泡偏移量
     */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }
    /**
     * 设置气泡的显示位置。
     *
     * @param point 气泡的显示位置
     */
    public void setPoint(GeoPoint point) {
        this.point = point;
    }
    /**
     * 强制显示当前气泡。
     */
    public void show() {
        if (this.content != null) {
            this.content.setVisibility(View.VISIBLE);
            // Visibility is set before refresh, because refresh returns at once unless isShowing
            // is true.
            refresh();
        }
    }
    /**
     * 在指定的位置显示当前类型的气泡。
     *
     * @param geoPoint 指定的位置点
     */
    public void show(GeoPoint geoPoint) {
        // An invalid or null point leaves the stored point and the visibility untouched.
        if (geoPoint == null || !geoPoint.isValid()) {
            return;
        }
        setPoint(geoPoint);
        show();
    }
    /**
     * 在指定的位置以指定的内容显示气泡。
     *
     * @param geoPoint 指定的位置点
     * @param view 气泡视图
     */
    public void show(GeoPoint geoPoint,View view) {
        if (geoPoint == null || !geoPoint.isValid()) {
            return;
        }
        setPoint(geoPoint);
        // The content is replaced before show(), so the new view is the one that is made visible
        // and positioned.
        setContent(view);
        show();
    }
    /**
     * 为此气泡注册单击事件监听器。
     *
     * @param listener 单击事件监听对象
     */
    public void setOnInfoWindowClickListner(OnInfoWindowClickListener listener)
    {
        this.clickListener = listener;
    }
    private class ContentClickListener implements View.OnClickListener
    {
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onInfoWindowClick();
            }
        }
    }
}
