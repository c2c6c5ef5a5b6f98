/*
 * Gives callers one object for driving a map. Layer, camera, zoom, projection, gesture and
 * listener calls are passed on to the MapSurfaceView held in engine. Each method that reads engine
 * first checks it for null and, when it is null, returns a fixed fallback (0, null, NaN, 1.0 or
 * 30) or does nothing. On-screen controls, the info window and the point picker are reached
 * through child views held by mapView. Both fields are package-private and are assigned outside
 * this class, so results depend on those fields being set before calls are made.
 */
package com.zaltetia.android.maps.v3;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.view.PointPickerView;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.layers.Layer;

/**
 * 代表地图对象，各种操作通常都在此类中完成。
 * <p>我们建议通过MapView的getMap方法来获取一个Map实例。
 *
 */
public final class EzMap
{
    /**
     * Holds the overlay child views this class reads: infoWindow, infoWindowHolder, compassButton,
     * locateButton, logoView, scaleView and zoomControl.
     */
    MapView mapView = null;
    /**
     * Target of every map-state call; while it is null, getters return their fallback values and
     * setters and listener registrations have no effect.
     */
    MapSurfaceView engine = null;

    /**
     * Stored in engine.mapChangeListener by setOnMapChangeListener and read back by
     * getOnMapChangeListener.
     */
    public interface OnMapChangeListener
    {
        /**
         *
         * @param center 地图中心点
         * @param zoom 缩放级别
         * @param rotate 旋转角度
         * @param tilt 倾斜度
         */
        public void onMapChanged(GeoPoint center, float zoom, float rotate, float tilt);
    }

    /**
     * 当发生双击事件时，触发此类接口，提供点击点的地理信息。
     *
     */
    public interface OnMapDoubleClickListener
    {
        void onMapDoubleClick(GeoPoint geo);
    }

    /**
     * 当发生长时点击事件时，触发此类接口，提供点击点的地理信息。
     *
     */
    public interface OnMapLongClickListener
    {
        void onMapLongClick(GeoPoint geo);
    }

    /**
     * 当发生点击事件时，触发此类接口，提供点击点的地理信息。
     *
     */
    public interface OnMapClickListener
    {
        void onMapClick(GeoPoint geo);
    }

    /**
     * 回调返回给定的地图屏幕快照的图像对象。
     *
     */
    public interface OnMapScreenShotListener
    {
        void onMapScreenShot(Bitmap bitmap);
    }

    /**
     * Reports changes in map or layer state through the STATUS values below.
     */
    public interface OnStatusChangeListener
    {
        public enum STATUS
        {
            /** 地图初始化失败的事件。 */
            INITIALIZATION_FAILED,
            /** 地图初始化完成的事件。 */
            INITIALIZED,
            LAYER_LOADED,
            LAYER_LOADING_FAILED
        }

        void onStatusChanged(STATUS status);
    }

    /**
     * 点选框相对于点的位置。允许在点的四个方向进行调整。
     *
     */
    public enum PointPickerViewPosition
    {
        /** 位于指定点的左边。 */
        LEFT,
        /** 位于指定点的上方。 */
        TOP,
        /** 位于指定点的右边。 */
        RIGHT,
        /** 位于指定点的下方。 */
        BOTTOM
    }

    /**
     * 点选框点击回调接口。
     *
     */
    public interface OnPointPickerClickListener
    {
        /**
         * 回调返回点选框中心点的位置。
         *
         * @param position 点选框中心点的信息
         */
        void onPointPickerClick(GeoPoint position);
    }


    /**
     * 向地图添加新的图层。
     *
     * @param newLayer 将被添加的图层
     * @return 返回添加结果，图层为null或地图未就绪时返回0
     */
    public int addLayer(Layer newLayer) {
    	// A null layer returns 0 without reaching engine, which is the same result as a missing
    	// engine, so the return value cannot tell these two cases apart.
    	if(newLayer == null){
    		return 0;
    	}
    	if(engine != null){
    		return engine.addLayer(newLayer);
    	}
        return 0;
    }

