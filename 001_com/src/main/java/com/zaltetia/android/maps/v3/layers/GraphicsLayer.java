/*
 * Keeps an ordered list of Graphic objects and gives the map renderer, through getGraphics, either
 * that whole list or, once it holds 100 or more, the subset whose envelopes intersect the view.
 * The subset is built on a single background thread and swapped into graphicsToDraw, and the map
 * is then asked to refresh. Taps are hit-tested against graphicsToDraw from last to first: on the
 * calling thread below 100 entries, or on a second single-thread executor that reports hits
 * through the main-thread handler. Taps are ignored until getGraphics has run once and set
 * graphicsToDraw.
 */
package com.zaltetia.android.maps.v3.layers;

import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.graphics.GraphicsFilter;
import com.zaltetia.android.maps.v3.layers.internal.GraphicsLayerInternal;
import com.zaltetia.android.maps.v3.projections.UniversalProjection;
import com.zaltetia.android.maps.v3.symbol.MarkerSymbol;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.mapsforge.core.util.MercatorProjection;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * 该类用于在地图上绘制Graphic对象，Graphic对象记录了Geometry目标及其显示符号. 
 * 
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class GraphicsLayer extends Layer {
  /**
   * Size of mGraphics at which visible-subset filtering moves to the background executor; below it
   * the full list is drawn as is.
   */
  final int ASYNC_DRAWING_THRESHOLD = 100;
  /**
   * Compared with the size of graphicsToDraw, not mGraphics, so it counts only what is currently
   * drawn.
   */
  final int ASYNC_TAP_THRESHOLD = 100;
  /**
   * Screen distance in pixels that hitTest turns into a longitude span; the finger spot radius is
   * half of it, about 20 pixels.
   */
  final int FINGER_SPOT_SIZE = 40;

  /**
   * 该类用于触摸到graphic目标时，通知回调函数
   */
  @Keep
  @KeepName
  @KeepPublicClassMembers
  @KeepPublicClassMemberNames
  public interface OnGraphicClickListener {
    /**
     * 当用户触摸到地理目标时候的回调函数
     * 
     * @param graphic 被触摸的地理目标
     */
    public void onGraphicClicked(Graphic graphic);
  }

  /**
   * While null, onSingleTap returns false at once and no hit test runs.
   */
  private OnGraphicClickListener onGraphicClickListener = null;

  protected ArrayList<GraphicsFilter> graphicsFilters = new ArrayList<GraphicsFilter>();

  /**
   * 绘图图层中所有的经过投影的地理目标, 包含了图层中所有级别的地理目标
   */
  protected CopyOnWriteArrayList<Graphic> mGraphics = new CopyOnWriteArrayList<Graphic>();
  /**
   * Null until the first getGraphics call. It is either the very same object as mGraphics (small
   * layers) or a fresh list from TaskForGetGraphics; it is replaced, never cleared.
   */
  protected CopyOnWriteArrayList<Graphic> graphicsToDraw = null;

  /**
   * 用于异步绘图的线程池，只包含一个线程
   */
  protected ThreadPoolExecutor singleExecutorForDrawing;
  /**
   * The most recently submitted filtering task, cancelled with interruption when a new view needs
   * recomputing.
   */
  protected Future<?> futureForDrawing;

  /**
   * 用于异步查找地理目标的线程池，只包含一个线程
   */
  protected ThreadPoolExecutor singleExecutorForTap;
  protected Future<?> futureForTap;

  /**
   * 缓存上次的查询参数，用于避免重复查询
   */
  protected Envelope preEnv;
  /**
   * hashCode of mGraphics; a List hash combines its element hashes, so adding, removing or
   * reordering graphics normally changes it and forces a recompute.
   */
  protected int preHashGraphics;

  /**
   * 主线程中的handler, 用于异步程序改变主线程UI
   */
  protected Handler handler = new Handler();

  /**
   * Only stores the url: the spatial reference and projection stay unset here.
   */
  protected GraphicsLayer(String url) {
    super(url);
  }

  /**
   * Passing nulls makes the main constructor fall back to WGS84 and its pannable extent.
   */
  public GraphicsLayer() {
    this(null, null);
  }

  /**
   * 构造函数，指定坐标系和有效区域.
   * 
   * @param sr layer空间参考系
   * @param fullExtent layer全有效范围
   */
  public GraphicsLayer(SpatialReference sr, Envelope fullExtent) {
    super("");
    if (sr == null) {
      sr = SpatialReference.create(SpatialReference.WKID_WGS84);
    }
    setDefaultSpatialReference(sr);

    // If the pannable extent is also null or empty, setFullExtent ignores it and the full extent
    // stays null.
    if (fullExtent == null) {
      fullExtent = sr.getPannableExtent();
    }
    setFullExtent(fullExtent);

    // sr cannot be null here after the WGS84 fallback above, so a projection is always built from
    // its coordinate system type and semi-major axis.
    if (sr != null) {
      projection = new UniversalProjection(sr.getCoordinateSystemType(), sr.getSemiMajorAxis(), null);
    }
  }
  
  /**
   * Runs from LayerDelegate.initLayer after mapView and mapsforgeMapView are set; creates the
   * internal mapsforge layer, marks the layer loaded and notifies the status listener once.
   */
  @Override
  protected void initLayer() {
    // 创建Mapsforge中的图层
    mapsforgeLayer = new GraphicsLayerInternal(this);
    // 将状态设置为 "LAYER_LOADED"
    setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED);
    setInitialized(true);
    EzMap.OnStatusChangeListener listener = getStatusChangeListener();
    if (listener != null) {
      listener.onStatusChanged(getStatus());
    }
  }

  /**
   * 将graphic对象添加到图层中.
   * 
   * @param graphic 欲添加的对象
   * @return -1: 失败； 非负数：该Graphic的ID号，以后可以根据ID号获取该对象
   * @see #getGraphic
   */
  public long addGraphic(Graphic graphic) {
    // The size is read before adding, so the graphic goes to the end.
    return addGraphic(graphic, mGraphics.size());
  }

  /**
   * 将graphic对象添加到指定位置.
   * 
   * @param graphic 要添加的对象.
   * @param location 放置graphic对象的位置.
   * @return 对象ID，如果添加失败，则返回-1
   */
  public long addGraphic(Graphic graphic, int location) {

    if (graphic == null)
      return -1;

    // Any location at or past the end appends, e.g. size 3 with location 5 puts it at index 3; a
    // negative location makes the list throw IndexOutOfBoundsException.
    if (location >= mGraphics.size())
      mGraphics.add(graphic);
    else
      mGraphics.add(location, graphic);

    // Duplicates are not checked: adding the same graphic twice lists it twice and returns the
    // same id both times.
    return graphic.getId();
  }

  /**
   * 将地理目标以及其显示风格批量添加到图层中.
   * 
   * @param graphics 欲添加的Graphic对象数组
   * @return 如果graphics为空或者发生异常则返回null；
   *         否则，返回与graphics中地理目标一一对应的ID号。如果graphics中某个对象未成功添加，那么响应的ID为-1。
   */
  public long[] addGraphics(Graphic[] graphics) {

    if (graphics == null)
      return null;

    long[] ids = null;
    // A null element yields -1 in its slot; if an exception escapes, null is returned although
    // graphics added before it stay in the layer.
    try {
      ids = new long[graphics.length];
      for (int i = 0; i < graphics.length; i++)
        ids[i] = addGraphic(graphics[i]);
    } catch (Exception e) {
      return null;
    }
    return ids;
  }

  /**
   * 增加地理目标过滤器
   * 
   * @param filter
   */
  public void addGraphicsFilter(GraphicsFilter filter) {
    if (graphicsFilters == null) {
      graphicsFilters = new ArrayList<GraphicsFilter>();
    }
    graphicsFilters.add(filter);
  }

  /**
   * 根据ID获取 graphic 对象.
   * 
   * @param graphicID Graphic ID.
   * @return 如果找到Graphic ，则返回该对象，否则返回null.
   */
  public Graphic getGraphic(long graphicID) {

    // Linear scan; the first graphic with a matching id wins.
    for (Graphic graphic : mGraphics) {
      if (graphic.getId() == graphicID)
        return graphic;
    }
    return null;
  }

  /**
   * 返回图层中的全部Graphic对象.
   * 
   * @return 图层中的全部Graphic对象.
   */
  public List<Graphic> getGraphics() {
    // Returns the live list, so changes made by the caller act directly on the layer.
    return mGraphics;
  }

  public OnGraphicClickListener getOnGraphicClickListener() {
    return onGraphicClickListener;
  }

  /**
   * 获取指定矩形范围内做了缓存的地理目标
   * 
   * @param xmin 最小的x坐标
   * @param ymin 最小的y坐标
   * @param xmax 最大的x坐标
   * @param ymax 最大的y坐标
   * @return 指定矩形范围内做了缓存的地理目标
   */
  protected List<Graphic> getGraphics(double xmin, double ymin, double xmax, double ymax, double resolution) {
    // Example: with 50 graphics the full list is returned at once. With 150 graphics and a new
    // envelope, a task is queued and the previous graphicsToDraw is returned, which is null on the
    // very first call, until the task swaps in the new subset.
    if (mGraphics.size() < ASYNC_DRAWING_THRESHOLD) {
      graphicsToDraw = mGraphics;
    } else {
      Envelope envelope = new Envelope(xmin, ymin, xmax, ymax);
      // 若本次显示所需的图形集合与上次一样，则不需要重新计算
      if (preEnv == null || !preEnv.equals(envelope) || preHashGraphics != mGraphics.hashCode()) {
        preEnv = envelope;
        preHashGraphics = mGraphics.hashCode();

        // 取消以前的绘图请求
        if (futureForDrawing != null)
          futureForDrawing.cancel(true);

        // 重新生成绘图请求
        TaskForGetGraphics task = new TaskForGetGraphics(envelope, resolution);
        if (singleExecutorForDrawing == null) {
          // One thread, so queued tasks run one at a time in submission order.
          singleExecutorForDrawing = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        }
        futureForDrawing = singleExecutorForDrawing.submit(task);
      }
    }
    return graphicsToDraw;
  }

  /**
   * 获得Graphic在图层中的索引
   */
  public int indexOfGraphic(Graphic graphic) {
    return mGraphics.indexOf(graphic);
  }

  @Override
  public void interruptDraw() {
  }

  /**
   * 删除指定索引的地理目标
   * 
   * @param index Geometry所在的索引.
   */
  public void removeGraphic(int index) {

    // Out-of-range indexes, including the -1 that indexOf returns for absent graphics, are
    // swallowed.
    try {
      mGraphics.remove(index);
    } catch (Exception e) {
    }
  }

  /**
   * 删除地理目标
   * 
   * @param toBeRemoved 删除的Graphic对象
   */
  public void removeGraphic(Graphic toBeRemoved) {
    if (toBeRemoved == null)
      return;

    // Removes only the first occurrence found by equals.
    mGraphics.remove(toBeRemoved);
  }

  /**
   * 删除地理目标集合.
   * 
   * @param toBeRemoved 欲删除的Graphic对象集合
   */
  public void removeGraphic(Graphic[] toBeRemoved) {

    if (toBeRemoved == null)
      return;

    for (Graphic g : toBeRemoved) {
      if (g != null) {
        // Each element is removed by its current index, which is looked up again after every
        // earlier removal.
        removeGraphic(mGraphics.indexOf(g));
      }
    }
  }

  /**
   * 删除地理目标
   * 
   * @param id 待删除目标对应的id
   */
  public void removeGraphicById(long id) {
    // Iterates a snapshot, so removing inside the loop is allowed; only the first graphic with
    // that id is removed.
    for (Graphic graphic : mGraphics) {
      if (graphic.getId() == id) {
        mGraphics.remove(graphic);
        return;
      }
    }
  }

  /**
   * 删除所有的地理目标.
   */
  public void removeAll() {
    try {
      mGraphics.clear();
    } catch (Exception e) {
    }
  }

  @Override
  public void recycle() {
    // shutdown lets an already queued filtering task finish but accepts no new ones.
    if (singleExecutorForDrawing != null) {
      singleExecutorForDrawing.shutdown();
    }

    super.recycle();
  }

  /**
   * 设置地理目标被触摸的回调函数.
   * 
   * @param listener 继承<a href="GraphicsLayer.OnGraphicClickListener.html">
   *            GraphicsLayer.OnGraphicClickListener</a>的对象
   */
  public void setOnGraphicClickListener(OnGraphicClickListener listener) {
    onGraphicClickListener = listener;
  }

  /**
   * 单击屏幕时查找被点击的地理目标并通知回调函数
   * 
   * @param tapGeoPoint 点击的地理点，以map所选空间参考为准
   * @param tapXY 点击的屏幕点
   */
  @Override
  public boolean onSingleTap(GeoPoint tapGeoPoint, PointF tapXY) {
    // Returns true only for a hit found on this thread; on the background path it returns false,
    // so the tap still reaches lower layers even if a hit is reported later.
    if (onGraphicClickListener == null) {
      return false;
    }

    EzMap.OnStatusChangeListener.STATUS status = getStatus();
    // 如果图层加载失败
    if (status == EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED) {
      Log.d(getClass().getName(), "The layer is loaded with errors.");
      return false;
    }

    if (graphicsToDraw == null) {
      return false;
    }
    // Example: with 30 drawn graphics the hit test runs here and the listener is called before
    // returning.
    if (graphicsToDraw.size() < ASYNC_TAP_THRESHOLD) {
      Graphic g = hitTest(tapGeoPoint);
      if (g != null) {
        onGraphicClickListener.onGraphicClicked(g);
        return true;
      }
    } else {
      if (singleExecutorForTap == null) {
        singleExecutorForTap = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
      }
      singleExecutorForTap.submit(new TaskForTap(tapGeoPoint));
    }

    return false;
  }

  @Override
  public void onDestroy() {
    if (singleExecutorForDrawing != null && !singleExecutorForDrawing.isTerminated()) {
      singleExecutorForDrawing.shutdown(); // 关闭线程池
    }

    if (singleExecutorForTap != null && !singleExecutorForTap.isTerminated()) {
      singleExecutorForTap.shutdown(); // 关闭线程池
    }
  }

  @Override
  protected void finalize() throws Throwable {
    // Runs recycle when the object is finalized, so the drawing executor is shut down even without
    // an explicit recycle call.
    recycle();
    super.finalize();
  }

  /**
   * 查找在指定位置的地理目标
   * 
   * @param tapGeoPoint 点击事件GeoPoint
   * 
   * @return 如果成功，返回该地理目标；如果没有找到，则返回null
   */
  protected Graphic hitTest(GeoPoint tapGeoPoint) {
    // Any exception, such as a missing mapsforge view or a point graphic whose symbol is not a
    // MarkerSymbol, makes the whole test return null.
    try {
      Graphic g = null;
      // 获取当前缩放级别下的地图像素尺寸
      long mapSize = MercatorProjection.getMapSize(mapsforgeMapView.getModel().mapViewPosition.getZoomLevel(),
          mapsforgeMapView.getModel().displayModel.getTileSize());
      double pixelX = MercatorProjection.longitudeToPixelX(tapGeoPoint.getX(), mapSize);

      // 点选误差
      pixelX += FINGER_SPOT_SIZE;

      // dx is the longitude span of 40 pixels at the current zoom; the JTS buffer around the tap
      // then uses half of it as radius, with 32 segments per quarter circle.
      double longitude = MercatorProjection.pixelXToLongitude(pixelX, mapSize);
      double dx = Math.abs(longitude - tapGeoPoint.getX());

      // 以单击点为中心，点选范围半径为dx/2,　创建一个虚拟手指探测区
      Geometry fingerSpot = tapGeoPoint.toJTSGeometry().buffer(dx / 2, 32);

      com.zaltetia.android.maps.v3.geometry.Geometry geometry = null;

      Geometry jtsGeometry = null;
      GeometryFactory geometryFactory = new GeometryFactory();

      // Graphics渲染时从前向后执行，故击中测试时从后向前
      // 取一次引用，后台线程替换列表时本次遍历不受影响
      CopyOnWriteArrayList<Graphic> drawn = graphicsToDraw;
      int size = drawn.size();
      // Graphics later in the list are drawn on top, so scanning backwards returns the topmost
      // hit.
      for (int i = size - 1; i >= 0; i--) {
        g = drawn.get(i);
        if (g == null)
          continue;

        geometry = g.getGeometry();
        if (geometry == null)
          continue;

        if (geometry instanceof GeoPoint) {
          // 点坐标
          double px = MercatorProjection.longitudeToPixelX(((GeoPoint) geometry).getX(), mapSize);
          double py = MercatorProjection.latitudeToPixelY(((GeoPoint) geometry).getY(), mapSize);

          MarkerSymbol ms = (MarkerSymbol) g.getSymbol();

          // Builds the symbol's pixel box: example width 20, anchorU 0.5, offsetX 0 spans px-10 to
          // px+10 around the point.
          px -= ms.getWidth() * ms.getAnchorU();
          px += ms.getOffsetX();

          py -= ms.getHeight() * ms.getAnchorV();
          py += ms.getOffsetY();

          double lon1 = MercatorProjection.pixelXToLongitude(px, mapSize);
          double lon2 = MercatorProjection.pixelXToLongitude(px + ms.getWidth(), mapSize);
          double lat1 = MercatorProjection.pixelYToLatitude(py, mapSize);
          double lat2 = MercatorProjection.pixelYToLatitude(py + ms.getHeight(), mapSize);

          // 构建边界矩形
          jtsGeometry = geometryFactory.createPolygon(new Coordinate[] { new Coordinate(lon1, lat1),
              new Coordinate(lon2, lat1), new Coordinate(lon2, lat2), new Coordinate(lon1, lat2),
              new Coordinate(lon1, lat1) });

          // 敲击位置在边界矩形内
          if (jtsGeometry.contains(tapGeoPoint.toJTSGeometry()))
            return g;
        } else {
          jtsGeometry = geometry.toJTSGeometry();
        }

        // For points, a rectangle that misses the tap still counts if it touches the finger spot;
        // other geometries are tested against the spot directly.
        if (jtsGeometry != null && true == jtsGeometry.intersects(fingerSpot))
          return g;
      }
    } catch (Exception e) {
      if (MapViewDelegate.isDebug)
        e.printStackTrace();
    }
    return null;
  }

  /**
   * 异步线程: 查找显示区域内的Graphic
   */
  class TaskForGetGraphics implements Runnable {
    Envelope envelope;
    double resolution;

    public TaskForGetGraphics(Envelope envelope, double resolution) {
      this.envelope = envelope;
      this.resolution = resolution;
    }

    @Override
    public void run() {
      // Checked before the scan so a task without an envelope publishes nothing.
      if (envelope == null)
        return;

      com.zaltetia.android.maps.v3.geometry.Geometry geometry = null;
      CopyOnWriteArrayList<Graphic> graphics = new CopyOnWriteArrayList<Graphic>();
      for (Graphic g : mGraphics) {
        // An interrupted task stops early and leaves graphicsToDraw untouched.
        if (Thread.currentThread().isInterrupted())
          break;

        geometry = g.getGeometry();
        if (geometry == null)
          continue;
        // Only envelopes are compared, so a graphic whose envelope overlaps the view is kept even
        // if its shape does not.
        if (true == envelope.intersects(geometry.getEnvelope())) {

          graphics.add(g);
        }
      }

      if (Thread.currentThread().isInterrupted())
        return;

      // 以新列表替换引用，不清空正在被主线程使用的旧列表（它可能与mGraphics是同一个列表）
      // Replacing the reference also covers the first run, when graphicsToDraw is still null.
      graphicsToDraw = graphics;
      // The refresh calls getGraphics again with the same envelope and list hash, which hits the
      // cache and queues no new task.
      mapView.getMap().refreshMap();
    }
  }

  /**
   * 异步任务：单击检测
   */
  class TaskForTap implements Runnable {
    GeoPoint tapGeoPoint;

    public TaskForTap(GeoPoint tapGeoPoint) {
      this.tapGeoPoint = tapGeoPoint;
    }

    @Override
    public void run() {
      if (tapGeoPoint == null)
        return;

      // Read at run time, so it may differ from the list seen when the tap was queued.
      if (graphicsToDraw == null || graphicsToDraw.size() <= 0)
        return;

      final Graphic g = hitTest(tapGeoPoint);
      if (g != null) {
        // 异步操作中更新当前主线程
        handler.post(new Runnable() {
          public void run() {
            onGraphicClickListener.onGraphicClicked(g);
          }
        });
      }
    }
  }
}
