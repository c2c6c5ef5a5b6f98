package com.zaltetia.android.maps.v3;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.layers.Layer;
import com.zaltetia.android.maps.v3.layers.LayerDelegate;
import com.zaltetia.android.maps.v3.projections.Projection;
import com.zaltetia.android.maps.v3.widgets.PointPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Dimension;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.util.LatLongUtils;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.map.model.Model;
import org.mapsforge.map.view.FrameBuffer;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The EzMap class provides capabilities to manage EzMap engine at a high level. It maintains a list of Layer objects
 * shown in a MapView.
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public final class EzMap {
	
	/**
	 * Position of a point picker's extended view relative to the point picker.
	 *
	 */
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public enum PointPickerViewPosition{
		LEFT, TOP, RIGHT, BOTTOM
	}
	
	/**
	 * Interface definition for a callback to be invoked when the status of the map or a MapLayer is changed.
	 * 
	 *
	 */
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public interface OnStatusChangeListener{
		
		/**
		 * Status of map.
		 * 	<br><br><li>INITIALIZATION_FAILED: Listener called when initialization fails.</li></br>
		 *	<br><li>INITIALIZED: Listener called on completion of Map initialization.</li></br>
		 *	<br><li>LAYER_LOADED: Listener called on completion of Map Layer loading.</li></br>
		 *	<br><li>LAYER_LOADING_FAILED: Listener called when loading of a MapLayer fails.</li></br>
		 * 
		 */
		@Keep
		@KeepName
		@KeepPublicClassMembers
		@KeepPublicClassMemberNames
		public enum STATUS{INITIALIZATION_FAILED, INITIALIZED, LAYER_LOADED, LAYER_LOADING_FAILED}
		
		/**
		 * Called when the status of map or MapLayer changes.
		 * 
		 * @param status new status
		 * 
		 */
		public void onStatusChanged(STATUS status);
	}
	
	/**
	 * Interface definition for a callback to be invoked when map centre is clicked.
	 * 
	 *
	 */
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public interface OnMapClickListener{
		
		/**
		 * Called when map centre is clicked.
		 * 
		 * @param centre new map centre
		 */
		void onMapClick(GeoPoint centre);
	}
	
	/**
	 * Interface definition for a callback to be invoked when map centre is double clicked.
	 * 
	 *
	 */
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public interface OnMapDoubleClickListener{
		
		/**
		 * Called when map centre is double clicked.
		 * 
		 * @param centre new map centre
		 */
		void onMapDoubleClick(GeoPoint centre);
	}
	
	/**
	 * Interface definition for a callback to be invoked when map centre is long clicked.
	 * 
	 *
	 */
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public interface OnMapLongClickListener{

		/**
		 * Called when map centre is long clicked.
		 * 
		 * @param centre new map centre
		 */
		void onMapLongClick(GeoPoint centre);
	}
	
	/**
	 * Interface definition for a callback to be invoked when map's status is changed.
	 * 
	 *
	 */
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public interface OnMapChangeListener{
		
		/**
		 * Called when map's status is changed
		 * 
		 * @param centre map centre
		 * @param zoom zoom scale
		 * @param rotate rotate angle
		 * @param tilt tilt angle
		 */
		public void onMapChanged(GeoPoint centre, float zoom, float rotate, float tilt);
	}
	
	/**
	 * Interface definition for a callback to be invoked when point picker is clicked.
	 * 
	 *
	 */
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public interface OnPointPickerClickListener{
		
		/**
		 * Called when point picker of map is clicked.
		 * 
		 * @param position point picker's position
		 */
		public void onPointPickerClick(GeoPoint position);
	}
	
	/**
	 * Interface definition for a callback to be invoked to screen shot requests.
	 * 
	 *
	 */
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public interface OnMapScreenShotListener{
		
		/**
		 * Called on map screen shot request.
		 * 
		 * @param bm bitmap of map
		 */
		public void onMapScreenShot(Bitmap bm);
	}

	List<Layer> layers = new ArrayList<Layer>();
	Map<Integer, Layer> layersMap = new HashMap<Integer, Layer>();
	MapView mapView;
	/**
	 * Gesture flags are only stored here.
	 */
	boolean pannable = true, rotatable = true, tiltable = true, scalable = true;
	Envelope fullExtent = null;
	SpatialReference spatialReference = null;
	/**
	 * NaN means not yet known, and resolutionOf then returns NaN.
	 */
	double baseResolution = Double.NaN;
	Handler handler = new Handler();
	OnMapClickListener onMapClickListener;
	OnMapDoubleClickListener onMapDoubleClickListener;
	OnMapLongClickListener onMapLongClickListener;
	OnMapChangeListener onMapChangeListener;
	OnMapScreenShotListener onMapScreenShotListener;
	boolean layerVisibilityChangeListenerEnabled = false;

	Layer.OnLayerVisibilityChangeListener onLayerVisibilityChangeListener = new Layer.OnLayerVisibilityChangeListener(){		

		@Override
		public void onLayerVisibilityChanged(boolean visible){
			// Visibility changes are ignored while this flag is false, and it starts out false.
			if(layerVisibilityChangeListenerEnabled == false) return;
			
			// coalesce rapid visibility changes into a single delayed rebuild
			if(handler.hasMessages(1000))
				handler.removeMessages(1000);
			
			// The rebuild runs on the looper thread that created this EzMap, because the Handler
			// was built with the no-argument constructor. Each run wraps a fresh Runnable, so only
			// the message's what code can identify it.
			Message msg = Message.obtain(handler, new Runnable(){

				@Override
				public void run() {
					// Clearing the spatial reference lets adjustMapEngine pick it again from the
					// first visible layer in the current order. A hidden layer that used to set it
					// no longer holds on to it.
					spatialReference = null;
					org.mapsforge.map.layer.Layers mlayers = mapView.mapsforgeMapView.getLayerManager().getLayers();
					// The engine's layer list is rebuilt from scratch in the order of layers, and
					// hidden layers are left out.
					clearEngineLayers(mlayers);
					int i = 0;
					for(Layer layer : layers){
						adjustMapEngine(layer);
						if(layer.isVisible()){
							LayerDelegate.initLayer(layer, mapView, mapView.mapsforgeMapView);
							mlayers.add(i, LayerDelegate.getMapsforgeLayer(layer));
							// i counts only the layers actually added, so engine indices stay
							// contiguous even when hidden layers are skipped.
							i++;
						}
					}
				}
			});
			
			// The what code lets the hasMessages/removeMessages check above find a pending
			// rebuild. Visibility changes less than 500 ms apart then collapse into one rebuild,
			// run 500 ms after the last change.
			msg.what = 1000;
			handler.sendMessageDelayed(msg, 500);
		}
	};
	
	/**
	 * Adds a Layer object to the map at bottom. The newly added layer will be visible after layer refreshing.
	 *
	 * 
	 * @param layer a Layer object
	 * 
	 * @return the total number of layers
	 * 
	 */
	public int addLayer(Layer layer){
		return addLayer(layer, layers.size());
	}

	/**
	 * Adds a Layer object to the map at specified position. The newly added layer will be visible after layer refreshing
	 * 
	 * @param layer a Layer object
	 * @param index the position at which to insert
	 * 
	 * @return the total number of layers
	 * 
	 */
	public int addLayer(Layer layer, int index){
		// The index is clamped to [0, size]. With 2 layers, -3 becomes 0 and 99 becomes 2, which
		// appends.
		if(index < 0) index = 0;
		if(index > layers.size())
			index = layers.size();
		
		layers.add(index, layer);
		// Layers are keyed by ID. A second layer with the same ID replaces the first in the map,
		// while the list keeps both.
		layersMap.put(layer.getID(), layer);
		LayerDelegate.setOnStatusChangeListener(layer, mapView.onStatusChangeListener);
		// This runs before the spatial reference check below. When this is the first visible layer
		// that carries a spatial reference and a projection, it sets up the engine and is attached
		// straight away instead of waiting for a refresh.
		adjustMapEngine(layer);
		if(spatialReference != null && layer.isVisible()){
			LayerDelegate.initLayer(layer, mapView, mapView.mapsforgeMapView);
			org.mapsforge.map.layer.Layers mlayers = mapView.mapsforgeMapView.getLayerManager().getLayers();
			if(LayerDelegate.getMapsforgeLayer(layer) != null){
				// The engine list can be shorter than layers because hidden layers are not in it.
				// An index past its end therefore appends.
				if(index > mlayers.size())
					mlayers.add(LayerDelegate.getMapsforgeLayer(layer));
				else
					mlayers.add(index, LayerDelegate.getMapsforgeLayer(layer));
			}
		}
		adjustExtent(layer);
		// The listener is registered after the layer is fully added, so its own visibility changes
		// start the delayed rebuild from then on.
		LayerDelegate.setOnLayerVisibilityChangeListener(layer, onLayerVisibilityChangeListener);

		return layers.size();
	}
	
	/**
	 * Adds a list of Layer objects to the map.  The newly added layer will be visible after layer refreshing
	 * 
	 * @param ls Layer objects
	 * 
	 * @return the total number of layers
	 * 
	 */
	public int addLayers(Layer[] ls){
		// A null or empty array returns 0, not the current layer count. Null entries are skipped.
		if(ls == null || ls.length <= 0) return 0;
		
		for(Layer l : ls)
			if(null != l) addLayer(l);

		return layers.size();
	}
	
	/**
	 * Moves current map view to new given centre
	 * 
	 * @param centre map centre to move to
	 * @param animate true if move with animation
	 */
	public void centerAt(GeoPoint centre, boolean animate){
		// GeoPoint stores x as longitude and y as latitude, while LatLong takes latitude first.
		LatLong lpt = new LatLong(centre.getY(), centre.getX(), false);
		if(animate)
			mapView.mapsforgeMapView.getModel().mapViewPosition.animateTo(lpt);
		else
			mapView.mapsforgeMapView.getModel().mapViewPosition.setCenter(lpt);
	}
	
	/**
	 * Clears memory cache
	 */
	public void clearMemoryCache() {
		// The tile cache may be absent, and then there is nothing to purge.
		if(mapView.inMemoryTileCache != null)
			mapView.inMemoryTileCache.purge();
	}
	
	/**
	 * Converts a latitude distance in degrees to meters at the current zoom level
	 * 
	 * @param distance the distance value in degrees to convert
	 * @return distance in meters, or NaN on failure
	 */
	public double degreesToMeters(double distance){
		try{
			// The result is the pixel span between latitude 0 and latitude distance at the current
			// zoom, times the ground resolution at the centre latitude. Any failure returns NaN.
			long mapSize = MercatorProjection.getMapSize(mapView.mapsforgeMapView.getModel().mapViewPosition.getZoomLevel(),
				mapView.mapsforgeMapView.getModel().displayModel.getTileSize());
			double p1y = MercatorProjection.latitudeToPixelY(distance, mapSize);
			double p2y = MercatorProjection.latitudeToPixelY(0, mapSize);
			return Math.abs(p1y - p2y)*MercatorProjection.calculateGroundResolution(mapView.mapsforgeMapView.getModel().mapViewPosition.getCenter().latitude, mapSize);
		}catch(Exception err){
    		if(MapViewDelegate.isDebug)	
    			err.printStackTrace();
		}
		return Double.NaN;
	}
	
	/**
	 * Returns current map centre
	 * @return map centre
	 */
	public GeoPoint getCenter(){
		LatLong lpt = mapView.mapsforgeMapView.getModel().mapViewPosition.getCenter();
		if(lpt == null)
			return null;
		
		// This maps back from latitude/longitude to x = longitude, y = latitude.
		return new GeoPoint(lpt.longitude, lpt.latitude);
	}
	
	/**
	 * Returns full extent of current Map
	 * 
	 * @return map full extent
	 */
	public Envelope getExtent(){
		return fullExtent;
	}
	
	/**
	 * Returns Layer object at specified index
	 * 
	 * @param idx index of Layer
	 * @return Layer object at specified index
	 */
	public Layer getLayer( int idx){
		try{
			// An out-of-range index returns null instead of throwing.
			return layers.get(idx);
		}catch(Exception err){
    		if(MapViewDelegate.isDebug)	
    			err.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns a Layer object which has the specified ID.
	 * 
	 * @param id the ID
	 * @return the Layer object with specified ID or null if no Layer has the specified ID
	 */
	public Layer getLayerById(int id){
		return layersMap.get(id);
	}

	/**
	 * Returns all layers as a list
	 * 
	 * @return a list of layers that are currently active
	 */
	public Layer[] getLayers(){
		// The caller gets a new array, so changing it does not reorder the map's layers.
		Layer[] ls = new Layer[layers.size()];
		return layers.toArray(ls);
	}

	/**
	 * Returns current minimum zoom scale
	 * @return zoom scale, range: [0, 30]
	 */
	public float getMinZoomLevel(){
		return mapView.mapsforgeMapView.getModel().mapViewPosition.getZoomLevelMin();
	}

	/**
	 * Returns current maximum zoom scale
	 * @return zoom scale, range: [0, 30]
	 */
	public float getMaxZoomLevel(){
		return mapView.mapsforgeMapView.getModel().mapViewPosition.getZoomLevelMax();
	}
	
	/**
	 * Returns rotate angle of Map
	 * 
	 * @return rotate angle
	 * 
	 * @deprecated Not implemented in EzMap
	 */
	@Deprecated
	public float getRotate(){
		return 0;
	}
	
	/**
	 * Returns width of current screen in pixel
	 * 
	 * @return screen's width
	 */
	public int getScreenWidth(){
		return mapView.mapsforgeMapView.getModel().mapViewDimension.getDimension().width;
	}
	

	/**
	 * Returns height of current screen in pixel
	 * 
	 * @return screen's height
	 */
	public int getScreenHeight(){
		return mapView.mapsforgeMapView.getModel().mapViewDimension.getDimension().height;
	}
	
	/**
	 * Returns spatial reference of current Map
	 * 
	 * @return map's spatial reference
	 */
	public SpatialReference getSpatialReference(){
		return spatialReference;
	}
	
	/**
	 * Returns current peripheral map resolution
	 * 
	 * @return peripheral map resolution
	 */
	public double getResolution(){
		try{
			// Each zoom level doubles the map size in pixels, which halves the metres per pixel at
			// the centre latitude. Any failure returns NaN.
			long mapSize = MercatorProjection.getMapSize(mapView.mapsforgeMapView.getModel().mapViewPosition.getZoomLevel(),
					mapView.mapsforgeMapView.getModel().displayModel.getTileSize());
			return MercatorProjection.calculateGroundResolution(mapView.mapsforgeMapView.getModel().mapViewPosition.getCenter().latitude, mapSize);
		}catch(Exception err){
    		if(MapViewDelegate.isDebug)	
    			err.printStackTrace();
		}
		return Double.NaN;
	}
	
	/**
	 * Returns minimum  map resolution
	 * 
	 * @return minimum map resolution
	 */
	public double getMinResolution(){
		try{
			// The highest zoom gives the largest map size, and so the fewest metres per pixel.
			long mapSize = MercatorProjection.getMapSize(mapView.mapsforgeMapView.getModel().mapViewPosition.getZoomLevelMax() ,
					mapView.mapsforgeMapView.getModel().displayModel.getTileSize());
			return MercatorProjection.calculateGroundResolution(mapView.mapsforgeMapView.getModel().mapViewPosition.getCenter().latitude, mapSize);
		}catch(Exception err){
    		if(MapViewDelegate.isDebug)	
    			err.printStackTrace();
		}
		return Double.NaN;
	}
	
	/**
	 * Returns maximum  map resolution
	 * 
	 * @return maximum map resolution
	 */
	public double getMaxResolution(){
		try{
			// The lowest zoom gives the smallest map size, and so the most metres per pixel.
			long mapSize = MercatorProjection.getMapSize(mapView.mapsforgeMapView.getModel().mapViewPosition.getZoomLevelMin(),
					mapView.mapsforgeMapView.getModel().displayModel.getTileSize());
			return MercatorProjection.calculateGroundResolution(mapView.mapsforgeMapView.getModel().mapViewPosition.getCenter().latitude, mapSize);
		}catch(Exception err){
    		if(MapViewDelegate.isDebug)	
    			err.printStackTrace();
		}
		return Double.NaN;
	}
	
	/**
	 * Returns the InfoWindow object
	 * 
	 * @return InfoWindow object
	 */
	public InfoWindow getInfoWindow(){
		return mapView.infoWindow;
	}
	
	/**
	 * Gets current map screen shot. 
	 * 
	 * @param listener an OnMapScreenShotListener
	 */
	public synchronized void getMapScreenShot(OnMapScreenShotListener listener) {
		// A null listener returns before any bitmap is allocated.
		if(listener == null) return;
		
		android.graphics.Canvas canvas = new android.graphics.Canvas();
		FrameBuffer fb = mapView.mapsforgeMapView.getFrameBuffer();
		Dimension outD = fb.getDimension();
		// The bitmap matches the frame buffer, not the view, and is ARGB_8888 at 4 bytes per
		// pixel. For example, 1080 x 1920 takes about 8.3 MB.
		Bitmap shot = Bitmap.createBitmap(outD.width, outD.height, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(shot);
		org.mapsforge.core.graphics.Canvas c = AndroidGraphicFactory.createGraphicContext(canvas);
		fb.draw(c);
		// The listener is called synchronously, before the graphic context is destroyed.
		listener.onMapScreenShot(shot);
		c.destroy();
	}
	
	/**
	 * Returns point picker's position.
	 * 
	 * @return PointPicker's position, return null if point picker is null
	 * @see com.zaltetia.android.maps.v3.widgets.PointPicker
	 */
	public GeoPoint getPositionOfPointPicker(){
		if(mapView.pointPicker != null)
			return mapView.pointPicker.getPosition();
		return null;
	}
	
	/**
	 * Returns current tilt angle of Map
	 * 
	 * @return tilt angle
	 * 
	 * @deprecated Not implemented in EzMap
	 */
	@Deprecated
	public float getTilt(){
		return 0;
	}
	
	/**
	 * Returns zoom scale of Map
	 * 
	 * @return zoom scale, range: [0, 30]
	 */
	public float getZoom(){ 
		return mapView.mapsforgeMapView.getModel().mapViewPosition.getZoomLevel();
	}

	/**
	 * Returns peripheral map scale
	 * 
	 * @return peripheral map scale
	 */
	public double getScale(){
		try{
			// Metres on the ground per centimetre of screen: the resolution times the screen's
			// pixels per inch, over 2.54 cm per inch.
			return getResolution() * mapView.getResources().getDisplayMetrics().xdpi / 2.54;
		}catch(Exception err){
    		if(MapViewDelegate.isDebug)	
    			err.printStackTrace();
		}
		return Double.NaN;
	}
	
	/**
	 * Returns the user scale factor
	 * 
	 * @return user scale factor
	 */
	public double getScaleFactor() {
		return mapView.mapsforgeMapView.getModel().displayModel.getUserScaleFactor();
	}

	/**
	 * Returns the envelope of a visible map
	 * 
	 * @return envelope of the visible map
	 */
	public Envelope getEnvelopeOfVisibleMap(){
		BoundingBox bbox = mapView.mapsforgeMapView.getBoundingBox();
		// The bounding box can be null, for example before the view is laid out. An empty envelope
		// is returned then.
		if(bbox == null) return new Envelope();

		return new Envelope(bbox.minLongitude, bbox.minLatitude, bbox.maxLongitude, bbox.maxLatitude);
	}
	
	/**
	 * Returns the OnMapClickListener in this map
	 * 
	 * @return OnMapClickListener
	 */
	public OnMapClickListener getOnMapClickListener() {
		return this.onMapClickListener;
	}

	/**
	 * Returns the OnMapLongClickListener in this map
	 * 
	 * @return OnMapLongClickListener
	 */
	public OnMapLongClickListener getOnMapLongClickListener() {
		return this.onMapLongClickListener;
	}

	/**
	 * Returns the OnMapDoubleClickListener in this map
	 * 
	 * @return OnMapDoubleClickListener
	 */
	public OnMapDoubleClickListener getOnMapDoubleClickListener() {
		return this.onMapDoubleClickListener;
	}

	/**
	 * Returns the OnMapChangeListener in this map
	 * 
	 * @return OnMapChangeListener
	 */
	public OnMapChangeListener getOnMapChangeListener() {
		return this.onMapChangeListener;
	}
	
	/**
	 * Converts a distance in meters to degrees of latitude.
	 * 
	 * 
	 * @param distance the distance value in meters to convert
	 * @return latitude distance in degrees
	 */
	public double metersToDegrees(double distance){		
		// The cast truncates the metres toward zero, so 1.9 m is converted as 1 m.
		return LatLongUtils.latitudeDistance((int)distance);
	}
	
	/**
	 * Removes a Layer from the Map
	 * 
	 * @param idx the index of a Layer to remove
	 */
	public void removeLayer(int idx){
		try{
			// An out-of-range index is swallowed, so nothing is removed.
			this.removeLayer(layers.get(idx));
		}catch(Exception err){
    		if(MapViewDelegate.isDebug)	
    			err.printStackTrace();
		}
	}

	/**
	 * Removes a Layer from the Map
	 * 
	 * @param layer the layer to remove
	 */
	public void removeLayer(Layer layer){
		try{
			if(layer == null) return;

			// The layer is dropped from both lookups and from the engine before onDestroy is
			// called.
			layers.remove(layer);
			layersMap.remove(layer.getID());
			mapView.mapsforgeMapView.getLayerManager().getLayers().remove(LayerDelegate.getMapsforgeLayer(layer));
			layer.onDestroy();
		}catch(Exception err){
    		if(MapViewDelegate.isDebug)	
    			err.printStackTrace();
		}
	}

	/**
	 * Removes all layers from this map.
	 */
	public void removeAll(){
		// Layers are dropped without onDestroy being called, and fullExtent and spatialReference
		// keep their values.
		layers.clear();
		layersMap.clear();
		clearEngineLayers(mapView.mapsforgeMapView.getLayerManager().getLayers());
	}

	/**
	 * Clears the engine's layer list. The tile grid of a map that shows it is put back, so the
	 * layers inserted from index 0 stay beneath it, as after onCreate.
	 */
	private void clearEngineLayers(org.mapsforge.map.layer.Layers mlayers){
		boolean grid = mlayers.contains(mapView.tileGridLayer);
		mlayers.clear();
		if(grid){
			mlayers.add(mapView.tileCoordinatesLayer);
			mlayers.add(mapView.tileGridLayer);
		}
	}
	
	/**
	 * Refresh current map
	 */
	public synchronized void refreshMap(){
		// The current centre is set again, which makes the engine redraw without moving the map.
		centerAt(getCenter(), false);
	}
	
	/**
	 * Each zoom step halves the resolution: a base of 1000 at zoom 3 gives 1000 / 8 = 125.
	 * Fractional zooms also work, so zoom 1.5 divides by about 2.83. The result is NaN until a
	 * base resolution is set.
	 */
	double resolutionOf( float zoom){
		double res = baseResolution;
		if( Double.isNaN(res))
			return Double.NaN;
		
		res /= Math.pow(2, zoom);
		return res;
	}
	
	/**
	 * Set the map's extent to the extent provided
	 * 
	 * @param env new extent to set
	 */
	public void setExtent( Envelope env){
		if(env == null) return;
		Model model = mapView.mapsforgeMapView.getModel();
		// Envelope y values are passed as latitudes and x values as longitudes, in min-lat,
		// min-lon, max-lat, max-lon order. The map is centred on the box at the zoom level that
		// fits the box in the view.
		BoundingBox bbox = new BoundingBox(env.getyMin(), env.getxMin(), env.getyMax(), env.getxMax());
		byte zoom = LatLongUtils.zoomForBounds(model.mapViewDimension.getDimension(), bbox, model.displayModel.getTileSize());
		model.mapViewPosition.setMapPosition(new MapPosition(bbox.getCenterPoint(), zoom), true);
	}
	
	/**
	 * Set minimum zoom level; zoom levels less than 0 are raised to 0.
	 * 
	 * @param zoom minimum zoom scale to set, range: (0, 30)
	 */
	public void setMinZoomLevel(float zoom){
		if(Float.compare(zoom, 0) < 0)
			zoom = 0;
		
		// The byte cast truncates, so 2.7 becomes 2. There is no upper bound here.
		mapView.mapsforgeMapView.getModel().mapViewPosition.setZoomLevelMin( (byte)zoom);
	}
	
	/**
	 * Set maximum zoom level; zoom levels greater than 30 are lowered to 30.
	 * 
	 * @param zoom maximum zoom scale to set, range: (0, 30)
	 */
	public void setMaxZoomLevel(float zoom){
		if(Float.compare(zoom, 30) > 0)
			zoom = 30;
		
		// The byte cast truncates, so 17.9 becomes 17. There is no lower bound here.
		mapView.mapsforgeMapView.getModel().mapViewPosition.setZoomLevelMax( (byte)zoom);
	}
	
	/**
	 * Rotates current map view by keeping current Center point
	 * 
	 * @param angle rotate angle
	 * @param rotate true if rotate with animation
	 * 
	 * @deprecated Not implemented in EzMap
	 */
	@Deprecated
	public void setRotateAngle(float angle, boolean rotate){
		
	}
	
	/**
	 * Tilt current map view with given tilt degrees by keeping current Center point
	 * 
	 * @param angle tilt angle
	 * @param tilt true if tilt with animation
	 * 
	 * @deprecated Not implemented in EzMap
	 */
	@Deprecated
	public void setTiltAngle(float angle, boolean tilt){
		
	}
	
	/**
	 * Sets the OnMapChangeListener for this map
	 * 
	 * @param listener OnMapChangeListener
	 */
	public void setOnMapChangeListener(OnMapChangeListener listener){
		this.onMapChangeListener = listener;
	}
	
	/**
	 * Sets the OnMapClickListener for this map
	 * 
	 * @param listener OnMapClickListener
	 */
	public void setOnMapClickListener(OnMapClickListener listener){
		this.onMapClickListener = listener;
	}
	
	/**
	 * Sets the OnMapDoubleCLickListener for this map
	 * 
	 * @param listener OnMapDoubleClickListener
	 */
	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener){
		this.onMapDoubleClickListener = listener;
	}

	/**
	 * Sets the OnMapLongClickListener for this map
	 * 
	 * @param listener OnMapLongClickListener
	 */
	public void setOnMapLongClickListener(OnMapLongClickListener listener){
		this.onMapLongClickListener = listener;
	}
	
	/**
	 * Sets the OnPointPickerClickListener for this map
	 * 
	 * @param listener OnPointPickerClickListener
	 */
	public void setOnPointPickerClickListener(OnPointPickerClickListener listener){
		if(mapView.pointPicker != null)
			mapView.pointPicker.setOnPointPickerClickListener(listener);
	}
	
	/**
	 * Determines if compass is displayed or not.
	 * 
	 * @param visible true if show
	 * 
	 * @deprecated Not implemented in EzMap.
	 */
	@Deprecated
	public void setCompassVisible(boolean visible){
		
	}
	
	/**
	 * Determines if current location controller is displayed or not.
	 * 
	 * @param visible true if show
	 * 
	 * @deprecated Not implemented in EzMap
	 */
	@Deprecated
	public void setMyLocationControlVisible(boolean visible){
		
	}
	
	/**
	 * Determines if watermark is displayed or not.
	 * 
	 * @param visible true if show
	 * 
	 * @deprecated Not implemented in EzMap
	 */
	@Deprecated
	public void setWaterMarkerVisible(boolean visible){
		
	}
	
	/**
	 * Determines if scale bar is displayed or not.
	 * 
	 * @param visible true if show
	 */
	public void setScaleViewVisible(boolean visible){
		this.mapView.mapsforgeMapView.getMapScaleBar().setVisible(visible);
	}
	
	/**
	 * Determines if zoom control is displayed or not.
	 * 
	 * @param visible true if show
	 */	
	public void setZoomControlsVisible(boolean visible){
		// INVISIBLE hides the controls but keeps their layout space.
		this.mapView.mapsforgeMapView.getMapZoomControls().setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}
	
	/**
	 * Determines if the FPS counter is displayed or not.
	 * @param visible true if show
	 */
	public void setFpsCounterVisible(boolean visible) {
		this.mapView.mapsforgeMapView.getFpsCounter().setVisible(visible);
	}
	
	/**
	 * Sets point picker's drawable object
	 * @param drawable a Drawable object
	 * @param leftRatio left ratio in range [0, 1]
	 * @param topRatio top ratio in range [0, 1]
	 * @see com.zaltetia.android.maps.v3.widgets.PointPicker
	 */
	public void setPointPickerDrawable(Drawable drawable, float leftRatio, float topRatio){
		PointPicker pp = mapView.pointPicker;
		if(pp != null){
			pp.setDrawable(drawable);
			pp.setAnchor(leftRatio, topRatio);
			// A zero measure spec is UNSPECIFIED, so the picker measures to its own content size.
			// A layout is only requested while the picker is shown.
			pp.measure(0, 0);
			if(pp.isShown())
				pp.requestLayout();
		}
	}
	
	/**
	 * Sets point picker's extended view object
	 * @param view the extended view
	 * @param position location of the extended view
	 */
	public void setPointPickerView(View view, PointPickerViewPosition position){
		PointPicker pp = mapView.pointPicker;
		if(pp != null)
			pp.setContentView(view, position);
	}
		
	/**
	 * Sets the visibility of point picker.
	 * 
	 * @param visible point picker's visibility
	 * @see com.zaltetia.android.maps.v3.widgets.PointPicker
	 */
	public void setPointPickerVisible(boolean visible){
		// The picker is placed at the current map centre.
		setPointPickerVisible(visible, getCenter());
	}
	
	/**
	 * Sets the visibility of point picker.
	 * 
	 * @param visible point picker's visibility
	 * @param pos point picker's position
	 * @see com.zaltetia.android.maps.v3.widgets.PointPicker
	 */
	public void setPointPickerVisible(boolean visible, GeoPoint pos){
		PointPicker pp = mapView.pointPicker;
		if(pp != null){
			if(visible){
				// The position is only updated when the picker is shown. Hiding uses INVISIBLE, so
				// the picker keeps its layout space.
				pp.setVisibility(View.VISIBLE);
				pp.setPosition(pos);
			}else
				pp.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Enables or disables panning gesture for current map. 
	 * 
	 * @param enabled true if enable panning gesture
	 */
	public void setPannableByGesture(boolean enabled){
		this.pannable = enabled;
	}

	/**
	 * Enables or disables rotation gesture for current map. 
	 * 
	 * @param enabled true if enable rotation gesture
	 */
	public void setRotatableByGesture(boolean enabled){
		this.rotatable = enabled;
	}
	
	/**
	 * Enables or disables tilting gesture for current map. 
	 * 
	 * @param enabled true if enable tilting gesture
	 */
	public void setTiltableByGesture(boolean enabled){
		this.tiltable = enabled;
	}
	
	/**
	 * Enables or disables scaling gesture for current map. 
	 * 
	 * @param enabled true if enable scaling gesture.
	 */
	public void setScalableByGesture(boolean enabled){
		this.scalable = enabled;
	}

	/**
	 * Set the new scale factor
	 * 
	 * @param factor the new scale factor
	 */
	public void setScaleFactor(double factor) {
		mapView.mapsforgeMapView.getModel().displayModel.setUserScaleFactor((float)factor);
	}

	/**
	 * Sets the maximum text width, in pixel
	 * 
	 * @param maxWidth the maximum text width in pixel
	 */
	public void setMaxTextWidth( int maxWidth){
		if(maxWidth<0) return ;
		
		DisplayModel displayModel = mapView.mapsforgeMapView.getModel().displayModel;
		int tileSize = displayModel.getTileSize();
		// The width is stored as a fraction of the tile size. For example, 128 px with 256 px
		// tiles gives 0.5. Zero is accepted and negative widths are ignored.
		float factor = (float)maxWidth/tileSize;
		displayModel.setMaxTextWidthFactor(factor);
	}

	void setFullExtent( Envelope env ){
		if(env == null || env.isEmpty())
			return;
		
		// The envelope is copied, so later changes to env do not move the full extent. Null or
		// empty envelopes are ignored.
		this.fullExtent = new Envelope(env);
	}
	
	/**
	 * Converts a screen point to map's coordinate unit
	 * 
	 * @param screen a screen point to convert in pixel
	 * @return a Geopoint object
	 */
	public GeoPoint toMapPoint(Point screen){
		try{
			// A null point or a projection failure returns null.
			LatLong ret = mapView.mapViewProjection.fromPixels(screen.x, screen.y);
			return new GeoPoint(ret.longitude, ret.latitude);
		}catch(Exception err){
    		if(MapViewDelegate.isDebug)	
    			err.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Converts map's coordinate unit to a screen point
	 * 
	 * @param map a map point to convert
	 * @return a screen point in pixel
	 */
	public PointF toScreenPoint(GeoPoint map){
		org.mapsforge.core.model.Point ret = mapView.mapViewProjection.toPixels(new LatLong(map.getY(), map.getX()));
		// The projection can return null, and then so does this method.
		if(ret == null)
			return null;
		
		return new PointF((float)ret.x, (float)ret.y);
	}

	/**
	 * Zoom current map to a given scale
	 * 
	 * @param zoom zoom scale to set, range: [0, 30]
	 * @param animate true if zooms with animation
	 */
	public void zoomTo(float zoom, boolean animate){
		float maxZoom = getMaxZoomLevel();
		float minZoom = getMinZoomLevel();
		
		// The request is clamped to the current [min, max] zoom range, so zoomIn/zoomOut at a
		// limit leave the level unchanged.
		if(Float.compare(zoom, maxZoom)>0)
			zoom = maxZoom;
		
		if(Float.compare(zoom, minZoom)<0)
			zoom=minZoom;
		
		// The byte cast drops the fraction, so 5.9 zooms to level 5 after clamping.
		mapView.mapsforgeMapView.getModel().mapViewPosition.setZoomLevel((byte)zoom, animate);
	}
	
	/**
	 * Zooms in with one level
	 */
	public void zoomIn(){
		zoomTo(getZoom()+1, true);
	}
	
	/**
	 * Zooms out with one level
	 */
	public void zoomOut(){
		zoomTo(getZoom()-1, true);
	}
	
	/**
	 * Only a visible layer can set the engine up, and only while no spatial reference is set.
	 * After that, later layers do not change the reference or projection until the rebuild clears
	 * it.
	 */
	protected void adjustMapEngine(Layer layer){
		if(layer == null || !layer.isVisible())
			return;
		
		SpatialReference sr = null;
		// the first visible layer with a spatial reference and projection sets up the engine
		if(spatialReference == null){
			sr = layer.getDefaultSpatialReference();
			Projection proj = LayerDelegate.getProjection(layer);
			if(sr != null && proj != null){
				spatialReference = sr;
				MercatorProjection.initialize(LayerDelegate.getProjection(layer));
			
				Envelope envelope = layer.getFullExtent();
				// A layer without its own full extent falls back to the pannable extent of the
				// spatial reference.
				if(envelope == null)
					setFullExtent(spatialReference.getPannableExtent());
				else
		   			setFullExtent(envelope);
			}
		}
	}

	/**
	 * Adjusts full extent of current Map
	 * 
	 * @param layer Layer object to adjust
	 */
	protected void adjustExtent(Layer layer){
		if(layer == null)
			return;
		
		// The first extent is copied, and every later layer's extent widens it. adjustMapEngine
		// may already have set the extent, and in that case this step widens it. A layer without
		// a full extent (the EzMap tiled layers) leaves it as it is.
		if(this.fullExtent == null && layer.getFullExtent() != null)
			this.fullExtent = new Envelope(layer.getFullExtent());
		else if(layer.getFullExtent() != null)
			this.fullExtent.expandToInclude(layer.getFullExtent());
	}
}