    /**
     * 向地图添加新的图层。
     *
     * @param newLayer 将被添加的图层
     * @param index 图层的显示顺序号，0-maxValue
     * @return 返回添加结果，参数无效或地图未就绪时返回0
     */
    public int addLayer(Layer newLayer, int index) {
    	if(newLayer == null){
    		return 0;
    	}
    	// Only negative indexes are rejected here; any upper bound is left to engine.addLayer.
    	if(index < 0){
    		return 0;
    	}
    	if(engine != null){
    		return engine.addLayer(newLayer,index);
    	}
    	return 0;
    }

    /**
     * 批量地向地图添加一组新的图层。
     *
     * @param layers 将被添加的图层组
     * @return 返回添加结果，图层组为空或地图未就绪时返回0
     */
    public int addLayers(Layer[] layers) {
    	if(layers == null){
    		return 0;
    	}
    	// An empty array returns 0 without calling engine, the same as a null array.
    	if(layers.length <= 0){
    		return 0;
    	}
    	if(engine != null){
           return engine.addLayers(layers);
    	}
        return 0;
    }

    /**
     * 使地图定位到指定的点，该点位于地图的中心。
     *
     * @param point 将要定位到的点
     * @param smooth 是否平滑地滚动至指定的点
     */
    public void centerAt(GeoPoint point, boolean smooth) {
    	if(engine != null){
    		engine.setCenter(point, smooth);
    	}
    }

    /**
     * 返回此地图的中心点。
     *
     * @return 此地图的中心点位置
     */
    public GeoPoint getCenter() {
    	if(engine != null){
    		if(engine.getCenter() != null){
    			// Builds a new GeoPoint from the engine center's coordinate, so the caller gets a
    			// separate GeoPoint object rather than the engine's own instance.
    			return new GeoPoint(engine.getCenter().getCoordinate());
    		}
    	}
        return null;
    }

    /**
     * 将地图单位由经纬度的度数换算为米。
     *
     * @param degree 以经纬度的度数表示的距离值，单位为度
     * @return 返回米为单位的距离值
     */
    public double degreesToMeters(double degree) {
    	if(engine == null){
    		// NaN marks a missing engine; callers must test for it with Double.isNaN, because NaN
    		// == NaN is false.
    		return Double.NaN;
    	}
        return engine.degreesToMeters(degree);
    }

    /**
     * 返回当前地图的总地理范围。
     *
     * @return 返回此地图当前覆盖的地理范围
     */
    public Envelope getExtent() {
    	if(engine == null){
    		return null;
    	}
        // Wraps the engine extent in a new Envelope object instead of handing out the engine's
        // instance.
        return new Envelope(engine.getExtent());
    }

    /**
     * 根据图层的索引号获取对应图层。
     *
     * @param index 图层的索引号
     * @return 返回要获取的图层。
     */
    public Layer getLayer(int index) {
    	if(engine == null){
    		return null;
    	}
        return engine.getLayer(index);
    }

    /**
     * 返回地图上的所有图层。
     *
     * @return 返回此地图上包含的所有图层，地图未就绪时返回null。
     */
    public Layer[] getLayers() {
    	if(engine == null){
    		return null;
    	}
        return engine.getLayers();
    }

    /**
     * 获取当前地图的最小缩放级别。
     */
    public float getMinZoomLevel(){
        if(engine == null){
            // Together with the 30f fallback in getMaxZoomLevel, this gives a range of 0 to 30
            // when no engine is present.
            return 0;
        }
        return engine.getMinZoom();
    }
    /**
     * 获取当前地图的最大级别。
     */
    public float getMaxZoomLevel(){
        if(engine == null){
            return 30f;
        }
        return engine.getMaxZoom();
    }

    /**
     * 获取当前地图的旋转角度。
     */
    public float getRotate(){
        if(engine == null){
            return 0;
        }
        return engine.getRotateAngle();
    }
    /**
     * Reports the engine's width and height, not the device screen size; both are 0 until engine
     * is set.
     */
    public int getScreenWidth(){
    	if(engine != null){
    		return engine.getWidth();
    	}
    	return 0;
    }
    public int getScreenHeight(){
        if(engine != null){
            return engine.getHeight();
        }
        return 0;
    }

