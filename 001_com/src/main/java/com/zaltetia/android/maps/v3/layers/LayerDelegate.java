package com.zaltetia.android.maps.v3.layers;

import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.projections.Projection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.map.android.view.MapView;

/**
 * 用于屏蔽Layer内基于mapsforge实现的控件
 * 
 * 避免通过父类引用调用子类不存在的方法异常的问题
 * 
 * 故从类型为com.zaltetia.android.maps.v3.layers.Layer的父类引用调用的
 * 
 *    基于mapsforge的函数通过委托类调用
 * 
 */
public class LayerDelegate {

  /**
   * 获取Mapsforge图层对象，用于添加该自定义图层
   * 
   * @param layer 图层对象
   * 
   * @return
   * 
   */
  public static org.mapsforge.map.layer.Layer getMapsforgeLayer(Layer layer) {
    // Reads the protected field directly because this class shares the package. It is null until
    // initLayer has run.
    return layer.mapsforgeLayer;
  }
  
  /**
   * 获取Mapsforge地图视图对象
   * 
   * @param layer 图层对象
   * 
   * @return
   * 
   */
  public static org.mapsforge.map.android.view.MapView getMapsforgeMapView(Layer layer) {
    return layer.mapsforgeMapView;
  }
  
  /**
   * 将com.zaltetia.android.maps.v3.layers.Layer和org.mapsforge.map.layer.Layer相互关联
   * 
   * @param mapView 地图视图
   * @param mapsforgeView Mapsforge地图视图
   * 
   */
  public static void initLayer(Layer layer, com.zaltetia.android.maps.v3.MapView mapView, MapView mapsforgeView) {
    // Both views are assigned before initLayer, so the subclass setup and later calls such as
    // hitTest can read them.
    layer.mapView = mapView;
    layer.mapsforgeMapView = mapsforgeView;
    layer.initLayer();
  }

  /**
   * 获取图层的投影转换类
   * 
   * @param layer 图层
   * 
   * @return 图层投影转换对象
   * 
   */
  public static Projection getProjection(Layer layer) {
    return layer.projection;
  }
  
  /**
   * 获取图层指定范围的绘图资源
   * 
   * @param xmin 指定范围最小的X坐标
   * @param ymin　指定范围最小的Y坐标
   * @param xmax 指定范围最大的X坐标
   * @param ymax 指定范围最大的Y坐标
   * 
   * @return 地理目标列表
   * 
   */
  public static List<Graphic> getGraphicsToDraw(GraphicsLayer graphicsLayer, double xmin, double ymin, double xmax, double ymax, double resolution) {
    // A null layer yields a new empty list. A non-null layer can still return null before its
    // first background selection finishes.
    if (graphicsLayer == null) {
      return new CopyOnWriteArrayList<Graphic>();
    }
    return graphicsLayer.getGraphics(xmin, ymin, xmax, ymax, resolution);
  }
  
  /**
   * 调用子类获取图像的函数
   * 
   * @param dynamicLayer 动态图层
   * @param widthPx 图片宽度
   * @param heightPx 图片高度
   * @param xmin 指定范围最小的X坐标
   * @param ymin　指定范围最小的Y坐标
   * @param xmax 指定范围最大的X坐标
   * @param ymax 指定范围最大的Y坐标
   *
   * @return 图片的二进制byte数组
   */
  public static byte[] dynamicLayerGetImageCaller(DynamicLayer dynamicLayer, int widthPx, int heightPx, double xmin, double ymin, double xmax, double ymax) {
    return dynamicLayer.getImage(widthPx, heightPx, xmin, ymin, xmax, ymax);
  }
  
  /**
   * 设置图层状态改变的回调函数(地图的OnStatusChangeListener).
   * 
   * @param layer 图层
   * @param statusChangeListener 图层加载状态变化时的回调函数.
   * 
   */
  public static void setOnStatusChangeListener(Layer layer, com.zaltetia.android.maps.v3.EzMap.OnStatusChangeListener statusChangeListener) {
    layer.setOnStatusChangeListener(statusChangeListener);
  }

  /**
   * 设置图层可视化状态改变的回调函数.用于所有图层可视化状态改变的同步
   * 
   * @param layer 图层
   * @param visibilityChangeListener 图层可视化发生变化时的回调函数.
   * 
   */
  public static void setOnLayerVisibilityChangeListener(Layer layer, Layer.OnLayerVisibilityChangeListener visibilityChangeListener) {
    if (layer != null) {
      // This replaces any listener set earlier. A null layer is ignored.
      layer.setOnVisibilityChangeListener(visibilityChangeListener);
    }
  }
}
