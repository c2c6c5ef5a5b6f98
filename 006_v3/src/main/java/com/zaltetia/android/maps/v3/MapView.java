/*
 * Hosts the OpenGL map surface and the on-screen controls stacked over it in one FrameLayout.
 * After construction, onCreate() must be called. It checks for OpenGL ES 2.0, creates a
 * MapSurfaceView that is its own renderer, and wraps it in an EzMap. It then adds the license
 * notice, compass, logo, scale bar, zoom buttons, location button and info-window holder, and
 * registers a map-change listener that keeps the compass, scale bar and info window in step with
 * the view. The development license methods set the flag and message that onCreate reads once, so
 * they take effect only if called before it. onDestroy() releases the surface.
 */
package com.zaltetia.android.maps.v3;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltetia.android.maps.v3.util.SpatialiteDatabase;
import com.zaltetia.android.maps.v3.view.CompassView;
import com.zaltetia.android.maps.v3.view.LocationButton;
import com.zaltetia.android.maps.v3.view.PointPickerView;
import com.zaltetia.android.maps.v3.view.ScaleBarView;
import com.zaltetia.android.maps.v3.view.WatermarkView;
import com.zaltetia.android.maps.v3.view.ZoomControls;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.layers.MyLocationLayer;
import com.zaltetia.srvlic.android.ILicense;
import com.zaltetia.srvlic.android.LicenseClient;
import com.zaltetia.srvlic.android.licensevalidate.DefaultLicenseValidator;
import com.zaltetia.srvlic.android.licensevalidate.name.IModuleNameComparer;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 地图展现组件，该组件要求硬件支持OpenGL ES 2.0 API。<br/>
 */
public class MapView extends FrameLayout {
    //类属性
    EzMap map = null;
    /**
     * Assigned only in onCreate on a device with OpenGL ES 2.0; getMap and the control handlers
     * read it directly.
     */
    MapSurfaceView mapSurface = null;
    InfoWindow infoWindow = null;
    // 开发期间使用的临时许可数据
    boolean developmentLicenseValid = false;
    /**
     * developmentLicenseValid and licenseError are set by the initLicenseAsDevelopement methods
     * and read once in onCreate. licenseError holds the exception message or a fixed text, and
     * when it is null the notice shows its fallback text.
     */
    String licenseError = null;
    //要显示的组件
    CompassView compassButton = null;
    ScaleBarView scaleView = null;
    PointPickerView infoWindowHolder = null;
    ZoomControls zoomControl = null;
    WatermarkView logoView = null;
    LocationButton locateButton = null;

    // 显示许可错误信息的组件
    TextView licenseMessageView = null;

    // 地图状态改变的监听器
    EzMap.OnStatusChangeListener statusChangeListener = null;

    /**
     * 创建地图时使用的投影坐标系
     */
    SpatialReference spatialReference = null;
    /**
     * 创建地图时使用的地图默认显示范围
     */
    Envelope extent = null;

    /**
     * 地图的构造函数，需要再调用onCreate()后才能使用
     * @param context
     */
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 使用指定的投影坐标系和默认显示范围创建地图
     * @param context
     * @param spatialReference 要使用的投影坐标系
     * @param extent 地图的默认显示范围
     */
    public MapView(Context context, SpatialReference spatialReference, Envelope extent) {
        // The other constructors leave spatialReference and extent null, and onCreate passes them
        // to the surface as they are.
        super(context);
        this.spatialReference = spatialReference;
        this.extent = extent;
    }

    /**
     * 获取地图，地图尚未初始化完成时返回null
     */
    public EzMap getMap(){
        // Requires onCreate to have run, because mapSurface is only assigned there. Until the
        // surface reports that it is initialized, the map is withheld.
        if(this.mapSurface.isInitialized())
            return this.map;
        else
            return null;
    }