    /**
     * 获取当前地图的坐标参考系。
     */
    public SpatialReference getSpatialReference() {
    	if(engine == null){
    		return null;
    	}
        return engine.getSpatialReference();
    }

    /**
     * 获取当前地图的显示分辨率。
     */
    public double getResolution() {
    	if(engine != null){
    		return engine.getResolution();
    	}
        return Double.NaN;
    }
    /**
     * 获取当前地图所使用的最小分辨率。
     */
    public double getMinResolution(){
    	if(engine != null){
    		return engine.getMinResolution();
    	}
        return Double.NaN;
    }
    /**
     * 获取当前地图所使用的最大分辨率。
     */
    public double getMaxResolution(){
    	if(engine != null){
    		return engine.getMaxResolution();
    	}
        return Double.NaN;
    }

    /**
     * 获取此地图上的气泡对象。
     */
    public InfoWindow getInfoWindow() {
        // Reads the window directly from mapView and does not depend on engine.
        return mapView.infoWindow;
    }

    /**
     * 获取此地图当前的屏幕快照，即当前显示状态的图像对象 。
     *
     * @param listener 回调给定地图屏幕快照的图像对象
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
    	if(engine == null){
    		return;
    	}
    	// The bitmap is delivered through the listener rather than returned; with no engine, the
    	// listener is never called.
    	engine.requestScreenShot(listener);
    }

    /**
     * 获取点选框中心位置的地理坐标。
     *
     * @return 返回指定点的地理坐标，没有点选框时返回null
     */
    public GeoPoint getPositionOfPointPicker() {
        // The point picker is the PointPickerView held in mapView.infoWindowHolder; without one
        // there is no picked point.
        PointPickerView view = mapView.infoWindowHolder;
        if(view != null){
            return view.getPickedPoint();
        }
        return null;
    }

    /**
     * 获取当前地图的倾斜角度。
     */
    public float getTilt()
    {
    	if(engine == null){
    		return 0;
    	}
        return engine.getTilt();
    }

    /**
     * 获取当前地图的缩放级别。
     */
    public float getZoom()
    {
    	if(engine == null){
    		return 0;
    	}
        return engine.getZoom();
    }

    /**
     * 获取当前地图的显示比例尺。
     */
    public double getScale()
    {
        if(engine != null){
            return engine.getScale();
        }
        return Double.NaN;
    }

    /**
     * 获取当前地图的比例尺因子。
     */
    public double getScaleFactor()
    {
        if(engine == null){
            // The 1.0 fallback stands in for an unscaled factor when no engine exists.
            return 1.0;
        }
        return engine.getFactor();
    }

    /**
     * 获取当前地图的可视范围。
     */
    public Envelope getEnvelopeOfVisibleMap()
    {
    	if(engine == null){
    		return null;
    	}
    	// The visible envelope is computed from the center, the resolution and the engine's pixel
    	// width and height through MapUtils, separately from getExtent.
    	GeoPoint point = engine.getCenter();
    	if(point == null){
    		return null;
    	}
    	double resolution = engine.getResolution();
        return MapUtils.computeEnvelope(point.getX(), point.getY(), resolution, engine.getWidth(),engine.getHeight());
    }
    /**
     * 获取当前地图的单击事件监听对象实例。
     */
    public OnMapClickListener getOnMapClickListener()
    {
    	// Returns whatever was last stored by setOnMapClickListener, or null if no engine exists.
    	if(engine != null){
    		return engine.mapClickListener;
    	}
        return null;
    }
    /**
     * 获取当前地图的长按事件监听对象实例。
     */
    public OnMapLongClickListener getOnMapLongClickListener()
    {
    	if(engine != null){
    		return engine.mapLongClickListener;
    	}
        return null;
    }
    /**
     * 获取当前地图的双击事件监听对象实例。
     */
    public OnMapDoubleClickListener getOnMapDoubleClickListener()
    {
    	if(engine != null){
    		return engine.mapDoubleClickListener;
    	}
        return null;
    }
    /**
     * 获取当前地图的变化事件监听对象实例。
     */
    public OnMapChangeListener getOnMapChangeListener() {
    	if(engine != null){
    		return engine.mapChangeListener;
    	}
        return null;
    }

