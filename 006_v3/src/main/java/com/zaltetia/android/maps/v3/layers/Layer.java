package com.zaltetia.android.maps.v3.layers;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.RenderContext;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 图层基类，定义地图图层的属性及操作接口，实现图层的名称，地图图层ID、经纬度范围、空间参考等属性访问函数。
 */
public abstract class Layer {
	// 图层名称
	private String layerName = null;
	// 地图图层ID
	private long layerId = 0;
	// 地图图层原始地址
	private String url = null;
	// 保存地图图层可见性
	private boolean visible = true;
	// 地图图层是否初始化完毕
	private boolean initialized = false;
	// 地图图层透明度
	private float opacity = 0.0f;
	// 地图图层能显示的最小级别
	private int minLevel = 0;
	// 地图图层能显示的最大级别
	private int maxLevel = 30;
	// 地图图层经纬度最大范围
	private Envelope fullExtent = null;
	// 地图图层默认空间参考
	private SpatialReference defaultSpatialReference = null;
	// 保存MapSurfaceView对象
	private MapSurfaceView mapSurface = null;
	// 当前图层状态
	private EzMap.OnStatusChangeListener.STATUS status = EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED;

	/**
	 * Null until setOnStatusChangeListener is called, so subclasses must null-check what
	 * getStatusChangeListener returns.
	 */
	private EzMap.OnStatusChangeListener statusChangeListener = null;
	// 固定线程池的线程数
	private static short threadPoolSize = 5;
	// 定义线程池对象
	private ThreadPoolExecutor poolExecutor;
	// 定义线程池对象
	private ThreadPoolExecutor serviceExecutor;
	// 定义线程池对象
	private ThreadPoolExecutor singleExecutor;
	// 定义图层更新Handler对象
	private Handler handler = new Handler();
	// 处理图层更新事件的任务对象
	private LayerUpdateTask updateTask = new LayerUpdateTask();

	/**
	 * 构造函数（受保护）
	 */
	protected Layer() {
	}
	
	/**
	 * 构造函数（受保护）
	 * 
	 * @param url 保存的地址
	 */
	protected Layer(String url) {
		this.url = url;
	}

	/**
	 * 绘制事件
	 * 
	 * @param context 渲染上下文
	 */
	protected abstract void draw(RenderContext context);

	/**
	 * 更新事件
	 * 
	 * @param context 渲染上下文
	 */
	protected abstract void update(RenderContext context);

	/**
	 * 页面点击事件
	 * 
	 * @param e 触屏动作
	 * @return 事件是否已处理
	 */
	public boolean onSingleTap(MotionEvent e) {
		return false;
	}

