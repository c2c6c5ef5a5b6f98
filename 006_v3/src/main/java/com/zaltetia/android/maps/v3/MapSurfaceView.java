/*
 * Runs an OpenGL ES 2.0 map in a GLSurfaceView that is also its own renderer. It holds the map
 * state (center, zoom and its matching resolution, rotation, tilt, extent, spatial reference), the
 * ordered layer list and the listeners, and it draws every visible layer on each frame. Setters
 * either apply a change at once or hand a Pan, Zoom, Rotate or Tilt animation to the shared
 * AnimationManager. An immediate change goes through one Handler, which queues three things: a
 * render request merged over 20 ms, a debounced copy of the state into a second RenderContext that
 * visible layers update from, and a delayed change notice. onSurfaceCreated must build the shader
 * program and its handles before onDrawFrame can draw, and each frame then posts a scale
 * recomputation and listener callback back to the UI thread.
 */
package com.zaltetia.android.maps.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.zaltetia.android.maps.v3.EzMap.OnMapChangeListener;
import com.zaltetia.android.maps.v3.EzMap.OnMapClickListener;
import com.zaltetia.android.maps.v3.EzMap.OnMapDoubleClickListener;
import com.zaltetia.android.maps.v3.EzMap.OnMapLongClickListener;
import com.zaltetia.android.maps.v3.EzMap.OnMapScreenShotListener;
import com.zaltetia.android.maps.v3.EzMap.OnStatusChangeListener.STATUS;
import com.zaltetia.android.maps.v3.animation.AnimationManager;
import com.zaltetia.android.maps.v3.animation.PanAnimation;
import com.zaltetia.android.maps.v3.animation.RotateAnimation;
import com.zaltetia.android.maps.v3.animation.TiltAnimation;
import com.zaltetia.android.maps.v3.animation.ZoomAnimation;
import com.zaltetia.android.maps.v3.crs.GeographicCRS;
import com.zaltetia.android.maps.v3.crs.ProjectedCRS;
import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.layers.Layer;
import com.zaltetia.android.maps.v3.layers.LayerHelper;
import com.zaltetia.android.maps.v3.layers.MyLocationLayer;
import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.util.MatrixStack;
import com.zaltetia.android.maps.v3.util.TextureCache2;
import com.zaltetia.android.maps.v3.view.LocationButton;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 地图的 OpenGL 渲染视图，负责图层渲染、触屏手势以及地图参数（中心、缩放、旋转、倾斜）的管理
 */