    /**
     * 将地图单位由米转换为经纬度的度数。
     *
     * @param meter 米为单位的距离值
     * @return 返回以经纬度的度数表示的距离值，单位为度
     */
    public double metersToDegrees(double meter) {
    	// Inverse of degreesToMeters, with the same NaN fallback when engine is null.
    	if(engine == null){
    		return Double.NaN;
    	}
        return engine.metersToDegrees(meter);
    }


    /**
     * 移除指定的图层。
     *
     * @param removedLayer 将被移除的指定图层
     */
    public void removeLayer(Layer removedLayer) {
    	if(engine != null){
    		engine.removeLayer(removedLayer);
    	}
    }

    /**
     * 根据图层索引号，移除指定的图层。
     *
     * @param index 索引号
     */
    public void removeLayer(int index) {
    	if(engine != null){
    		engine.removeLayer(index);
    	}
    }
    /**
     * 移除地图上的所有图层。
     */
    public void removeAll() {
    	if(engine != null){
    		engine.clearLayers();
    	}
    }

    /**
     * 重新渲染地图，以当前中心点重新定位地图。
     */
    public synchronized void refreshMap() {
    	// Re-centers on the current center without animation. When engine is null, getCenter
    	// returns null and centerAt does nothing. The lock is on this EzMap, and because no other
    	// method here is synchronized, it only serializes refreshMap calls.
    	centerAt(getCenter(),false);
    }


    /**
     * 设置地图显示范围。
     *
     * @param extent 地图显示范围
     */
    public void setExtent(Envelope extent) {
    	// The envelope is passed to engine as given; this method does no null or validity check on
    	// it.
    	if(engine != null){
    		engine.zoomToExtent(extent);
    	}
    }

    /**
     * 设置当前地图的最小缩放级别。
     *
     * @param levelMin 指定最小缩放级别
     */
    public void setMinZoomLevel(float levelMin)
    {
    	if(engine != null){
    		engine.setMinZoom(levelMin);
    	}
    }

    /**
     * 设置当前地图的最大缩放级别。
     *
     * @param levelMax 指定最大缩放级别
     */
    public void setMaxZoomLevel(float levelMax)
    {
    	if(engine != null){
    		engine.setMaxZoom(levelMax);
    	}
    }
    /**
     * 设置当前地图的旋转角度。
     *
     * @param rotateAngle 指定的旋转角度
     */
    public void setRotateAngle(float rotateAngle, boolean smooth)
    {
    	if(engine != null){
    		engine.setRotation(rotateAngle,smooth);
    	}
    }

    /**
     * 设置当前地图的倾斜角度
     *
     * @param tiltAngle 指定的倾斜角度
     */
    public void setTiltAngle(float tiltAngle, boolean smooth)
    {
    	if(engine != null){
    		engine.setTilt(tiltAngle,smooth);
    	}
    }

    /**
     * 为此地图注册地图变化事件监听器。
     *
     * @param listener 地图变化事件监听对象
     */
    public void setOnMapChangeListener(OnMapChangeListener listener) {
    	// The listener is kept only on engine; if engine is still null, this call discards it and
    	// does not keep it for later.
    	if(engine != null){
    		engine.mapChangeListener = listener;
    	}
    }