	/**
	 * 页面双击事件
	 * 
	 * @param e 触屏动作
	 * @return 事件是否已处理
	 */
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	/**
	 * 页面长按事件
	 * 
	 * @param e 触屏动作
	 */
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 页面滑动事件
	 * 
	 * @param e1 点击的初始位置
	 * @param e2 当前点击位置
	 * @param distanceX X的距离
	 * @param distanceY Y的距离
	 */
	public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	}
	
	/**
	 * 中断图层绘制
	 */
	public void interruptDraw() {
	}

	/**
	 * 得到图层的名称
	 * 
	 * @return 层名称
	 */
	public String getName() {
		return this.layerName;
	}

	/**
	 * 设置图层的名称
	 * 
	 * @param name 设置的图层名称
	 */
	public void setName(String name) {
		this.layerName = name;
	}

	/**
	 * 判断图层是否可见
	 * 
	 * @return true可见；false不可见
	 */
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * 判断图层是否初始化完毕
	 * 
	 * @return true已经初始化完毕；false没有初始化
	 */
	public boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * 设置图层的可见性标志
	 * 
	 * @param visible 设置图层的可见性标志，true可见，false不可见
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 得到地图图层默认空间参考
	 * 
	 * @return 只读空间参考属性
	 */
	public SpatialReference getDefaultSpatialReference() {
		return this.defaultSpatialReference;
	}

	/**
	 * 得到图层能显示的经纬度最大范围
	 * 
	 * @return 经纬度最大范围
	 */
	public Envelope getFullExtent() {
		return this.fullExtent;
	}

	/**
	 * 得到地图的空间参考
	 * 
	 * @return 空间参考，未关联地图时为null
	 */
	public SpatialReference getSpatialReference() {
		if (this.mapSurface != null) {
			return this.mapSurface.getSpatialReference();
		}

		return null;
	}

	/**
	 * 得到图层能显示的最小级别
	 * 
	 * @return 最小级别
	 */
	public int getMinLevel() {
		return this.minLevel;
	}

	/**
	 * 设置图层能显示的最小级别
	 * 
	 * @param level 最小级别，取值范围为[0,30]
	 */
	public void setMinLevel(int level) {
		// Each level setter clamps to [0,30] on its own; neither setter compares minLevel with
		// maxLevel.
		if (level < 0) {
			level = 0;
		} else if (level > 30) {
			level = 30;
		}
		this.minLevel = level;
	}

	/**
	 * 得到图层能显示的最大级别
	 * 
	 * @return 最大级别
	 */
	public int getMaxLevel() {
		return this.maxLevel;
	}

	/**
	 * 设置图层能显示的最大级别
	 * 
	 * @param level 最大级别，取值范围为[0,30]
	 */
	public void setMaxLevel(int level) {
		if (level > 30) {
			level = 30;
		} else if (level < 0) {
			level = 0;
		}
		this.maxLevel = level;
	}

	/**
	 * 设置图层透明度
	 * 
	 * @param opacity 图层透明度，取值范围为[0.0,1.0]
	 */
	public void setOpacity(float opacity) {
		// Out-of-range values are clamped; for example 1.5 becomes 1.0 and -0.2 becomes 0.0.
		if (opacity < 0.0f) {
			opacity = 0.0f;
		} else if (opacity > 1.0f) {
			opacity = 1.0f;
		}
		this.opacity = opacity;
	}

	/**
	 * 得到图层透明度
	 * 
	 * @return [0.0 ,1.0]之间
	 */
	public float getOpacity() {
		return this.opacity;
	}

	/**
	 * 得到地图图层当前的分辨率
	 * 
	 * @return 分辨率，未关联地图时为NaN
	 */
	public double getResolution() {
		if (this.mapSurface != null) {
			return this.mapSurface.getResolution();
		}

		// NaN compares false with every value, so callers should test the result with
		// Double.isNaN.
		return Double.NaN;
	}

	/**
	 * 获取图层地址
	 * 
	 * @return 图层地址
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * 得到地图图层ID
	 * 
	 * @return 当前ID
	 */
	public long getID() {
		return this.layerId;
	}

	/**
	 * 回收图层
	 */
	public void recycle() {
		if (this.poolExecutor != null) {
			// 线程池不再接受新任务，抛弃新任务，停止所有正在执行的任务
			ThreadPoolExecutor.DiscardPolicy discardPolicy = new ThreadPoolExecutor.DiscardPolicy();
			// With DiscardPolicy, tasks submitted after shutdown are dropped silently instead of
			// raising RejectedExecutionException.
			this.poolExecutor.setRejectedExecutionHandler(discardPolicy);
			// shutdownNow interrupts running tasks and drains the queue; the returned list of
			// unstarted tasks is dropped.
			this.poolExecutor.shutdownNow();
			this.poolExecutor.purge();
			// Clearing the field lets getPoolExecutor build a new pool if the layer is used again
			// after recycle.
			this.poolExecutor = null;
		}
		
		if (this.serviceExecutor != null) {
			// 线程池不再接受新任务，抛弃新任务，停止所有正在执行的任务
			ThreadPoolExecutor.DiscardPolicy discardPolicy = new ThreadPoolExecutor.DiscardPolicy();
			this.serviceExecutor.setRejectedExecutionHandler(discardPolicy);
			this.serviceExecutor.shutdownNow();
			this.serviceExecutor.purge();
			this.serviceExecutor = null;
		}
		
		if (this.singleExecutor != null) {
			// 线程池不再接受新任务，抛弃新任务，停止所有正在执行的任务
			ThreadPoolExecutor.DiscardPolicy discardPolicy = new ThreadPoolExecutor.DiscardPolicy();
			this.singleExecutor.setRejectedExecutionHandler(discardPolicy);
			this.singleExecutor.shutdownNow();
			this.singleExecutor.purge();
			this.singleExecutor = null;
		}
	}
	
	/**
	 * 设置地图图层状态监听器
	 * 
	 * @param onStatusChangeListener 状态改变监听器对象
	 */
	public void setOnStatusChangeListener(
			EzMap.OnStatusChangeListener onStatusChangeListener) {
		this.statusChangeListener = onStatusChangeListener;
	}
	
	/**
	 * 得到图层状态监听器
	 * 
	 * @return 图层状态监听器
	 */
	protected EzMap.OnStatusChangeListener getStatusChangeListener() {
		return this.statusChangeListener;
	}

	/**
	 * 设置当前图层状态值
	 * 
	 * @param status 图层状态
	 */
	public void setStatus(EzMap.OnStatusChangeListener.STATUS status) {
		this.status = status;
	}

	/**
	 * 得到当前图层状态
	 * 
	 * @return 当前状态类型
	 */
	public EzMap.OnStatusChangeListener.STATUS getStatus() {
		return this.status;
	}

	/**
	 * 设置MapSurfaceView对象
	 * 
	 * @param mapSurface MapSurfaceView对象
	 */
	void setMapSurface(MapSurfaceView mapSurface) {
		this.mapSurface = mapSurface;
	}

	/**
	 * 得到MapSurfaceView对象
	 * 
	 * @return MapSurfaceView对象
	 */
	protected MapSurfaceView getMapSurface() {
		return this.mapSurface;
	}

	/**
	 * 初始化图层
	 */
	protected abstract void initLayer();

	/**
	 * 创建图层ID
	 */
	protected void createID() {
		// nanoTime values only mean something relative to each other; here the value serves as an
		// ID, not as a clock time.
		this.layerId = System.nanoTime();
	}
	
	/**
	 * 设置图层地址
	 * 
	 * @param url 图层保存地址
	 */
	protected void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 设置图层最大范围，空范围被忽略
	 * 
	 * @param extent 图层最大范围
	 */
	protected void setFullExtent(Envelope extent) {
		// A null or empty extent keeps the previous value, which may still be null.
		if (null == extent || extent.isEmpty()) {
			return;
		}

		this.fullExtent = extent;
	}

	/**
	 * 设置默认的空间参考
	 * 
	 * @param sr 默认的空间参考
	 */
	protected void setDefaultSpatialReference(SpatialReference sr) {
		this.defaultSpatialReference = sr;
	}

	/**
	 * 设置／保存图层的初始化标志
	 * 
	 * @param initialized 图层的初始化标志
	 */
	protected void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * 得到固定大小的线程池对象
	 * 
	 * @return 线程池对象
	 */
	protected ExecutorService getPoolExecutor() {
		if (this.poolExecutor == null) {
			// The cast works because newFixedThreadPool returns a ThreadPoolExecutor, and recycle
			// needs that type to change the rejection handler. Each layer owns separate pools of
			// threadPoolSize (5) threads.
			this.poolExecutor = (ThreadPoolExecutor) Executors
					.newFixedThreadPool(Layer.threadPoolSize);
		}

		return this.poolExecutor;
	}
	
	/**
	 * 得到用于服务任务的固定大小线程池对象
	 * 
	 * @return 线程池对象
	 */
	protected ExecutorService getServiceExecutor() {
		if (this.serviceExecutor == null) {
			this.serviceExecutor = (ThreadPoolExecutor) Executors
					.newFixedThreadPool(Layer.threadPoolSize);
		}

		return this.serviceExecutor;
	}
	
	/**
	 * 得到单线程的线程池对象
	 * 
	 * @return 单线程池对象
	 */
	protected ExecutorService getSingleExecutor() {
		if (this.singleExecutor == null) {
			// newFixedThreadPool(1) is used instead of newSingleThreadExecutor, whose wrapper
			// cannot be cast to ThreadPoolExecutor. Tasks run one at a time in submission order.
			this.singleExecutor = (ThreadPoolExecutor) Executors
					.newFixedThreadPool(1);
		}

		return this.singleExecutor;
	}

	/**
	 * 更新图层，延迟调用update函数；已有待处理的更新时忽略本次调用。
	 */
	protected synchronized void updateLayer(RenderContext context) {
		if (context == null) {
			return;
		}
		
		// Message code 20 marks a pending update. While one is queued, later calls and their
		// contexts are dropped, so update runs once, 20 ms after the first call, with that first
		// context. The handler comes from new Handler(), so it is bound to the Looper of the
		// thread that built the layer, and update runs on that thread.
		if (false == this.handler.hasMessages(20)) {
			this.updateTask.setDrawContext(context);
			Message message = Message.obtain(this.handler, this.updateTask);
			message.what = 20;
			// 延迟执行任务
			this.handler.sendMessageDelayed(message, 20);
		}
	}
	
	/**
	 * One instance is reused for every update; at most one message referring to it is queued at a
	 * time.
	 */
	private class LayerUpdateTask implements Runnable {
		private RenderContext drawContext;
		
		public void run() {
			// Calls the subclass update with the context stored when the message was posted.
			update(this.drawContext);
		}
		
		public void setDrawContext(RenderContext context) {
			this.drawContext = context;
		}
	}
}