public final class MapSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    // 关联的 MapView
    private MapView mapView= null;
    // 地图状态，由 MapView.statusChangeListener 回调通知，初始化失败时 onDrawFrame 函数无效
    private STATUS status=STATUS.INITIALIZED;
    // 是否完成 OpenGL 底层环境初始化
    private boolean initialized = false;
    // 宽度，高度
    private int viewWidth = 0, viewHeight = 0;

    /**
     * 当前地图的空间参考系统
     */
    private SpatialReference spatialReference = null;

    /**
     * 地图范围
     */
    private Envelope extent = null;

    // OpenGL 相关句柄
    private int program = 0, mvpMatrixLocation = -1, colorLocation = -1,
            useTextureLocation = -1, positionLocation = -1,
            textureCoordLocation = -1;
    // 纹理数组
    private int[] textures = null;
    // 需要绑定的纹理Id
    private int textureId = 0;

    /**
     * Message codes on the single Handler: 1 for render requests, 2 for parameter sync
     * (RenderParamsSync.SYNC_MESSAGE) and 4 for change notices (MapChangeNotifier.CHANGE_MESSAGE).
     * Because the codes differ, hasMessages and removeMessages on one code never touch the other
     * kinds.
     */
    private final int renderMessage = 1;
    // 最大倾斜角
    private float maxTilt = 0f;

    // 地图旋转角度，单位度
    private float rotation = 0;
    // 地图倾斜角度，单位度，范围 [-60, 0]
    private float tilt = 0;
    // 地图当前的zoom级别
    private float zoom = 0;

    // 此地图是否支持平移中心点
    private boolean pannable = true;
    // 此地图支持的最小zoom等级
    private float minZoom = 0f;
    // 此地图支持的最大zoom等级
    private float maxZoom = 30f;

    /**
     * 此地图当前的中心点
     */
    private GeoPoint center = null;
    // 屏幕参数
    private DisplayMetrics displayMetrics = null;

    /**
     * 此地图当前的分辨率
     */
    private double resolution = Double.NaN;
    // 基础分辨率(zoom=0)
    private double baseResolution = Double.NaN;
    // 最小分辨率(对应最大zoom)
    private double minResolution = Double.NaN;
    // 最大分辨率(对应最小zoom)
    private double maxResolution = Double.NaN;
    // 比例尺
    private double scale = Double.NaN;
    // 扩张或者收缩系数
    private double factor = 1;

    /**
     * 此地图关联的所有图层
     */
    private List<Layer> layers = new CopyOnWriteArrayList<Layer>();

    // 动画执行器
    private AnimationManager animationScheduler = null;
    // 平移动画
    private PanAnimation panAnimation = null;
    // 缩放动画
    private ZoomAnimation zoomAnimation = null;
    // 旋转动画
    private RotateAnimation rotateAnimation = null;
    // 倾斜动画
    private TiltAnimation tiltAnimation = null;

    // 渲染参数
    private RenderContext renderParams = null;
    // 渲染参数后台数据备份，主要是解决多线程资源争夺问题
    private RenderContext backgroundParams = null;

    // 请求绘图任务
    private RenderRequester renderRequester = null;
    // 渲染参数同步任务
    private RenderParamsSync syncTask = null;
    // 地图参数更新监听任务
    private MapChangeNotifier mapChangeTask = null;
    // 计算比例尺任务
    private ResolutionUpdater resolutionTask = null;
    // 状态更新任务
    private StatusNotifier statusTask = null;
    // 事件处理
    private Handler handler = null;

    // 轻击手势识别
    private GestureDetector gestureDetector = null;

    // 自定义触屏手势处理
    private MapGestureDetector touchDispatcher;

    // 最后一次渲染时间戳
    private long lastDrawTime = 0;
    // 是否在移动状态
    private boolean touching = false;

    // 瓦片缓存
    private TextureCache2 tileCache = null;

    // 地图参数变更监听
    OnMapChangeListener mapChangeListener = null;
    // 单击监听
    OnMapClickListener mapClickListener = null;
    // 双击监听
    OnMapDoubleClickListener mapDoubleClickListener = null;
    // 长按监听
    OnMapLongClickListener mapLongClickListener = null;

    // 地图参数变更监听者集合
    private ArrayList<OnMapChangeListener> mapChangeListeners = null;
    // 单击监听者集合
    private ArrayList<OnMapClickListener> mapClickListeners = null;
    // 双击监听者集合
    private ArrayList<OnMapDoubleClickListener> mapDoubleClickListeners = null;
    // 长按监听者集合
    private ArrayList<OnMapLongClickListener> mapLongClickListeners = null;

    /**
     * 支持定位服务的图层
     */
    private MyLocationLayer locationLayer = null;

    /**
     * 渲染线程，在 onSurfaceCreated 中记录，release 时中断
     */
    private Thread renderThread = null;

    /**
     * 是否需要在下一帧绘制完成后截屏
     */
    private volatile boolean screenShotPending = false;
    // 截屏监听
    private OnMapScreenShotListener screenShotListener = null;

    // 顶点着色器
    private final String vertexShaderSource =
            "uniform mat4 uMVPMatrix;\n" + // MVP矩阵
                    "uniform bool uUseTexture;\n" + // 是否使用纹理
                    "attribute vec4 aPosition;\n" + // 点位置
                    "attribute vec4 aColor;\n" + // 颜色
                    "attribute vec2 aTextureCoord;\n" + // 纹理坐标
                    "varying vec4 vColor;\n" + // 传给片段着色器的颜色
                    "varying vec2 vTextureCoord;\n" + // 传给片段着色器的纹理坐标

                    "void main() {\n" + //
                    // uMVPMatrix 必须位于乘法的左侧
                    "  gl_Position = uMVPMatrix * aPosition;\n" + //
                    "  vColor = aColor;\n" + //
                    "  vTextureCoord = aTextureCoord;\n"
                    + "}\n";

    // 片段着色器
    private final String fragmentShaderSource =
            "precision mediump float;\n" + // 中等精度
                    "varying vec4 vColor;\n" + // 颜色
                    "varying vec2 vTextureCoord;\n" + // 纹理坐标
                    "uniform bool uUseTexture;\n" + // 是否使用纹理
                    "uniform sampler2D sTexture;\n" + // 纹理
                    "void main() {\n" +
                    "    if(uUseTexture == false) {\n" +
                    "      gl_FragColor = vColor;\n" +
                    "    } else {" +
                    "      gl_FragColor = texture2D(sTexture, vTextureCoord); " +
                    "}\n" + //
                    "}\n";

    /**
     * 构造函数
     *
     * @param context   上下文
     * @param mapView   关联地图
     */
    public MapSurfaceView(Context context, MapView mapView) {
        // Builds the gesture helpers, both RenderContexts, the Handler tasks, the four listener
        // lists and a tile cache sized from device memory.
        super(context);

        // The Handler created below binds to the Looper of the thread running this constructor.
        // The render, sync and notice tasks that are queued through it later run on that thread.
        this.mapView = mapView;
        // 获取动画调度器
        animationScheduler = AnimationManager.getInstance();
        // 构建事件处理器
        handler = new Handler();
        // 实例触屏处理类
        touchDispatcher = MapGestureDetector.create(this, new MapGestureHandler(this));
        // 实例化屏幕轻击监听器
        gestureDetector = new GestureDetector(context, new MapGestureListener(this));

        // 构建渲染参数，分主要参数和备用参数
        renderParams = new RenderContext();
        // Two contexts keep the writers apart. renderParams is filled only in onDrawFrame on the
        // GL thread, and backgroundParams only in RenderParamsSync on the Handler thread. Layer
        // updates and drawing therefore never write the same object.
        backgroundParams = new RenderContext();

        // 渲染事件
        renderRequester = new RenderRequester();
        // 渲染参数，用于将前台渲染参数同步到后台备份参数中
        syncTask = new RenderParamsSync();
        // Both tasks are created once and reused for every queued message, so the Handler can find
        // and replace a pending one by its message code.
        mapChangeTask = new MapChangeNotifier();
        resolutionTask = new ResolutionUpdater();

        // Each list starts with room for two entries and grows on demand. Adding one does not
        // check for nulls or duplicates.
        mapChangeListeners = new ArrayList<OnMapChangeListener>(2);
        mapClickListeners = new ArrayList<OnMapClickListener>(2);
        mapDoubleClickListeners = new ArrayList<OnMapDoubleClickListener>(2);
        mapLongClickListeners = new ArrayList<OnMapLongClickListener>(2);

        // statusTask is posted by finishInitialization after onSurfaceCreated, whether that setup
        // succeeded or failed.
        statusTask = new StatusNotifier();

        // 最大瓦片数，内存总量(KB)的1/5，每个瓦片大小256*256*4(rgba)=256K，最多500个
        int poolSize = 0;
        // The pool size is one fifth of total memory divided by 256 KB per 256×256 RGBA tile.
        int maxMemKB = MapUtils.readMemTotalKb();

        // A reading of zero or less, meaning the total could not be read, falls back to the
        // 500-tile cap.
        if(maxMemKB <= 0) {
            poolSize = 500;
        } else {
            // Example: 500,000 KB / 5 = 100,000, × 1024 = 102,400,000 bytes, / 262,144 = 390
            // tiles. With 1,000,000 KB the result is 781, which the check below lowers to 500.
            poolSize = maxMemKB / 5 * 1024 / 262144;
        }

        // The cap holds on every path, so the cache never gets more than 500 tiles.
        if(poolSize>500) {
            poolSize = 500;
        }

        // 新建瓦片纹理缓存
        tileCache = new TextureCache2(this, poolSize);

        // 使能长按
        setLongClickable(true);

        // 获取屏幕参数和dpi
        displayMetrics = new DisplayMetrics();
        // The default display's metrics supply density for every RenderContext and xdpi for the
        // scale and meter conversions.
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // 地图中心
        center = new GeoPoint(0.0, 0.0);
    }

    /**
     * These two constructors call only the superclass. None of the map setup that the public
     * constructor performs is done here.
     */
    private MapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private MapSurfaceView(Context context) {
        super(context);
    }

    /**
     * 添加图层，添加到集合最后
     *
     * @param layer 需要添加的图层
     * @return 添加失败才会返回0
     */
    public int addLayer(Layer layer) {
        // A null layer returns 0 before delegating, and a non-null layer is appended at the
        // current end of the list.
        if(layer == null)
            return 0;

        return addLayer(layer, layers.size());
    }

    /**
     * 添加图层，在指定的图层位置处
     *
     * @param layer 需要添加的图层
     * @param position 添加图层指定位置
     * @return 添加失败才会返回0
     */
    public int addLayer(Layer layer, int position) {
        // A negative position is rejected here. A position past the end makes layers.add throw,
        // and the catch below turns that into a return of 0.
        if(layer == null || position < 0)
            return 0;

        try {
            /**
             * 只允许一个 MyLocationLayer，若已存在则忽略；
             * 添加成功后启用定位按钮
             */
            if (layer instanceof MyLocationLayer) {
                // Only the first MyLocationLayer is accepted. A second one returns 0 and is never
                // added to the list.
                if (locationLayer != null)
                    return 0;

                locationLayer = (MyLocationLayer)layer;
                if (mapView != null) {
                    // The button is looked up by its tag, which is the LocationButton class object
                    // itself. If no view carries that tag, nothing is enabled.
                    LocationButton locationButton = (LocationButton)mapView.findViewWithTag(LocationButton.class);
                    if (locationButton != null) {
                        locationButton.setEnabled(true);
                    }
                }
            }

            // 将图层关联到此地图
            LayerHelper.applyMapSurface(layer, this);

            // On a CopyOnWriteArrayList each insert copies the backing array. An array already
            // taken by getLayers for drawing keeps its old contents.
            layers.add(position, layer);

            // The first layer that reports a default spatial reference decides the map's
            // reference, extent and zoom limits. Later layers never replace the reference.
            if(spatialReference == null) {
                SpatialReference sr = layer.getDefaultSpatialReference();
                if(sr != null) {
                    // A new SpatialReference is created from the layer's SRID instead of keeping
                    // the layer's own object.
                    spatialReference = SpatialReference.create(sr.getSRID());

                    // 使用图层范围，没有时使用空间参考的可平移范围
                    Envelope fullExtent = layer.getFullExtent();
                    if (fullExtent == null) {
                        setExtent(spatialReference.getPannableExtent());
                    } else {
                        setExtent(fullExtent);
                    }

                    // The layer's levels are stored as floats and become the limits that setZoom
                    // clamps against.
                    setMinZoom((float)layer.getMinLevel());
                    setMaxZoom((float)layer.getMaxLevel());
                }
            } else {
                // When a reference is already set but no extent exists yet, the reference's
                // pannable extent is used.
                if(extent == null) {
                    setExtent(spatialReference.getPannableExtent());
                }
            }

            // adjustExtent then widens the zoom range and the extent to cover every layer now in
            // the list.
            adjustExtent();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here returns 0 and skips the render and sync requests below.
            return 0;
        }

        // 设置重绘
        scheduleRender(false);

        // 后台数据同步
        scheduleRenderParamsSync(true);
        // On success the return value is the new layer count, at least 1. The immediate sync above
        // lets the new layer receive backgroundParams without the 300 ms delay.
        return layers.size();
    }

    /**
     * 依次添加一组图层到集合末尾
     *
     * @param layers 图层集合
     * @return 添加后的图层总数，参数为空时返回0
     */
    public int addLayers(Layer[] layers) {
        // A null or empty array returns 0. Otherwise each element goes through addLayer, and one
        // that fails is skipped without notice.
        if(layers == null || layers.length<=0)
            return 0;

        for(int i=0; i<layers.length; i++) {
            addLayer(layers[i]);
        }

        // The result counts every layer in the map, including layers added before this call.
        return this.layers.size();
    }

    /**
     * A listener added twice stays in the list twice, and ResolutionUpdater calls each copy once
     * per frame.
     */
    public void addMapChangeListener(OnMapChangeListener listener) {
        mapChangeListeners.add(listener);
    }

    public void removeMapChangeListener(OnMapChangeListener listener) {
        if(listener == null)
            return;

        // ArrayList.remove(Object) drops only the first matching entry, so a listener added twice
        // needs two removals.
        mapChangeListeners.remove(listener);
    }

    /**
     * In this class the click, double-click and long-click lists are only stored here and handed
     * out by their getters.
     */
    public void addMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void removeMapClickListener(OnMapClickListener listener) {
        if(listener == null)
            return;

        mapClickListeners.remove(listener);
    }

    public void addMapDoubleClickListener(OnMapDoubleClickListener listener) {
        mapDoubleClickListeners.add(listener);
    }

    public void removeMapDoubleClickListener(OnMapDoubleClickListener listener) {
        if(listener == null)
            return;

        mapDoubleClickListeners.remove(listener);
    }

    public void addMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListeners.add(listener);
    }

    public void removeMapLongClickListener(OnMapLongClickListener listener) {
        if(listener == null)
            return;

        mapLongClickListeners.remove(listener);
    }

    /**
     * 设置中心点
     *
     * @param center 需要设置的中心点
     * @param animated 是否需要动画
     */
    public void setCenter(GeoPoint center, boolean animated) {
        // 防止空值
        if(center == null || center.isValid() == false)
            return;

        // The non-animated path stores the point directly and clamps it to the extent.
        if (animated == false) {
            // The argument object itself becomes the center. Clamping below writes into its
            // coordinate, so the caller's GeoPoint changes as well.
            this.center = center;
            Envelope extent = getExtent();
            // With no extent, or an empty one, the center is stored but this method schedules no
            // render and no sync.
            if (extent != null && extent.isEmpty() == false) {
                if (extent.contains(center) == false) {
                    double x, y;
                    x = center.getX();
                    y = center.getY();

                    // 超出范围时限制到范围边界
                    if (center.getX() < extent.getxMin()) {
                        // Each axis is clamped on its own. Example: with x in [0, 100] and y in
                        // [0, 50], a center of (120, 30) becomes (100, 30).
                        x = extent.getxMin();
                    } else if (center.getX() > extent.getxMax()) {
                        x = extent.getxMax();
                    }

                    if (center.getY() < extent.getyMin()) {
                        y = extent.getyMin();
                    } else if (center.getY() > extent.getyMax()) {
                        y = extent.getyMax();
                    }

                    Coordinate c = this.center.getCoordinate();
                    c.x = x;
                    c.y = y;

                    // The coordinate was changed in place, so the geometry is told that its cached
                    // state is stale.
                    this.center.geometryHasChanged();
                }

                // 设置重绘
                scheduleRender(true);
                // 后台数据同步
                scheduleRenderParamsSync(false);
            }
        } else {
            if (animationScheduler != null) {
                // A running pan is cancelled first, so only the latest target is animated. The
                // 0.5f and 10 values go to PanAnimation unchanged.
                if (panAnimation != null)
                    panAnimation.cancel();

                // 平移动画
                panAnimation = new PanAnimation(this, 0.5f, (short)10);
                // The target has to be set before the animation is submitted, because after submit
                // the AnimationManager drives it.
                panAnimation.startPan(center);
                // 加入动画调度池，此后由动画调度池自动管理
                animationScheduler.submit(panAnimation);
            }
        }
    }

    /**
     * 取中心点
     *
     * @return 取中心点的值
     */
    public GeoPoint getCenter() {
        return this.center;
    }

    /**
     * 取最小 zoom 级别
     *
     * @return 取此地图的最小级别
     */
    public float getMinZoom() {
        return this.minZoom;
    }

    /**
     * 取最大 zoom 等级
     *
     * @return 取此地图的最大级别
     */
    public float getMaxZoom() {
        return this.maxZoom;
    }

    /**
     * 取当前 zoom 级别
     *
     * @return 返回当前地图缩放级别
     */
    public float getZoom() {
        return this.zoom;
    }

    /**
     * 取当前zoom(整数)级别
     */
    public int getZoomLevel() {
        // The cast truncates toward zero, so 3.7 gives 3 and -0.5 gives 0.
        return (int)this.zoom;
    }

    /**
     * 取空间参考
     */
    public SpatialReference getSpatialReference() {
        return this.spatialReference;
    }

    /**
     * 取当前的旋转角度
     *
     * @return 当前的旋转角度，单位度
     */
    public float getMapRotation() {
        return rotation;
    }

    /**
     * 取当前的倾斜度
     *
     * @return 当前的倾斜度，单位度
     */
    public float getTilt() {
        return tilt;
    }

    /**
     * 取当前渲染控制范围
     * @return 地图显示范围
     */
    public Envelope getExtent() {
        // The stored Envelope itself is returned, and adjustExtent expands that same object in
        // place.
        return this.extent;
    }

    //-- start, render methods
    public int getProgram() {
        return program;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getColorLocation() {
        return colorLocation;
    }

    public int getMvpMatrixLocation() {
        return mvpMatrixLocation;
    }

    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }

    public int getUseTextureLocation() {
        return useTextureLocation;
    }
    //--end

    /**
     * 取得当前地图最大的允许tilt angle
     *
     * @return 返回最大的tilt值
     */
    public double getMaxTilt() {
        // The value is set in onSurfaceChanged and stays 0 until the surface first gets a size.
        return maxTilt;
    }

    /**
     * 请求在下一帧绘制完成后截屏，截屏进行中时忽略新的请求
     *
     * @param listener 截屏完成的回调
     */
    public synchronized void requestScreenShot(OnMapScreenShotListener listener) {
        // While a capture is pending, later requests are dropped, and the first listener is the
        // one that gets the bitmap.
        if (listener == null || screenShotPending)
            return;

        screenShotPending = true;
        screenShotListener = listener;
        // Requesting a render makes a frame draw, and so the capture run, even when nothing else
        // on the map has changed.
        scheduleRender(false);
    }

    /**
     * 根据下标获取图层，遍历顺序从底层到顶层(即遍历次序：0到layers.count-1)
     *
     * @param index 图层下标
     * @return index所指向的图层，下标无效时返回null
     */
    public Layer getLayer(int index) {
        // An index out of range, or any other error, leaves target null, so callers get null
        // instead of an exception.
        Layer target = null;
        try {
            target = layers.get(index);
        } catch (IndexOutOfBoundsException exception) {
        } catch (Exception exception) {
        }

        return target;
    }

    /**
     * 取当前集合中所有图层值
     *
     * @return 取图层集合
     */
    public Layer[] getLayers() {
        Layer[] layerArray = null;

        if (layers != null && layers.size() > 0) {
            // The layers are copied into an array, so callers and the draw loop iterate a copy
            // rather than the list. The list is copy-on-write and the array is sized by the copy
            // itself, so a layer removed on the UI thread meanwhile leaves no null slot.
            layerArray = layers.toArray(new Layer[0]);
        } else {
            layerArray = new Layer[0];
        }

        return layerArray;
    }

    /**
     * 获取地图的最小分辨率
     */
    public double getMinResolution() {
        return this.minResolution;
    }

    /**
     * 获取地图的最大分辨率
     */
    public double getMaxResolution() {
        return this.maxResolution;
    }

    /**
     * 获取地图当前的分辨率
     */
    public double getResolution() {
        // The value is NaN until setExtent has set baseResolution.
        return this.resolution;
    }

    /**
     * 获取当前地图显示的比例尺
     *
     * @return 比例尺
     */
    public double getScale() {
        // The value is NaN until ResolutionUpdater runs with a geographic or projected reference.
        return this.scale;
    }

    public MapView getMapView() {
        return this.mapView;
    }

    /**
     * 获取动画管理者
     */
    public AnimationManager getAnimationScheduler() {
        return this.animationScheduler;
    }

    public ArrayList<OnMapChangeListener> getMapChangeListeners() {
        return this.mapChangeListeners;
    }

    public ArrayList<OnMapClickListener> getMapClickListeners() {
        return this.mapClickListeners;
    }

    public ArrayList<OnMapDoubleClickListener> getMapDoubleClickListeners() {
        return this.mapDoubleClickListeners;
    }

    public ArrayList<OnMapLongClickListener> getMapLongClickListeners() {
        return this.mapLongClickListeners;
    }

    public MyLocationLayer getLocationLayer() {
        return this.locationLayer;
    }

    /**
     * 屏幕参数
     */
    public DisplayMetrics getDisplayMetrics() {
        return this.displayMetrics;
    }

    public MapGestureDetector getTouchDispatcher() {
        return this.touchDispatcher;
    }

    public boolean isPannable() {
        return pannable;
    }

    /**
     * The status is written on the GL thread in onSurfaceCreated and reported through
     * StatusNotifier.
     */
    public STATUS getStatus() {
        return status;
    }

    public double getFactor() {
        return factor;
    }

    public TextureCache2 getTileCache() {
        return this.tileCache;
    }

    /**
     * The flag becomes true when setup ends, whether it succeeded or failed, so check getStatus to
     * tell the two apart.
     */
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // 记录最后渲染时间戳
        lastDrawTime = System.currentTimeMillis();

        // After a failed setup nothing is drawn, not even the clear of the background.
        if (status == STATUS.INITIALIZATION_FAILED)
            return;

        // 防止空值
        if (center == null) {
            Log.d(getClass().getCanonicalName(), "The center is null in onDrawFrame...");
            return;
        }

        // 设置渲染参数：中心点、分辨率、旋转、倾斜和缩放级别
        renderParams.setCenterX(center.getX());
        // The live state is copied into renderParams at the start of each frame, so every layer in
        // this frame sees the same center, resolution, rotation, tilt and zoom.
        renderParams.setCenterY(center.getY());
        renderParams.setResolution(resolution);
        renderParams.setRotate(rotation);
        renderParams.setTilt(tilt);
        renderParams.setZoom(zoom);

        // 设置视图宽度
        renderParams.setWidth(viewWidth);
        renderParams.setHeight(viewHeight);

        // The shader handles and texture id from onSurfaceCreated are passed along so layers can
        // feed their vertex data to this program.
        renderParams.setPositionHandle(positionLocation);
        renderParams.setColorHandle(colorLocation);
        renderParams.setTextureHandle(textureCoordLocation);

        renderParams.setUseTextureHandle(useTextureLocation);
        renderParams.setGraphicTexture(textureId);

        // 将此参数设置给地图，以便图层操作方便访问
        renderParams.setMapSurface(this);

        // 设置屏幕密度获取值
        renderParams.setDensity(displayMetrics.density);

        Layer layer = null;

        // glUniformMatrix4fv below writes to the program that is in use, so the program must be
        // bound before the matrix is uploaded.
        GLES20.glUseProgram(program);

        // 清除背景
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // 初始化矩阵
        MatrixStack.loadIdentity();
        // 绕x轴倾斜
        MatrixStack.rotate(renderParams.getTilt(), 1, 0, 0);
        // 绕z轴旋转
        MatrixStack.rotate(renderParams.getRotate(), 0, 0, 1);

        // 将目前的MVP矩阵设置成渲染矩阵
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, MatrixStack.getMvpMatrix(), 0);

        // 渲染所有可见图层
        layer = null;

        // The array is a snapshot. Layer 0 draws first and each later layer paints over it.
        // Invisible layers are skipped, but their place in the order stays.
        Layer[] layerArray = getLayers();
        for(int i=0; i<layerArray.length; i++) {
            layer = layerArray[i];

            if(true == layer.isVisible())
                LayerHelper.drawLayer(layer, this.renderParams);
        }

        // 若有截屏请求
        if(this.screenShotPending) {
            // The flag is cleared and the frame buffer is read after every layer has drawn, so the
            // bitmap shows this frame. After that, resolutionTask is posted to the UI thread on
            // every frame.
            this.screenShotPending = false;

            // 截屏
            captureScreenShot();
        }

        // 重新计算比例尺并通知监听者
        post(resolutionTask);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 设置当前可绘制屏幕宽和高
        viewWidth = width;
        // These sizes feed each RenderContext, the screen conversions and the screenshot buffer.
        viewHeight = height;

        // 设置整个窗体为 OpenGL 渲染区域
        GLES20.glViewport(0, 0, width, height);

        // 设置相机位置,以及监视场景的相机投影
        float ratio = 0.25f;
        // width / 2 is integer division before the float multiply. A 1080×1920 surface gives xBias
        // 135 and yBias 240, and a width of 1081 also gives 135.
        float xBias = width / 2 * ratio;
        float yBias = height / 2 * ratio;

        // 设置截头体范围
        MatrixStack.setFrustum(-xBias, xBias, -yBias, yBias, 50, 350);

        // 注意Y轴向上
        MatrixStack.lookAt(0f, 0f, 200f, // 眼睛位置
                0f, 0f, 0, // 观察位置参考点
                0f, 1f, 0.0f); // Y轴向量

        //-- start, 计算允许的最大倾斜角度
        double jieJiao = Math.atan(30000f / ((width / 2) * 350f));
        // The angle is atan(30000 / ((width / 2) × 350)) in degrees. For width 1080 that is
        // atan(30000 / 189000) ≈ 0.157 rad, about 9.0°.
        jieJiao = (jieJiao * 180.0f) / Math.PI;
        maxTilt = (float) jieJiao;
        //--end

        Log.d(getClass().getName(), "onSurfaceChanged (width, height)=(" + width + "," + height + "), " +
                "maxTiltAllowed=" + maxTilt);
    }

    /**
     * Runs on the GL thread and records it so release can interrupt it. Each failing step sets
     * INITIALIZATION_FAILED, calls finishInitialization and returns, so any handle not reached
     * keeps its default of -1 and the program stays 0.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 记录渲染线程
        renderThread = Thread.currentThread();

        // 设置清除背景颜色
        GLES20.glClearColor(0.9f, 0.9f, 0.9f, 0.5f);

        // 编译和链接着色器程序
        program = MatrixStack.createProgram(vertexShaderSource, fragmentShaderSource);

        // createProgram returning 0 means the shaders did not compile or link, and no handle can
        // be looked up without a program.
        if (program == 0) {
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;// 错误退出
        }

        // 获取Matrix 的句柄(变换矩阵)
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        // Each lookup is checked twice: once for a pending GL error and once for a location of -1,
        // which is what GL returns when the name is missing or unused in the linked program.
        if (0 != MatrixStack.checkGlError(getClass().getName(), "glGetAttribLocation uMVPMatrix")) {
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }

        if (mvpMatrixLocation == -1) {
            Log.e(getClass().getName(), "Could not get attrib location for uMVPMatrix");
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        // 获取shader中位置Position的句柄
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        if (0 != MatrixStack.checkGlError(getClass().getName(), "glGetAttribLocation aPosition")) {
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        if (positionLocation == -1) {
            Log.e(getClass().getName(), "Could not get attrib location for aPosition");
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        // 获取颜色
        colorLocation = GLES20.glGetAttribLocation(program, "aColor");
        if (0 != MatrixStack.checkGlError(getClass().getName(), "glGetAttribLocation aColor")) {
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        if (colorLocation == -1) {
            Log.e(getClass().getName(), "Could not get attrib location for aColor");
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        // 设置是否使用纹理
        useTextureLocation = GLES20.glGetUniformLocation(program, "uUseTexture");
        if(0 != MatrixStack.checkGlError(getClass().getName(), "glGetAttribLocation uUseTexture")) {
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        if(useTextureLocation == -1) {
            Log.e(getClass().getName(), "Could not get attrib location for uUseTexture");
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        // 获取纹理坐标
        textureCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        if (0 != MatrixStack.checkGlError(getClass().getName(), "glGetAttribLocation aTextureCoord")) {
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        if (textureCoordLocation == -1) {
            Log.e(getClass().getName(), "Could not get attrib location for aTextureCoord");
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        // 新建纹理
        textures = new int[1];
        // A single texture is created, so textureId below is the only one that gets these
        // parameters.
        GLES20.glGenTextures(textures.length, textures, 0);
        if(0 != MatrixStack.checkGlError(getClass().getName(), "glGenTextures")) {
            status = STATUS.INITIALIZATION_FAILED;
            finishInitialization();
            return;
        }
        // 激活纹理单元0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定纹理，设置纹理参数
        for(int textureEntry : textures) {
            // Linear filtering smooths the texture when it is scaled, and clamp-to-edge stops the
            // sampler from wrapping to the opposite border at the texture edges.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureEntry);
            // 在缩小的情况下，使用线性过渡方式表示
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // 在放大的情况下，使用线性过渡方式表示
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // 设置纹理s方向边缘剪切方式
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            // 设置纹理t方向边缘剪切方式
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // 检测错误
            if(0 != MatrixStack.checkGlError(getClass().getName(), "glTexParameterf")) {
                status = STATUS.INITIALIZATION_FAILED;
                finishInitialization();
                return;
            }

        }

        // Layers get this id through RenderContext.setGraphicTexture on every frame and sync.
        textureId = textures[0];

        // Only when every step above has passed is INITIALIZED reported.
        status = STATUS.INITIALIZED;
        Log.d(getClass().getName(), "onSurfaceCreated...");

        finishInitialization();
    }

    /**
     * 处理触屏事件：移动结束后立即同步渲染参数，并把事件分发给手势处理器
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touching marks that a move happened. The next up event after a move clears it and asks
        // for an immediate sync instead of the 300 ms delay.
        if ((event.getAction() & MotionEvent.ACTION_MOVE) == MotionEvent.ACTION_MOVE) {
            touching = true;
        } else if((event.getAction() & MotionEvent.ACTION_UP) == MotionEvent.ACTION_UP && touching) {
            touching = false;
            scheduleRenderParamsSync(true);
        }

        // 分析触屏手势
        this.touchDispatcher.onTouchEvent(event);
        // Every event goes to both the custom detector and the tap detector, and the result of the
        // superclass handler is returned.
        this.gestureDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 移除并回收指定下标的图层
     *
     * @param index 图层下标
     */
    public void removeLayer(int index) {
        // The layer is removed and recycled. If the index is out of range, layers.remove throws
        // and the catch ends the call without any change.
        try {
            Layer layer = layers.remove(index);
            layer.recycle();
            if (layer == locationLayer)
                locationLayer = null;

            // adjustExtent only widens, so removing a layer never shrinks the zoom range or the
            // extent.
            adjustExtent();
            scheduleRender(false);
        } catch (Exception exception) {
        }
    }

    /**
     * 移除并回收指定图层
     *
     * @param layer 需要移除的图层
     */
    public void removeLayer(Layer layer) {
        try {
            // The contains check makes a layer that is not in the list a no-op, so it is never
            // recycled by mistake.
            if (true == layers.contains(layer)) {
                layers.remove(layer);
                layer.recycle(); // 资源必须自己回收
                if (layer == locationLayer)
                    locationLayer = null;

                adjustExtent();
                scheduleRender(false);
            }
        } catch (Exception exception) {
        }
    }

    public void clearLayers() {
        if(layers != null) {
            // The extent and zoom limits keep their values; the location layer goes with the
            // others, so a new one can be added.
            for(Layer layer : layers)
                layer.recycle();

            layers.clear();
            locationLayer = null;
            scheduleRender(false);
        }
    }

    /**
     * 触发渲染请求，20ms 内的多次请求合并为一次
     *
     * @param interruptDraw 是否中断图层正在进行的绘制(仅当距离上次绘制超过100ms时生效)
     */
    public synchronized void scheduleRender(boolean interruptDraw) {
        // Layers are interrupted only when the last frame started more than 100 ms ago. Example:
        // 150 ms since the last draw interrupts them, but 40 ms does not.
        if(interruptDraw) {
            long now = System.currentTimeMillis();
            if (now - lastDrawTime > 100) {
                // 执行图层中断绘制标志
                for(Layer layer : layers) {
                    layer.interruptDraw();
                }
            }
        }

        // 延迟20ms以聚集响应事件流
        if (false == handler.hasMessages(renderMessage)) {
            // Requests are merged. If a render message is already waiting, this call adds nothing,
            // so a burst of calls within 20 ms leads to one requestRender.
            Message msg = Message.obtain(handler, renderRequester);
            msg.what = renderMessage;
            handler.sendMessageDelayed(msg, 20);
        }
    }

    /**
     * 缩放到指定的范围
     *
     * @param envelope 地图需要显示的范围
     */
    public void zoomToExtent(Envelope envelope) {
        // A null or empty envelope, or a map without a center, is ignored.
        if (center == null || envelope == null || envelope.isEmpty())
            return;

        // 计算当前地图x，y方向分辨率
        double resx = envelope.getWidth() / getWidth();
        // Each axis gives map units per view pixel, and the larger one is used so the whole
        // envelope fits. Example: 1000×500 units on a 500×500 view gives 2 and 1, so resolution 2
        // is converted to a zoom. Both zoom and pan run as animations.
        double resy = envelope.getHeight() / getHeight();

        // 计算zoom
        float zoom = resolutionToZoom(Math.max(resx, resy));
        // 设置zoom level
        setZoom(zoom, true);

        // 移动到范围中心
        setCenter(new GeoPoint(envelope.centre()), true);
    }

    /**
     * 设置地图范围，并据此计算基础分辨率以及最小、最大和当前分辨率
     *
     * @param extent 地图范围
     */
    void setExtent(Envelope extent) {
        // A null or empty extent is ignored and leaves every resolution as it was.
        if(extent == null || extent.isEmpty())
            return;

        // 取宽高中较大者计算基础分辨率
        double dMax = Math.max(extent.getWidth(), extent.getHeight());

        // zoom=0 时一个256像素瓦片覆盖整个范围
        baseResolution = dMax / (256.0 * this.factor);

        // Example: an extent 40,000,000 units wide with factor 1 gives baseResolution 156,250.
        // maxZoom sets the smallest resolution and minZoom the largest.
        minResolution = zoomToResolution(maxZoom);
        maxResolution = zoomToResolution(minZoom);

        // 更新分辨率，保证zoom和resolution一致
        resolution = zoomToResolution(zoom);

        // A new Envelope is built from the argument and stored.
        this.extent = new Envelope(extent);
    }

    public void setPannable(boolean flag) {
        pannable = flag;
    }

    /**
     * 设置地图的旋转角度
     *
     * @param angle 希望设置成的值
     * @param flag 是否需要动画
     */
    public void setRotation(float angle, boolean flag) {
        // NaN and infinite angles are rejected. Other values are stored as given, without wrapping
        // or clamping.
        if (Float.isNaN(angle) || Float.isInfinite(angle))
            return;

        if (flag == false) {
            rotation = angle;
            // 设置重绘
            scheduleRender(true);
            // 后台数据同步
            scheduleRenderParamsSync(false);
        } else {
            if (animationScheduler != null) {
                if (rotateAnimation != null)
                    rotateAnimation.cancel();

                // 旋转动画
                rotateAnimation = new RotateAnimation(this, 0.5f, (short)10);
                rotateAnimation.startRotate(angle);
                // 加入动画调度池，此后由动画调度池自动管理
                animationScheduler.submit(rotateAnimation);
            }
        }
    }

    /**
     * 设置地图的倾斜度，限制在 [-60, 0] 度之间
     *
     * @param angle angle度
     */
    public void setTilt(float angle, boolean animated) {
        if(Float.isNaN(angle) || Float.isInfinite(angle))
            return;

        // Example: -75 becomes -60 and 10 becomes 0. The clamp is applied before the animated path
        // as well, so an animation never aims outside [-60, 0].
        if(Float.compare(angle, (-60.0f)) < 0) {
            angle = -60.0f;
        } else if(Float.compare(angle, 0.0f) > 0) {
            angle = 0.0f;
        }

        // 要么做动画倾斜，要么直接设置倾斜
        if(animated == false) {
            tilt = angle;
            // 设置重绘
            scheduleRender(true);
            // 后台数据同步
            scheduleRenderParamsSync(false);
        } else {
            if(animationScheduler != null) {
                // 若之前有tilt连续操作，则取消操作
                if(tiltAnimation != null) {
                    tiltAnimation.cancel();
                }

                // 倾斜动画
                tiltAnimation = new TiltAnimation(this, 0.5f, (short)10);
                tiltAnimation.startTilt(angle);
                animationScheduler.submit(tiltAnimation);
            }
        }
    }

    /**
     * 设置当前屏幕最小可显示zoom级别
     * @param zoom
     */
    public void setMinZoom(float zoom) {
        // The resolution limits are not recomputed here and the current zoom is not clamped again.
        // setExtent and setZoom use the new value later.
        this.minZoom = zoom;
    }

    /**
     * 设置当前屏幕最大可显示zoom级别
     * @param zoom
     */
    public void setMaxZoom(float zoom) {
        this.maxZoom = zoom;
    }

    /**
     * 设置空间坐标系
     *
     * @param sr 空间坐标系
     */
    public void setSpatialReference(SpatialReference sr) {
        // Only the field is replaced. The extent and resolutions keep their values.
        spatialReference = sr;
    }

    /**
     * 设置地图扩张系数
     * @param factor
     */
    public void setFactor(double factor) {
        // The factor takes effect only when setExtent next computes baseResolution.
        this.factor = factor;
    }

    /**
     * 设置当前的缩放等级
     *
     * @param zoom
     * @param animation
     */
    public void setZoom(float zoom, boolean animation) {
        // NaN and infinite values are rejected. A finite value is then clamped to [minZoom,
        // maxZoom].
        if (Float.isNaN(zoom) || Float.isInfinite(zoom))
            return;

        // 当超过现有等级直接设置为边界等级
        if (Float.compare(zoom, minZoom) < 0)
            zoom = minZoom;
        else if (Float.compare(zoom, maxZoom) > 0)
            zoom = maxZoom;

        // 若不需要动画效果，立即生效
        if (animation == false) {
            // Resolution and zoom are updated together, so getResolution always matches
            // zoomToResolution(getZoom()) after an immediate set.
            this.resolution = zoomToResolution(zoom);
            this.zoom = zoom;
            // 设置重绘
            scheduleRender(true);
            // 后台数据同步
            scheduleRenderParamsSync(false);
        } else {
            if (animationScheduler != null) {
                if(zoomAnimation != null)
                    zoomAnimation.cancel();

                // 缩放动画
                zoomAnimation = new ZoomAnimation(this, 0.5f, (short)10);
                zoomAnimation.startZoom(zoom);
                animationScheduler.submit(zoomAnimation);
            }
        }
    }

    /**
     * 根据当前地图分辨率取zoom等级值
     *
     * @param resolution 分辨率
     * @return 取对应的zoom等级
     */
    public float resolutionToZoom(double resolution) {
        // The result is log2(baseResolution / resolution), and NaN input returns 0. Example:
        // 156,250 / 39,062.5 = 4, giving zoom 2. A resolution of 0 gives infinity, which setZoom
        // rejects.
        if(Double.isNaN(resolution) || Double.isNaN(baseResolution))
            return 0;

        return (float)(Math.log(baseResolution / resolution) / Math.log(2));
    }

    /**
     * 取分辨率
     *
     * @param level
     * @return res
     */
    public double zoomToResolution(float level) {
        // Each zoom step halves the resolution. Example: base 156,250 at zoom 2 gives 39,062.5,
        // and a fractional zoom of 1.5 divides by about 2.83.
        return Double.isNaN(baseResolution) ? Double.NaN : (baseResolution / Math.pow((double)2, level));
    }

    /**
     * 释放地图内存
     */
    public void release() {
        // Every layer is recycled and the GL thread recorded in onSurfaceCreated is interrupted.
        // The layer list itself is not emptied.
        for(Layer layer : layers)
            layer.recycle();

        if(renderThread != null)
            renderThread.interrupt();
    }

    /**
     * 将屏幕坐标转换为地图坐标点
     * @param point 屏幕坐标
     * @return 地图坐标点
     */
    public GeoPoint screenToGeo(Point point) {
        // The screen point goes into view space, then rotation and tilt are applied, and the
        // result is scaled by the current resolution around the center.
        if(point == null) return null;

        //将屏幕坐标点变成视图空间坐标
        float[] vector = MapUtils.screenToModel(point.x, point.y, viewWidth, viewHeight);
        //应用旋转和倾斜
        vector = MapUtils.applyTilt(vector, rotation, tilt);

        return MapUtils.toGeoPoint(vector, center.getX(), center.getY(), getResolution());
    }

    /**
     * 将屏幕坐标转换为地图坐标
     * @param point 屏幕坐标
     * @return 地图坐标
     */
    public Coordinate screenToCoordinate(Point point) {
        // Uses the same steps as screenToGeo but returns a bare Coordinate instead of a GeoPoint.
        if(point == null) return null;

        //将屏幕坐标点变成视图空间坐标
        float[] vector = MapUtils.screenToModel(point.x, point.y, viewWidth, viewHeight);
        //应用旋转和倾斜
        vector = MapUtils.applyTilt(vector, rotation, tilt);

        return MapUtils.toCoordinate(vector, center.getX(), center.getY(), getResolution());
    }

    /**
     * 将地图坐标点变换到屏幕坐标
     * @param point 地图坐标点
     * @return 屏幕坐标，点无效时返回null
     */
    public PointF geoToScreen(GeoPoint point) {
        // Runs the steps in reverse: the point is projected relative to the center and resolution,
        // transformed by the matrix step, then mapped into the viewWidth × viewHeight pixel frame.
        if(point == null || point.isValid() == false)
            return null;

        // 将地图坐标转换到视图空间
        float vector[] = MapUtils.projectPoint(point, center.getX(), center.getY(), getResolution());

        // 对地图做matrix变化
        vector = MapUtils.applyMatrix(vector);

        // 计算并返回屏幕坐标
        return MapUtils.toPointF(vector, viewWidth, viewHeight);
    }

    /**
     * 停止地图中所有应用的动画
     */
    public void stopAnimations() {
        // Each animation is cancelled and its reference set to null, so the next animated setter
        // builds a new one.
        if (panAnimation != null) {
            panAnimation.cancel();
            panAnimation = null;
        }

        if (zoomAnimation != null) {
            zoomAnimation.cancel();
            zoomAnimation = null;
        }

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }

        if (tiltAnimation != null) {
            tiltAnimation.cancel();
            tiltAnimation = null;
        }
    }

    /**
     * 根据图层集合扩展缩放级别范围和地图范围
     */
    private void adjustExtent() {
        // The zoom range and extent are widened to the union of all layers. Nothing here narrows
        // them, and the resolutions are not recomputed.
        Log.d(getClass().getName(), "adjustExtent...");

        if(layers == null)
            return;

        Envelope fullExtent = null;
        for (Layer layer : layers) {
            // Example: with minZoom 3 and a layer whose minimum level is 1, minZoom becomes 1, and
            // a layer allowing level 20 raises a maxZoom of 18 to 20.
            if(minZoom > layer.getMinLevel())
                minZoom = layer.getMinLevel();

            if(maxZoom < layer.getMaxLevel())
                maxZoom = layer.getMaxLevel();

            fullExtent = layer.getFullExtent();
            if(fullExtent != null && fullExtent.isEmpty() == false) {
                // Without an extent, the first usable full extent is copied. Every later one
                // enlarges it in place.
                if(extent == null) {
                    extent = new Envelope(fullExtent);
                } else {
                    extent.expandToInclude(fullExtent);
                }
            }
        }

    }

    /**
     * 初始化完成后的最后处理
     */
    private void finishInitialization() {
        // This runs on both success and failure. statusTask then reports the final status from the
        // UI thread.
        initialized = true;

        post(statusTask);
    }

    /**
     * 触发渲染参数同步，取消尚未执行的同步请求，
     * 非立即同步时延迟300ms，以合并连续的请求
     */
    private synchronized void scheduleRenderParamsSync(boolean bImmediately) {
        // Each call removes the pending sync and queues a new one, restarting the delay. Example:
        // delayed calls at 0, 100 and 200 ms lead to one sync at 500 ms.
        if(handler.hasMessages(RenderParamsSync.SYNC_MESSAGE)) {
            handler.removeMessages(RenderParamsSync.SYNC_MESSAGE);
        }

        Message msg = Message.obtain(handler, syncTask);
        msg.what = RenderParamsSync.SYNC_MESSAGE;

        if (!bImmediately)
            handler.sendMessageDelayed(msg, 300);
        else {
            // The immediate path still goes through the Handler, so the sync runs on the Handler
            // thread after the current message.
            handler.sendMessageDelayed(msg, 0);
        }

        // Every sync request also asks for a change notice.
        scheduleMapChangeNotify();
    }

    /**
     * 延迟200ms通知地图变更监听者
     */
    private void scheduleMapChangeNotify() {
        // Unlike the sync, a pending notice is not pushed back. The first request fires 200 ms
        // later, and requests in the meantime add nothing.
        if(false == handler.hasMessages(MapChangeNotifier.CHANGE_MESSAGE)) {
            Message msg = Message.obtain(handler, mapChangeTask);
            msg.what = MapChangeNotifier.CHANGE_MESSAGE;
            handler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * 读取当前帧缓冲生成截图，并通过截屏监听回调
     */
    private void captureScreenShot() {
        // Runs on the GL thread inside onDrawFrame, after the layers have drawn and while the
        // frame's buffer is still current.
        try {
            // 防止空值
            if(screenShotListener == null)
                return;

            //this is the buffer to use for glReadPixels
            int[] picBuffer = new int[viewWidth * viewHeight];
            //the intbuffer is holding the pixels
            IntBuffer iBuffer = IntBuffer.wrap(picBuffer);
            //read the pixels from the current GL frame buffer into the int buffer
            GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, iBuffer);

            // OpenGL 的原点在左下角：上下翻转各行，同时交换红蓝通道
            int top, bottom, topPixel, bottomPixel;
            // GL rows start at the bottom, so row y is swapped with row height - y - 1. Example:
            // with height 5, rows 0↔4 and 1↔3 are swapped and row 2 is handled below.
            for (int y = 0; y < (viewHeight / 2); y++) {
                for (int x = 0; x < viewWidth; x++) {
                    top = y * viewWidth + x;
                    bottom = (viewHeight - y - 1) * viewWidth + x;
                    topPixel = picBuffer[top];
                    bottomPixel = picBuffer[bottom];

                    // On little-endian Android, glReadPixels RGBA bytes read as ABGR ints. Keeping
                    // alpha and green and swapping the two low-order channel bytes gives the ARGB
                    // layout that ARGB_8888 Bitmap creation expects.
                    picBuffer[top] = (bottomPixel & ~0xff00ff) | ((bottomPixel << 16) & 0xff0000) | ((bottomPixel >> 16) & 0xff);
                    picBuffer[bottom] = (topPixel & ~0xff00ff) | ((topPixel << 16) & 0xff0000) | ((topPixel >> 16) & 0xff);
                }
            }

            // 高度为奇数时中间一行不需翻转，但仍需交换红蓝通道
            if (viewHeight % 2 == 1) {
                // The loop above stops before the middle row of an odd height, so that row gets
                // only the channel swap.
                int middle = viewHeight / 2;
                for (int x = 0; x < viewWidth; x++) {
                    int index = middle * viewWidth + x;
                    int pixel = picBuffer[index];
                    picBuffer[index] = (pixel & ~0xff00ff) | ((pixel << 16) & 0xff0000) | ((pixel >> 16) & 0xff);
                }
            }

            // 转换为bitmap
            Bitmap bmp = Bitmap.createBitmap(picBuffer, viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            // 截屏完成后，由此处调用外部监听程序回调通知
            post(new ScreenShotTask(bmp));
        } catch (Exception e) {
            // On failure no bitmap is delivered. screenShotPending was already cleared in
            // onDrawFrame, so a new request is accepted.
            e.printStackTrace();
        }
    }

    /**
     * Returns NaN without a center. The meters are scaled by the scale and xdpi into a pixel
     * count, which toWorldX turns into a coordinate. The result is that coordinate minus the
     * center x.
     */
    public double metersToDegrees(double meters) {
        if(center == null)
            return Double.NaN;

        // 计算meter对应的屏幕像素数, dpi dots per inch, 1 inch=2.54 cm
        double dpix = meters / getScale() / 2.54 * displayMetrics.xdpi;

        // 计算该像素偏移对应的经度
        double lng = MapUtils.toWorldX((float)dpix, center.getX(), resolution);

        // 此处得到的是跨度角度值
        return lng - center.getX();
    }

    /**
     * Reverses metersToDegrees: the offset from center x is turned into screen pixels, then
     * divided by xdpi and multiplied by 2.54 and the scale.
     */
    public double degreesToMeters(double degrees) {
        if (center == null)
            return Double.NaN;

        // 计算跨度对应的经度值
        double lng = center.getX() + degrees;
        // 计算对应的屏幕像素
        lng = MapUtils.toScreenX(lng, center.getX(), resolution);
        // 计算像素对应的meter值
        lng = lng / displayMetrics.xdpi * 2.54 * getScale();

        // 得到meter值
        return lng;
    }

    /**
     * 图像渲染请求
     */
    private class RenderRequester implements Runnable {
        @Override
        public void run() {
            // Runs on the Handler thread and asks the GLSurfaceView to draw a frame on its GL
            // thread.
            requestRender();
        }
    }

    /**
     * 渲染参数同步器，将当前参数同步到后台参数并通知可见图层更新
     */
    private class RenderParamsSync implements Runnable {
        // 同步事件信号
        public static final int SYNC_MESSAGE = 2;

        @Override
        public void run() {
            // The live fields are read again when the sync runs, so a delayed sync picks up the
            // latest state and not the state at the time of the request.
            backgroundParams.setCenterX(center.getX());
            backgroundParams.setCenterY(center.getY());
            backgroundParams.setResolution(resolution);
            backgroundParams.setRotate(rotation);
            backgroundParams.setTilt(tilt);
            backgroundParams.setZoom(zoom);
            backgroundParams.setWidth(viewWidth);
            backgroundParams.setHeight(viewHeight);

            backgroundParams.setPositionHandle(positionLocation);
            backgroundParams.setColorHandle(colorLocation);
            backgroundParams.setTextureHandle(textureCoordLocation);

            backgroundParams.setUseTextureHandle(useTextureLocation);
            backgroundParams.setGraphicTexture(textureId);
            backgroundParams.setMapSurface(MapSurfaceView.this);

            // 设置屏幕密度获取值
            backgroundParams.setDensity(displayMetrics.density);

            Layer layer = null;

            // Only visible layers receive updateLayer, so a hidden layer keeps the parameters from
            // its last visible sync.
            Layer[] layerArray = getLayers();
            for(int i=0; i<layerArray.length; i++) {
                layer = layerArray[i];
                if(true == layer.isVisible())
                    LayerHelper.updateLayer(layer, backgroundParams);
            }
        }
    }

    /**
     * 地图变更通知监听者
     */
    private class MapChangeNotifier implements Runnable {
        public static final int CHANGE_MESSAGE = 4;

        @Override
        public void run() {
            // This notice goes only to the single mapChangeListener field. The listener list is
            // served every frame by ResolutionUpdater.
            if (mapChangeListener != null) {
                mapChangeListener.onMapChanged(center, zoom, rotation, tilt);
            }
        }

    }

    /**
     * 地图状态变更，通知外部
     */
    private class StatusNotifier implements Runnable {

        @Override
        public void run() {
            // Runs on the UI thread through post, so the listener sees the status set on the GL
            // thread.
            if (mapView == null || mapView.onStatusChangeListener == null)
                return;

            mapView.onStatusChangeListener.onStatusChanged(status);
        }
    }

    /**
     * 计算比例尺并通知地图变更监听者
     */
    private class ResolutionUpdater implements Runnable {

        @Override
        public void run() {
            // Example: with a semi-major axis of 6,378,137, the circumference is about 40,075,017.
            // With xdpi 320 at zoom 0 the formula gives about 19.7 million, and each zoom step
            // halves it.
            if(center == null || spatialReference == null)
                return;

            SpatialReference.Type srType = spatialReference.getCoordinateSystemType();

            double equator = 0.0, earth_R = 0.0;
            if(srType == SpatialReference.Type.GEOGRAPHIC) {
                GeographicCRS crs = (GeographicCRS) spatialReference.getCRS();
                if (crs != null) {
                    earth_R = crs.getDatum().getSpheroid().getSemiMajorAxis();

                    //中心点所在纬线的周长(m)
                    equator = 2 * Math.PI * earth_R * Math.cos(Math.toRadians(getCenter().getY()));
                    //根据比例尺公式计算比例尺
                    scale = equator * displayMetrics.xdpi / (256.0 * Math.pow(2, zoom) * 2.54);
                }
            } else if(srType == SpatialReference.Type.PROJECTED) {
                // Projected references use the full equator circumference of their geographic
                // base, with no latitude factor.
                ProjectedCRS crs = (ProjectedCRS) spatialReference.getCRS();
                if (crs != null) {
                    earth_R = crs.getGeographicCRS().getDatum().getSpheroid().getSemiMajorAxis();

                    //赤道周长(m)
                    equator = 2 * Math.PI * earth_R;

                    //根据比例尺公式计算比例尺
                    scale = equator * displayMetrics.xdpi / (256.0 * Math.pow(2, zoom) * 2.54);
                }
            }

            // Listeners are notified even when the reference type matched neither case or its CRS
            // was null, in which case the scale keeps its earlier value.
            for(OnMapChangeListener listener : mapChangeListeners) {
                listener.onMapChanged(center, zoom, rotation, tilt);
            }
        }
    }

    /**
     * 截屏通知者
     */
    private class ScreenShotTask implements Runnable {
        // 截屏图片
        private Bitmap bitmap = null;

        // 初始化
        public ScreenShotTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Posted from the GL thread, so the listener gets the bitmap on the UI thread. The
            // listener field is read when this runs, not when the capture was taken.
            if(screenShotListener != null) {
                // 完成截屏
                screenShotListener.onMapScreenShot(bitmap);
            }
        }

        /**
         * Only delegates to Object.finalize and frees nothing itself.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

}
