/*
 * Static accessors that let other packages reach MapView's package-private mapsforge view and tile
 * cache, set its license flag, and toggle debug stack traces.
 */
package com.zaltetia.android.maps.v3;

import org.mapsforge.map.layer.cache.InMemoryTileCache;

public class MapViewDelegate {
	public static boolean isDebug=true;
	public static org.mapsforge.map.android.view.MapView getMapsforgeMapView(MapView mapView){
		return mapView.mapsforgeMapView;
	}
	
	public static InMemoryTileCache getInMemoryTileCache(MapView mapView){
		return mapView.inMemoryTileCache;
	}
	
	public static void bypassLicense(MapView mapView){
		// Only onCreate's notice reads this flag, so it matters only before onCreate.
		mapView.isLicenseOk = true;
	}
}
