/*
 * Hosts a mapsforge map view inside a FrameLayout and layers the SDK's own views over it: info
 * window content, the point picker and a license notice. The host activity forwards its lifecycle.
 * onCreate builds the mapsforge view, the EzMap facade, the tile cache and the touch pipeline.
 * onResume and onPause resume and pause mapsforge's layer manager, and onDestroy tears the layers
 * down. License calls, setGridLayerVisible and setOnStatusChangeListener take effect only if made
 * before onCreate, because onCreate reads their fields once. Map position changes are reported
 * through the EzMap listener and also reposition the info window.
 */
package com.zaltetia.android.maps.v3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltetia.android.maps.v3.layers.Layer;
import com.zaltetia.android.maps.v3.widgets.PointPicker;
import com.zaltetia.srvlic.android.ILicense;
import com.zaltetia.srvlic.android.LicenseClient;
import com.zaltetia.srvlic.android.licensevalidate.DefaultLicenseValidator;
import com.zaltetia.srvlic.android.licensevalidate.name.IModuleNameComparer;

import java.io.FileInputStream;
import java.io.InputStream;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.controller.FrameBufferController;
import org.mapsforge.map.layer.cache.InMemoryTileCache;
import org.mapsforge.map.layer.debug.TileCoordinatesLayer;
import org.mapsforge.map.layer.debug.TileGridLayer;
import org.mapsforge.map.model.common.Observer;
import org.mapsforge.map.util.MapViewProjection;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class MapView extends FrameLayout {
	//虚拟地图，包括与此虚拟地图相关的所有对象
	EzMap ezMap = null;
	//infoWindow
	InfoWindow infoWindow = null;
	//是否获得许可
	boolean isLicenseOk = false;
	//是否显示网格层
	boolean isGridLayerVisible = false;
	//许可错误原因
	String licenseError = null;
	//上下文
	Context context=null;
	//未获得许可时显示的文字
	TextView licenseWaterMaker=null;
	//ezmap状态改变监听器
	EzMap.OnStatusChangeListener onStatusChangeListener=null;
	//mapsforge的地图view
	org.mapsforge.map.android.view.MapView mapsforgeMapView=null;
	//地图触摸监听器
	EzMapTouchGestureHandler ezMapTouchGestureHandler=null;
	//地图视景变换
	MapViewProjection mapViewProjection = null;
	/**
	 * Created in onCreate, bound to the looper of the thread that calls it, and used to move
	 * map-change callbacks onto that thread.
	 */
	Handler handler=null;	
	//点取器
	PointPicker pointPicker=null;
	//内存瓦片缓存
	InMemoryTileCache inMemoryTileCache=null;
	/**
	 * Debug layers, created on each onCreate but added to the map only when isGridLayerVisible was
	 * already true.
	 */
	TileCoordinatesLayer tileCoordinatesLayer=null;
	TileGridLayer tileGridLayer = null;
	
	
	
	/**
	 * The constructors only keep the context; nothing else is usable until onCreate runs.
	 */
	public MapView(Context context) {
		super(context);
		this.context=context;
	}

	public MapView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context=context;
	}
	
	public MapView(Context context, AttributeSet attr,int defStyle) {
		super(context, attr,defStyle);
		this.context=context;
	}

	public EzMap getMap() {
		return ezMap;
	}

	public final void onCreate(Application app, Bundle savedInstanceState) {
		handler=new Handler();
		// Must run before the mapsforge view and the layers below are built, since they draw
		// through AndroidGraphicFactory.INSTANCE.
		AndroidGraphicFactory.createInstance(app);
		mapsforgeMapView = new org.mapsforge.map.android.view.MapView(context);		
		LayoutParams params=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Index 0 keeps the map beneath every child added later.
		addView(mapsforgeMapView,0,params);
		mapsforgeMapView.setClickable(true);
		mapsforgeMapView.getMapScaleBar().setVisible(true);
		mapsforgeMapView.setBuiltInZoomControls(true);		
		mapsforgeMapView.getMapZoomControls().setAutoHide(false);
		mapsforgeMapView.getFpsCounter().setVisible(false);			
		mapsforgeMapView.getMapZoomControls().setZoomLevelMin((byte) 0);
		mapsforgeMapView.getMapZoomControls().setZoomLevelMax((byte) 30);		
		tileCoordinatesLayer=new TileCoordinatesLayer(AndroidGraphicFactory.INSTANCE, this.mapsforgeMapView.getModel().displayModel);
		tileGridLayer=new TileGridLayer(AndroidGraphicFactory.INSTANCE, this.mapsforgeMapView.getModel().displayModel);
		if(this.isGridLayerVisible){
			mapsforgeMapView.addLayer(this.tileCoordinatesLayer);
			mapsforgeMapView.addLayer(this.tileGridLayer);
		}
		mapViewProjection =new MapViewProjection(mapsforgeMapView);
		infoWindow = new InfoWindow(this);				
		ezMap=new EzMap();
		ezMap.mapView=this;	
		FrameBufferController.setUseSquareFrameBuffer(false);
		// The cache is sized to the minimum that AndroidUtil computes for this context, tile size
		// and overdraw factor, with a screen ratio of 1.0.
		inMemoryTileCache=new InMemoryTileCache(AndroidUtil.getMinimumCacheSize(this.getContext(), mapsforgeMapView.getModel().displayModel.getTileSize(), mapsforgeMapView.getModel().frameBufferModel.getOverdrawFactor(), 1.0F));
		this.ezMapTouchGestureHandler=new EzMapTouchGestureHandler(this);
		this.mapsforgeMapView.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector gestureDetector=new GestureDetector(context, MapView.this.ezMapTouchGestureHandler);
			ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(MapView.this.context, MapView.this.ezMapTouchGestureHandler);
			public boolean onTouch(View v, MotionEvent event){
				// When the map is not clickable, the event is left unconsumed for other views.
				if(!MapView.this.mapsforgeMapView.isClickable()){
					return false;
				}
				// Zoom controls see every event, including those inside a scale gesture.
				MapView.this.mapsforgeMapView.getMapZoomControls().onMapViewTouchEvent(event);
				// 缩放手势进行中时不再交给普通手势识别
				scaleGestureDetector.onTouchEvent(event);
				if(!scaleGestureDetector.isInProgress()){
					gestureDetector.onTouchEvent(event);
				}			
				// Returning true consumes the event, so the mapsforge view's own onTouchEvent does
				// not also run.
				return true;
			}	
		});
		mapsforgeMapView.getModel().mapViewPosition.addObserver(new Observer() {			
			@Override
			public void onChange() {
				// Posting to handler runs the listener and the info window refresh on the thread
				// that called onCreate, whichever thread notified the observer.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(ezMap.onMapChangeListener!=null){
							ezMap.onMapChangeListener.onMapChanged(ezMap.getCenter(), ezMap.getZoom(), ezMap.getRotate(), ezMap.getTilt());
						}
						if(infoWindow!=null){
							infoWindow.refresh();
						}
					}
				});			
			}
		});
		try{
			licenseWaterMaker=new TextView(this.getContext());
			licenseWaterMaker.setTextColor(Color.RED);
			licenseWaterMaker.setBackgroundColor(Color.argb(200, 255, 255, 255));
			// licenseError is read only here, so a license call made after onCreate does not
			// change this text.
			licenseWaterMaker.setText("许可验证失败，可能原因：\r\n"+(licenseError==null?"未知":this.licenseError));
			params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity=Gravity.CENTER;
			licenseWaterMaker.setVisibility(View.INVISIBLE);
			this.addView(licenseWaterMaker,params);
			// The notice shows while isLicenseOk is false, so the license must be initialised
			// before onCreate.
			if(!this.isLicenseOk){
				licenseWaterMaker.setVisibility(View.VISIBLE);
			}else{
				licenseWaterMaker.setVisibility(View.INVISIBLE);
			}
			
			//初始化infoWindow
			infoWindow=new InfoWindow(this);
			pointPicker = new PointPicker(this.getContext(), this);
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin=0;
			params.topMargin=0;
			this.addView(this.pointPicker,params);		
			InfoWindow.DefaultInfoView di = new InfoWindow.DefaultInfoView(getContext());
			di.setTitle("default");
			di.setSnippet("default content view");
			di.setVisibility(View.INVISIBLE);
			// The picker starts with a placeholder content view placed at TOP, and both are
			// hidden.
			pointPicker.setContentView(di,EzMap.PointPickerViewPosition.TOP);
			pointPicker.setVisibility(View.INVISIBLE);			
		}catch(Exception e){
			// Failures while building these overlays are swallowed; stack traces print only when
			// MapViewDelegate.isDebug is set.
			if(MapViewDelegate.isDebug){
				e.printStackTrace();
			}
		}		
	    
		// Only a listener registered before onCreate receives INITIALIZED.
		if(null!=onStatusChangeListener){
			onStatusChangeListener.onStatusChanged(EzMap.OnStatusChangeListener.STATUS.INITIALIZED);
		}		
		this.ezMap.layerVisibilityChangeListenerEnabled=true;
		
	}

	public final void onResume() {
		try {
			// If onCreate has not run, the resulting exception is swallowed here.
			mapsforgeMapView.getLayerManager().proceed();		
		} catch (Exception e) {
			if(MapViewDelegate.isDebug){
				e.printStackTrace();
			}	
		}
	}

	public final void onPause() {		
		try {
			mapsforgeMapView.getLayerManager().pause();
		} catch (Exception e) {
			if(MapViewDelegate.isDebug){
				e.printStackTrace();
			}	
		}
	}

	public final void onDestroy() {
		// mapsforge resources are released first, then each EzMap layer gets onDestroy before
		// ezMap.removeAll is called.
		mapsforgeMapView.destroyAll();
		if(this.ezMap!=null){
			for(Layer l : this.ezMap.layers){
				l.onDestroy();
			}
			ezMap.removeAll();
		}
		if(this.ezMapTouchGestureHandler!=null){
			this.ezMapTouchGestureHandler.destroy();
		}
	}

	public final void onLowMemory() {
		
	}

	public final void onSaveInstanceState(Bundle b) {
		
	}

	public final void onRestoreInstanceState(Bundle b) {
		
	}

	
	/**
	 * 已废弃，不做任何处理
	 * @param url
	 */
	@Deprecated
	public void initLicense(String url){
	}

	
	/**
	 * 开发期间使用的许可初始化函数
	 * @param licensePath
	 */
	public void initLicenseAsDevelopement(String licensePath){
		// A null or empty path fails without touching the file system.
		if(licensePath==null || licensePath.length()<=0){
			this.isLicenseOk = false;
			this.licenseError = "许可文件路径为空";
			return;
		}
		
		try {
			
			FileInputStream fi = new FileInputStream(licensePath);
			this.checkLicense(fi);
			fi.close();
			this.isLicenseOk = true;
		} catch (Exception e) {
			this.isLicenseOk = false;
			// The exception message becomes the notice text; a null message leaves the notice's
			// fallback wording.
			this.licenseError = e.getMessage();
			if(MapViewDelegate.isDebug){
				e.printStackTrace();
			}
		}			
	}
	
	/**
	 * 在读取资源文件形式的许可文件时使用此函数来初始化许可
	 * @param input
	 */
	public void initLicenseAsDevelopement(InputStream input){
		// The caller keeps ownership of input: it is not closed here, and no stack trace is
		// printed on failure.
		try {
			this.checkLicense(input);
			this.isLicenseOk = true;
		} catch (Exception e) {
			this.isLicenseOk = false;
			this.licenseError = e.getMessage();
		}			
	}
	
	public void setOnStatusChangeListener(EzMap.OnStatusChangeListener listener){
		this.onStatusChangeListener=listener;
	}
	
	public void setGridLayerVisible(boolean visible){
		this.isGridLayerVisible=visible;
	}
	
	private void checkLicense(InputStream is) throws Exception{
		LicenseClient licClient = new LicenseClient();
		ILicense lic = licClient.getLicense(is);
		// The validator needs an Activity; any other context throws ClassCastException, which the
		// initLicense callers record as a license failure.
		DefaultLicenseValidator dv = new DefaultLicenseValidator((Activity) this.getContext());
		dv.setNameComparer(new IModuleNameComparer(){
			@Override
			public boolean isLegalModuleName(String name) {
				// Only this one module name is accepted, ignoring case.
				if("EzServiceClient4Android".equalsIgnoreCase(name)){
					return true;
				}
				return false;
			}
			
		});
		// Callers treat a normal return as a valid license; any exception marks it invalid.
		dv.validate(lic.getLicenseRequest());
		
	}
	
	
}