    /**
     * 创建MapView后必须调用该函数，用于初始化MapView
     * @param bundle
     */
    public final void onCreate(Bundle bundle){
        // 动态添加组件，以完成地图控件的初始化
        ActivityManager am = (ActivityManager) this.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // 如果系统支持OpenGL ES 2.0
        if(am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000) {
            // Reached only when reqGlEsVersion, which holds the major version in its upper 16
            // bits, is at least 0x20000 (ES 2.0); otherwise onCreate throws RuntimeException and
            // adds nothing.
            mapSurface = new MapSurfaceView(getContext(), this);

            // Checks every GL call for errors and logs each call.
            mapSurface.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
            // The client version must be set before setRenderer, which starts the render thread.
            // The surface is its own renderer and draws only when a render is requested.
            mapSurface.setEGLContextClientVersion(2);
            mapSurface.setRenderer(mapSurface);
            mapSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            LayoutParams mapViewParam = new LayoutParams( LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
            // Added first, so each overlay added later is drawn above it.
            this.addView(mapSurface, mapViewParam);

            mapSurface.setSpatialReference(this.spatialReference);
            mapSurface.setExtent(this.extent);

            // The EzMap gets package-level references to the engine and to this view. They are set
            // before the try block, so the map exists even if building an overlay throws.
            map = new EzMap();
            map.engine = mapSurface;
            map.mapView = this;

            // An exception while building the overlays is printed, and the overlays after the
            // failing one are not added; the surface and map stay in place.
            try {
                // 显示许可验证失败信息的控件
                licenseMessageView = new TextView(this.getContext());
                licenseMessageView.setTextColor(Color.RED);
                licenseMessageView.setBackgroundColor(Color.argb(200,255,255,255));
                // The text is fixed here, so a license checked after onCreate does not change it.
                licenseMessageView.setText("许可验证失败，可能原因：\r\n" + ((licenseError == null) ? "未知" : licenseError));
                LayoutParams licenseParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                licenseParam.gravity = Gravity.CENTER;
                licenseMessageView.setVisibility(INVISIBLE);
                this.addView(licenseMessageView, licenseParam);
                // Visibility follows developmentLicenseValid as it stands at this call.
                if ((!developmentLicenseValid)) {
                    licenseMessageView.setVisibility(VISIBLE);
                }
                else{
                    licenseMessageView.setVisibility(INVISIBLE);
                }

                //添加罗盘按钮
                compassButton = new CompassView(this.getContext());
                // Each control is tagged with its own class object, so it can be found by tag.
                compassButton.setTag(CompassView.class);
                compassButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果地图已经是正北方向且没有倾斜，直接返回
                        float rotate = map.getRotate();
                        float tilt = map.getTilt();
                        // A compass tap animates the map back to north and zero tilt, and does
                        // nothing when both are already exactly 0.
                        if(Float.compare(rotate, 0.0f) == 0 && Float.compare(tilt, 0.0f) == 0)
                            return;

                        // 地图旋转到正北方向
                        map.setRotateAngle(0.0f, true);
                        // 地图倾斜度恢复为0
                        map.setTiltAngle(0.0f, true);
                    }
                });
                LayoutParams compassParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels, so this 8 px spacing is not scaled for
                // screen density.
                compassParam.leftMargin = 8;
                compassParam.topMargin = 8;
                compassParam.gravity = Gravity.TOP | Gravity.LEFT;
                this.addView(compassButton, compassParam);

                // 添加Logo
                logoView  = new WatermarkView(this.getContext());
                logoView.setTag(WatermarkView.class);
                LayoutParams logoParm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                logoParm.leftMargin = 8;
                logoParm.bottomMargin = 8;
                logoParm.gravity = Gravity.BOTTOM | Gravity.LEFT;
                this.addView(logoView, logoParm);
                // Measured without constraints so its height is known before layout; the scale bar
                // is placed 8 px above it.
                logoView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                // 添加比例尺
                scaleView = new ScaleBarView(this.getContext());
                scaleView.setTag(ScaleBarView.class);
                LayoutParams scaleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                scaleParam.leftMargin = 8;
                scaleParam.bottomMargin = logoView.getMeasuredHeight() + 8;
                scaleParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
                this.addView(scaleView, scaleParam);

                // 添加缩放按钮
                zoomControl = new ZoomControls(this.getContext());
                zoomControl.setTag(ZoomControls.class);
                ImageButton zoominBtn = zoomControl.getZoomInButton();
                ImageButton zoomoutBtn = zoomControl.getZoomOutButton();
                // Either zoom button may be null, and a missing button gets no handler.
                if(zoominBtn != null){
                    zoominBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            float curZoom = mapSurface.getZoom();
                            // Steps one whole zoom level, animated, only while the current zoom is
                            // below the maximum: 10 with a maximum of 18 becomes 11.
                            if(curZoom < mapSurface.getMaxZoom()){
                                curZoom += 1.0f;
                                mapSurface.setZoom(curZoom, true);
                            }
                        }
                    });
                }
                if(zoomoutBtn != null){
                    zoomoutBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            float curZoom = mapSurface.getZoom();
                            // The reverse of zoom in: steps down one level only while the zoom is
                            // above the minimum.
                            if(curZoom > mapSurface.getMinZoom()){
                                curZoom -= 1.0f;
                                mapSurface.setZoom(curZoom, true);
                            }
                        }
                    });
                }
                LayoutParams zoomControlParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                zoomControlParam.rightMargin = 8;
                zoomControlParam.bottomMargin = 8;
                zoomControlParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                this.addView(zoomControl, zoomControlParam);
                zoomControl.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                // 添加定位按钮
                locateButton = new LocationButton(this.getContext());
                locateButton.setTag(LocationButton.class);
                LayoutParams locateParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                locateParam.rightMargin = 8;
                // Placed 16 px above the measured zoom controls, so the two right-hand controls do
                // not overlap.
                locateParam.bottomMargin = zoomControl.getMeasuredHeight() + 16;
                locateParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                // Starts disabled. A click centres the map, animated, on the location layer's last
                // fix, and does nothing when the surface, the layer or the fix is null.
                locateButton.setEnabled(false);
                locateButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mapSurface == null)
                            return;

                        MyLocationLayer layer = mapSurface.getLocationLayer();
                        if(layer == null)
                            return;

                        Location myLocation = layer.getLocation();
                        if(myLocation == null)
                            return;

                        // GeoPoint takes longitude first, then latitude.
                        GeoPoint pt = new GeoPoint(myLocation.getLongitude(), myLocation.getLatitude());
                        mapSurface.setCenter(pt, true);
                    }
                });
                this.addView(locateButton, locateParam);

                // 信息窗口相关初始化
                infoWindow = new InfoWindow(this);
                // The holder starts hidden, with a hidden default content view set at the TOP
                // position so it always has content.
                infoWindowHolder = new PointPickerView(this.getContext(), this);
                LayoutParams holderLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                holderLayoutParam.leftMargin = 0;
                holderLayoutParam.topMargin = 0;
                addView(infoWindowHolder, holderLayoutParam);
                // 准备一个不显示的默认消息显示控件
                InfoWindow.DefaultInfoView defaultInfoView = new InfoWindow.DefaultInfoView(this.getContext());
                defaultInfoView.setTitle("default");
                defaultInfoView.setSnippet("default content view");
                defaultInfoView.setVisibility(INVISIBLE);
                infoWindowHolder.setContentView(defaultInfoView, EzMap.PointPickerViewPosition.TOP);
                infoWindowHolder.setVisibility(INVISIBLE);

                // Runs on each map change with the new centre, zoom, rotation and tilt.
                mapSurface.addMapChangeListener(new EzMap.OnMapChangeListener() {
                    @Override
                    public void onMapChanged(GeoPoint center, float zoom, float rotate, float tilt) {
                        // 刷新指南针方位信息
                        if(compassButton != null){
                            compassButton.setNeedleRotation(rotate);
                            compassButton.setNeedleTilt(tilt);
                            // postInvalidate queues the redraw on the UI thread, so it works
                            // whichever thread delivers the change.
                            compassButton.postInvalidate();
                        }

                        // 刷新比例尺信息
                        if(scaleView != null){
                            int scale = (int)mapSurface.getScale();
                            String unit = "米";
                            int value = 1;
                            // The scale, truncated to an int, is shown in kilometres from 1000 up,
                            // also truncated: 2500 gives 2. Below that it is rounded down to 500,
                            // 200, 100, 50, 20 or 10 metres, or 1 otherwise, so 350 shows 200
                            // metres.
                            if(scale >= 1000){
                                value = scale / 1000;
                                unit = "公里";
                            }else{
                                if(scale >= 500) value = 500;
                                else if(scale >= 200) value = 200;
                                else if(scale >= 100) value = 100;
                                else if(scale >= 50) value = 50;
                                else if(scale >= 20) value = 20;
                                else if(scale >= 10) value = 10;
                                else value = 1;
                            }
                            scaleView.setScaleValue(value);
                            scaleView.setScaleUnit(unit);
                            scaleView.refresh();
                        }

                        // 刷新信息窗口
                        if(infoWindow != null){
                            infoWindow.refresh();
                        }
                    }
                });

                // 提前初始化SpatialiteDatabase
                SpatialiteDatabase.getInstance();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // 如果系统不支持OpenGL ES 2.0，就抛出异常
        else
            throw new RuntimeException("本产品要求使用OpenGL ES 2.0，但检测到该设备不支持，因此无法运行");
    }

    /**
     * 该函数必须调用，调用后才能正常回收资源
     */
    public final void onDestroy(){
        // Does nothing if onCreate never created the surface. Otherwise it releases the surface's
        // resources and then pauses its rendering, in that order.
        if(mapSurface == null)
            return;

        // 对EzMap进行资源回收
        mapSurface.release();
        // 暂停地图的渲染
        mapSurface.onPause();
    }

    /**
     * 当该Activity暂停时，比如说跳转到其他Activity，需要调用本函数
     */
    public final void onPause(){
        if(mapSurface == null)
            return;
    }

    /**
     * 当该Activity重新构造或者从Stopped状态返回到进程状态时，将调用该函数
     */
    public final void onResume(){
        if(mapSurface == null)
            return;
    }

    /**
     * 当Activity处于低内存时调用本函数
     */
    public final void onLowMemory(){

    }

    /**
     * 保存地图状态，目前不保存任何内容
     */
    public final void onSaveInstanceState(Bundle map){

    }

    /**
     * 恢复地图状态，目前不恢复任何内容
     */
    public final void onRestoreInstanceState(Bundle savedInstanceState){

    }

    /**
     * 使用正式许可初始化地图
     *
     * @param url
     */
    public void initLicense(String url) {
        // 正式许可检查尚未实现
    }

    /**
     * 使用开发时许可初始化地图，这个方法仅仅是在开发阶段使用
     * @param licensePath 开发时获取的许可证文件路径
     */
    public void initLicenseAsDevelopement(String licensePath){
        // 如果提供空的文件路径，那么输出未授权，并终止操作
        if(licensePath == null || licensePath.length() <= 0){
            // A null or empty path marks the license invalid without reading any file.
            developmentLicenseValid = false;
            licenseError = "许可文件路径为空";
            return;
        }

        try{
            InputStream is = new FileInputStream(licensePath);
            validateLicense(is);
            is.close();
            // Reached only if validateLicense returned without throwing. Any exception marks the
            // license invalid and keeps its message, which may be null.
            developmentLicenseValid = true;
        }catch(Exception ex){
            developmentLicenseValid = false;
            licenseError = ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * 使用开发时许可初始化地图，这个方法仅仅是在开发阶段使用
     * @param input 开发时获取的许可证
     */
    public void initLicenseAsDevelopement(InputStream input){
        // The caller keeps ownership of input; it is not closed here.
        try{
            validateLicense(input);
            developmentLicenseValid = true;
        }catch(Exception ex){
            developmentLicenseValid = false;
            licenseError = ex.getMessage();
        }
    }

    /**
     * 设置地图状态改变时的监听器
     * @param onStatusChangeListener
     */
    public void setOnStatusChangeListener(EzMap.OnStatusChangeListener onStatusChangeListener){
        statusChangeListener = onStatusChangeListener;
    }

    /**
     * 验证许可
     * @param is 许可文件输入流
     * @throws Exception 如果出现异常，就代表验证失败
     */
    private void validateLicense(InputStream is) throws Exception{
        // Parses the license from the stream and validates its request against this context; any
        // failure comes back as the thrown exception.
        LicenseClient licClient = new LicenseClient();
        ILicense lic = licClient.getLicense(is);
        DefaultLicenseValidator dv = new DefaultLicenseValidator(getContext());
        dv.setNameComparer(new IModuleNameComparer() {
            @Override
            public boolean isLegalModuleName(String name) {
                // Only the one module name below is accepted, compared ignoring case.
                if("EzServiceClient4Android".equalsIgnoreCase(name))
                    return true;
                else
                    return false;
            }
        });
        dv.validate(lic.getLicenseRequest());
    }
}