    /**
     * 为此地图注册点击事件监听器。
     *
     * @param listener 点击事件监听对象
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    	if(engine != null){
    		engine.mapClickListener = listener;
    	}
    }

    /**
     * 为此地图注册双击事件的监听器。
     *
     * @param listener 双击事件监听对象
     */
    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
    	if(engine != null){
    		engine.mapDoubleClickListener = listener;
    	}
    }

    /**
     * 为此地图注册长按事件监听对象。
     *
     * @param listener 长按事件监听对象
     */
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    	if(engine != null){
    		engine.mapLongClickListener = listener;
    	}
    }

    /**
     * 注册点选框单击事件的监听器。
     * <p>当在点选框上单击时可获得点选框中心点的地理坐标。
     *
     * @param listener 点选框单击事件监听对象
     */
    public void setOnPointPickerClickListener(OnPointPickerClickListener listener) {
        // Registration is silently skipped when mapView has no point picker.
        if(mapView.infoWindowHolder != null){
            mapView.infoWindowHolder.setPickerClickListener(listener);
        }
    }

    /**
     * 设置是否在地图上显示指南针
     *
     * @param visible true：显示；false：隐藏
     */
    public void setCompassVisible(boolean visible)
    {
        // Hiding uses View.INVISIBLE, so the compass keeps its layout space. The same applies to
        // the locate button, logo, scale view and zoom control below.
        if(mapView.compassButton == null){
            return;
        }
        if(visible){
            mapView.compassButton.setVisibility(View.VISIBLE);
        }
        else{
            mapView.compassButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置是否在地图上显示定位控件。
     *
     * @param visible true：显示；false：隐藏
     */
    public void setMyLocationControlVisible(boolean visible)
    {
        if(mapView.locateButton == null){
            return;
        }
        if(visible){
            mapView.locateButton.setVisibility(View.VISIBLE);
        }
        else{
            mapView.locateButton.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 设置是否在地图上显示平台的水印标志
     *
     * @param visible true：显示；false：隐藏
     */
    public void setWaterMarkerVisible(boolean visible)
    {
        if(mapView.logoView == null){
            return;
        }
        if(visible){
            mapView.logoView.setVisibility(View.VISIBLE);
        }
        else{
            mapView.logoView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 设置是否在地图上显示比例尺
     *
     * @param visible true：显示；false：隐藏
     */
    public void setScaleViewVisible(boolean visible)
    {
        if(mapView.scaleView == null){
            return;
        }
        if(visible){
            mapView.scaleView.setVisibility(View.VISIBLE);
        }
        else{
            mapView.scaleView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 设置是否在地图上显示缩放控件
     *
     * @param visible true：显示；false：隐藏
     */
    public void setZoomControlsVisible(boolean visible)
    {
        if(mapView.zoomControl == null){
            return;
        }
        if(visible){
            mapView.zoomControl.setVisibility(View.VISIBLE);
        }
        else{
            mapView.zoomControl.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 设置点选框的外观。
     *
     * @param drawables 指定的点选框样式
     * @param offsetX 指定的点图标图像中心相对其左上角的偏移量
     * @param offsetY 指定的点图标图像中心相对其左上角的偏移量
     */
    public void setPointPickerDrawable(Drawable drawables, float offsetX, float offsetY){
        PointPickerView view = mapView.infoWindowHolder;
        if(view == null){
            return;
        }
        // The anchor offsets are set along with the drawable so the picker's reference point
        // matches the new image.
        view.setMarkerDrawable(drawables);
        view.setAnchor(offsetX,offsetY);
        // measure(0,0) passes MeasureSpec UNSPECIFIED with size 0, so the picker measures to its
        // natural content size.
        view.measure(0,0);
        if(view.isShown()){
            // A relayout is requested only while the picker is on screen.
            view.requestLayout();
        }
    }
    /**
     * 自行设置点选框内容。
     *
     * @param view 包含点选框内容的容器视图
     * @param position 点选框相对于点的位置，允许在点的四个方向进行调整
     */
    public void setPointPickerView(View view,PointPickerViewPosition position){
        PointPickerView pickerView = mapView.infoWindowHolder;
        if(pickerView == null){
            return;
        }
        // The given view and its side relative to the point are passed straight to the picker.
        pickerView.setContentView(view,position);
    }

    /**
     * 设置点选框可见，并将其显示在地图中心点。
     *
     * @param visible true：显示；false：隐藏
     */
    public void setPointPickerVisible(boolean visible){
        // With no engine, getCenter returns null and that null is passed on to showAt.
        setPointPickerVisible(visible,getCenter());
    }

    /**
     * 设置点选框可见性。
     *
     * @param visible true：显示；false：隐藏
     * @param point 点选框的地理位置
     */
    public void setPointPickerVisible(boolean visible,GeoPoint point){
        PointPickerView view = mapView.infoWindowHolder;
        if(view == null){
            return;
        }
        if(visible){
            // The view is made visible before showAt places it at the point.
            view.setVisibility(View.VISIBLE);
            view.showAt(point);
        }
        else{
            view.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 设置地图是否可以通过手势平移。
     *
     * @param pannable true to enable panning through gestures; false to disable
     */
    public void setPannableByGesture(boolean pannable) {
        // Panning is switched through engine.setPannable, while rotate, tilt and scale flags are
        // written directly on the touch dispatcher below.
        if (engine != null) {
            engine.setPannable(pannable);
        }
    }
    /**
     * 设置地图是否可以通过手势旋转。
     *
     * @param rotatable true to enable rotating through gestures; false to disable
     */
    public void setRotatableByGesture(boolean rotatable) {
        // Both engine and its touch dispatcher must exist, or the flag is not changed.
        if (engine != null && engine.getTouchDispatcher() != null) {
            engine.getTouchDispatcher().rotateEnabled = rotatable;
        }
    }
    /**
     * 设置地图是否可以通过手势改变倾斜角度。
     *
     * @param tiltable true to enable tilting through gestures; false to disable
     */
    public void setTiltableByGesture(boolean tiltable) {
        if (engine != null && engine.getTouchDispatcher() != null) {
            engine.getTouchDispatcher().tiltEnabled = tiltable;
        }
    }
    /**
     * 设置地图是否可以通过手势缩放或改变比例。
     *
     * @param scalable true to enable scaling or changing scale through gestures; false to disable
     */
    public void setScalableByGesture(boolean scalable) {
        if (engine != null && engine.getTouchDispatcher() != null) {
            engine.getTouchDispatcher().scaleEnabled = scalable;
        }
    }
    /**
     * 设置地图的比例尺因子。
     *
     * @param factor 指定的地图比例尺因子
     */
    public void setScaleFactor(double factor) {
        if (engine != null) {
            engine.setFactor(factor);
        }
    }

    /**
     * 将屏幕坐标转换为地理坐标。
     *
     * @param screen 屏幕坐标
     */
    public GeoPoint toMapPoint(Point screen){
        if(engine == null){
            return null;
        }
        // Both conversions return null when engine is null; toMapPoint takes integer pixels, while
        // toScreenPoint returns float pixels.
        return engine.screenToGeo(screen);
    }
    /**
     * 将地理坐标转换为屏幕坐标。
     *
     * @param geoPoint 地理坐标
     */
    public PointF toScreenPoint(GeoPoint geoPoint){
        if(engine == null){
            return null;
        }
        return engine.geoToScreen(geoPoint);
    }

    /**
     * 以指定的缩放级别缩放地图。
     *
     * @param level 指定的缩放级别
     * @param smooth 是否平滑滚动
     */
    public void zoomTo(float level, boolean smooth) {
        if(engine != null){
            // The level is passed to engine as given; this method does no clamping.
            engine.setZoom(level,smooth);
        }
    }

    /**
     * 放大一个级别。
     */
    public void zoomIn() {
        if(engine != null){
            // Adds one level and applies it without animation, keeping any fraction: 3.4 becomes
            // 4.4. This method applies no upper bound itself.
            float current = engine.getZoom();
            current = current+1;
            engine.setZoom(current,false);
        }
    }

    /**
     * 缩小一个级别，当前级别不大于1时不缩小。
     */
    public void zoomOut() {
        if(engine != null){
            float current = engine.getZoom();
            // Steps down only while the level is above 1: 1.5 becomes 0.5, while 1.0 is left
            // unchanged.
            if(current > 1){
                current = current - 1;
                engine.setZoom(current,false);
            }
        }
    }
}
