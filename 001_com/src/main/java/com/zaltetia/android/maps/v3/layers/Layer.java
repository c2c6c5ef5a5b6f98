package com.zaltetia.android.maps.v3.layers;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.MapView;
import com.zaltetia.android.maps.v3.RenderContext;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.projections.Projection;

import java.util.concurrent.atomic.AtomicInteger;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * MapView中的抽象图层接口. 定义了图层的名称、可见性、空间参考系、显示范围等.
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class Layer {
  /**
   * 当图层可视化状态改变时回调监听器.
   */
  @Keep
  @KeepName
  @KeepPublicClassMembers
  @KeepPublicClassMemberNames
  public interface OnLayerVisibilityChangeListener {
    /**
     * 当图层可视化状态改变时回调.
     * 
     * @param visibility 新的状态是可视还是不可视.
     */
    void onLayerVisibilityChanged(boolean visibility);
  }

  // 图层名称
  private String name = null;
  // 图层唯一ID
  private int id = 0;
  // 图层地址
  private String url = null;
  // 是否可视
  private boolean isVisible = true;
  // 是否已经初始化成功
  private boolean initialized = false;
  // 是否透明
  private boolean isTransparent = false;
  // 图层级别下限
  private int minLevel = 0;
  // 图层级别上限
  private int maxLevel = 30;
  // 图层的最大有效范围
  private Envelope fullExtent = null;

  // 图层原始坐标系
  private SpatialReference defaultSR = null;

  // 当前状态
  private EzMap.OnStatusChangeListener.STATUS mStatus = EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED;

  // 状态监听器
  private EzMap.OnStatusChangeListener onStatusChangeListener = null;

  /**
   * Static, so ids are unique across all layers in the process, not per map.
   */
  private static final AtomicInteger idGenerator = new AtomicInteger(0);

  private OnLayerVisibilityChangeListener onLayerVisibilityChangeListener = null;

  /**
   * 地图视图对象
   */
  protected MapView mapView = null;
  /**
   * Mapsforge图层对象
   */
  protected org.mapsforge.map.layer.Layer mapsforgeLayer = null;
  /**
   * Mapsforge地图视图对象
   */
  protected org.mapsforge.map.android.view.MapView mapsforgeMapView = null;

  /**
   * 图层投影转换对象
   */
  protected Projection projection = null;

  /**
   * The url defaults to an empty string rather than null.
   */
  protected Layer() {
    this("");
  }

  protected Layer(String url) {
    this.url = url;
  }

  /**
   * 图层初始化函数
   * 
   * 子类需在该函数中给mapsforgeLayer赋值.
   */
  protected abstract void initLayer();

  /**
   * Subclasses release their resources here. GraphicsLayer shuts its worker executors.
   */
  public abstract void onDestroy();

  /**
   * 图层单击事件。
   * 
   * @param tapGeoPoint 点击的地理点，以map所选空间参考为准
   * @return true 终止后续传递；false: 向底部图层传递
   */
  public boolean onSingleTap(GeoPoint tapGeoPoint, PointF tapXY) {
    // Returning true stops the tap from reaching layers below.
    return false;
  }

  /**
   * 图层双击事件.
   * 
   * @param tapGeoPoint 点击的地理点，以map所选空间参考为准
   * @return true 终止后续传递；false: 向底部图层传递
   */
  protected boolean onDoubleTap(GeoPoint tapGeoPoint, PointF tapXY) {
    return false;
  }

  /**
   * 图层长按事件
   * 
   * @return true 终止后续传递；false: 向底部图层传递
   */
  public boolean onLongPress(GeoPoint tapGeoPoint, PointF tapXY) {
    return false;
  }

  /**
   * 图层滑屏事件
   * 
   * @param e1 The first down motion event that started the scrolling.
   * @param e2 The move motion event that triggered the current onScroll.
   * @param distanceX The distance along the X axis that has been scrolled since the last call to onScroll. This is NOT
   *            the distance between {@code e1} and {@code e2}.
   * @param distanceY The distance along the Y axis that has been scrolled since the last call to onScroll. This is NOT
   *            the distance between {@code e1} and {@code e2}.
   */
  protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
  }

  /**
   * 终止绘图事件
   */
  public void interruptDraw() {
  }

  /**
   * Hooks of the OpenGL map surface (MapSurfaceView, through LayerHelper). These layers draw
   * through mapsforge, so the hooks do nothing here.
   */
  public void setMapSurface(MapSurfaceView mapSurface) {
  }

  public void update(RenderContext dc) {
  }

  public void draw(RenderContext dc) {
  }

  /**
   * 获得图层名称.
   * 
   * @return 图层名称
   */
  public String getName() {
    return name;
  }

  /**
   * 设置图层名称
   * 
   * @param name 名称
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * 图层是否可视.
   * 
   * @return true 可见, false 不可见.
   */
  public boolean isVisible() {
    return isVisible;
  }

  /**
   * 图层是否初始化成功.
   * 
   * @return true 成功, false 失败.
   */
  public boolean isInitialized() {
    return initialized;
  }

  /**
   * 设置图层的可视化属性.
   * 
   * @param visible 设置True, 则图层可视，否则不可视.
   */
  public synchronized void setVisible(boolean visible) {
    // Fires only when the value changes, and before isVisible is updated, so isVisible() inside
    // the callback still returns the old value. It runs while this object's lock is held.
    if (onLayerVisibilityChangeListener != null && isVisible != visible) {
      onLayerVisibilityChangeListener.onLayerVisibilityChanged(visible);
    }
    isVisible = visible;
    if (mapsforgeLayer != null) {
      mapsforgeLayer.setVisible(visible);
    }
  }

  /**
   * 获取图层自己默认的空间参考系.
   * 
   * @return 返回图层空间参考系. 如果为空, 则返回WGS84空间参考系.
   */
  public SpatialReference getDefaultSpatialReference() {
    // A missing reference is replaced by WGS84 and kept, so later calls return that same object.
    if (defaultSR == null) {
      defaultSR = SpatialReference.create(SpatialReference.WKID_WGS84);
    }
    return defaultSR;
  }

  /**
   * 获取图层有效范围.
   * 
   * @return 图层有效范围
   */
  public Envelope getFullExtent() {
    return fullExtent;
  }

  /**
   * 获取图层空间参考对象.
   * 
   * @return 图层的空间参考对象
   */
  public SpatialReference getSpatialReference() {
    return null;
  }

  /**
   * 获取图层显示的级别下限.
   * 
   * @return 级别下限
   */
  public int getMinLevel() {
    return minLevel;
  }

  /**
   * 设置图层显示的最小级别.
   * 
   * @param level 最小级别.
   */
  public void setMinLevel(int level) {
    // Clamped to 0..30 on its own, so setMinLevel(35) stores 30. Nothing keeps minLevel at or
    // below maxLevel.
    if (level < 0) {
      level = 0;
    } else if (level > 30) {
      level = 30;
    }
    minLevel = level;
  }

  /**
   * 获取图层显示的级别上限.
   * 
   * @return 级别上限
   */
  public int getMaxLevel() {
    return maxLevel;
  }

  /**
   * 设置图层显示的最大级别.
   * 
   * @param level 最大级别.
   */
  public void setMaxLevel(int level) {
    // Same 0..30 clamp, so -2 becomes 0.
    if (level > 30) {
      level = 30;
    } else if (level < 0) {
      level = 0;
    }
    maxLevel = level;
  }

  /**
   * 图层是否透明.
   * 
   * @return true 透明, false 不透明.
   */
  public boolean isTransparent() {
    return isTransparent;
  }

  /**
   * 获取图层分辨率，默认返回Double.NaN.
   * 
   * @return what resolution should be used for this layer
   */
  public double getResolution() {
    // NaN is unequal to everything, itself included, so callers must test it with Double.isNaN.
    return Double.NaN;
  }

  /**
   * 该图层数据的原始URL
   * 
   * @return 原始URL
   */
  public String getUrl() {
    return url;
  }

  /**
   * 获取图层唯一ID.
   * 
   * @return 图层唯一ID.
   */
  public int getID() {
    // Assigned lazily on the first call. 0 means not yet assigned, and the first id handed out is
    // 1.
    if (id <= 0) {
      id = idGenerator.incrementAndGet();
    }
    return id;
  }

  /**
   * 回收图层资源，基类中为空实现.
   */
  public void recycle() {
  }

  /**
   * 设置图层变化的回调函数.
   * 
   * @param onStatusChangeListener 图层Layer变化回调函数.
   */
  protected void setOnStatusChangeListener(EzMap.OnStatusChangeListener onStatusChangeListener) {
    this.onStatusChangeListener = onStatusChangeListener;
  }

  /**
   * 设置图层可视化状态改变的回调函数.
   * 
   * @param onVisibilityChangeListener 图层可视化状态改变回调函数.
   */
  public void setOnVisibilityChangeListener(OnLayerVisibilityChangeListener onVisibilityChangeListener) {
    onLayerVisibilityChangeListener = onVisibilityChangeListener;
  }

  /**
   * 返回图层变化的回调函数.
   * 
   * @return 图层变化的回调函数, 为null时表示没有传入.
   */
  protected EzMap.OnStatusChangeListener getStatusChangeListener() {
    return onStatusChangeListener;
  }

  /**
   * 设置当前Layer加载的状态.
   * 
   * 当Layer创建后，默认的状态是"LAYER_LOADED"
   */
  public void setStatus(EzMap.OnStatusChangeListener.STATUS status) {
    // No listener is notified here. GraphicsLayer.initLayer notifies it separately after setting
    // the status.
    this.mStatus = status;
  }

  /**
   * 返回当前Layer加载的状态.
   * 
   * @return 返回当前Layer加载的状态.
   */
  public EzMap.OnStatusChangeListener.STATUS getStatus() {
    return mStatus;
  }

  /**
   * 设置图层数据地址
   * 
   * @param url 图层数据地址
   */
  protected void setUrl(String url) {
    this.url = url;
  }

  /**
   * 设置图层范围
   * 
   * @param fullExtent
   */
  protected void setFullExtent(Envelope fullExtent) {
    // A null or empty envelope is ignored and the previous extent is kept.
    if (fullExtent == null || fullExtent.isEmpty()) {
      return;
    }
    this.fullExtent = fullExtent;
  }

  /**
   * 设置全局默认空间参考
   * 
   * @param sr
   */
  protected void setDefaultSpatialReference(SpatialReference sr) {
    defaultSR = sr;
  }

  /**
   * 设置图层初始化成功的标志
   * 
   * @param initialized
   */
  protected void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }
}
