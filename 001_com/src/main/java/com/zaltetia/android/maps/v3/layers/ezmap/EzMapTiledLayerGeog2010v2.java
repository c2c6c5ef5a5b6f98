/*
 * Raster layer for the 2010 tile service that uses only the remote source and a local cache store.
 * It does no scan for ".tmp" stores, so the base tileStore stays null. initLayer closes the
 * earlier cache, rebuilds the source and cache, then runs the base setup. buildTileRequestUrl
 * forms the same getImage request as EzMapTiledLayerGeog2010.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import com.zaltetia.android.maps.v3.layers.ezmap.tilesource.EzMapTileSource2010;
import com.zaltetia.android.maps.v3.layers.ezmap.tilestore.EzMapSQLiteTileStore2010;

import java.io.File;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class EzMapTiledLayerGeog2010v2 extends EzMapTiledLayer {

	/**
	 * Given only a URL, the layer uses the default "EzMap" work directory and a cache name derived
	 * from the URL.
	 */
	public EzMapTiledLayerGeog2010v2(String url) {
		this(url, null, null);
	}
	public EzMapTiledLayerGeog2010v2(String url, String cache, String workDirectory) {
		super(url, cache, workDirectory);
	}
	
	@Override
	protected void initLayer() {
		try{
			if (localCache != null){
				localCache.destroy();
			}
		}catch(Exception e){	
		}
		tileSource = new EzMapTileSource2010(getUrl(), (byte)getMinLevel(), (byte)getMaxLevel(), false);
		// Must be set before super.initLayer reads it.
		localCache = new EzMapSQLiteTileStore2010(new File(workDirectory), cache, AndroidGraphicFactory.INSTANCE, true);
		super.initLayer();
	}
	
	// This layer does not load local tile stores.
	@Override
	protected void initLocal() {
	}

	/**
	 * For URL U, zoom 4, column 7 and row 2 this gives
	 * "U/EzMap?Service=getImage&Type=RGB&Col=7&Row=2&Zoom=4&V=0.3"; a null or empty URL gives
	 * null.
	 */
	protected String buildTileRequestUrl(int zoom, int col, int row){
		String url = this.getUrl();
		if (url == null || url.length()<=0){
			return null;
		}
		StringBuilder sb = new StringBuilder(500);
		sb.delete(0, sb.length());
		sb.append(this.getUrl());
		sb.append("/EzMap?Service=getImage&Type=RGB&Col=");
		sb.append(col);
		sb.append("&Row=");
		sb.append(row);
		sb.append("&Zoom=");
		sb.append(zoom);
		sb.append("&V=0.3");
		return sb.toString();
	}
}
