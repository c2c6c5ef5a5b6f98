/*
 * Raster layer for the 2010 tile service. Before it calls the base initLayer, it closes any
 * earlier local cache, builds an EzMapTileSource2010 from the URL and level range, and reopens the
 * cache store in the work directory, so the base class receives both. initLocal follows the base
 * scan of ".tmp" files but opens each one as an EzMapSQLiteTileStore2010. buildTileRequestUrl
 * forms a getImage request for one tile.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.layers.ezmap.tilesource.EzMapTileSource2010;
import com.zaltetia.android.maps.v3.layers.ezmap.tilestore.EzMapMultiTileStore;
import com.zaltetia.android.maps.v3.layers.ezmap.tilestore.EzMapSQLiteTileStore;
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
public class EzMapTiledLayerGeog2010 extends EzMapTiledLayer {

	/**
	 * A null cache and work directory make the base constructor use the default "EzMap" directory
	 * and a cache name derived from the URL.
	 */
	public EzMapTiledLayerGeog2010(String url) {
		this(url, null);
	}
	public EzMapTiledLayerGeog2010(String url, String workDirectory) {
		this(url, null ,workDirectory);
	}
	public EzMapTiledLayerGeog2010(String url, String cache, String workDirectory) {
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
		// Both tileSource and localCache must be set before super.initLayer, which passes them
		// into the internal layer.
		localCache = new EzMapSQLiteTileStore2010(new File(workDirectory), cache, AndroidGraphicFactory.INSTANCE, true);
		super.initLayer();
	}
	
	@Override
	protected void initLocal() {
		// This runs from inside the base constructor, so it may rely only on fields the base has
		// already set, such as workDirectory.
		File dir = new File(workDirectory);
		File[] files = dir.listFiles();
		if (files != null && files.length > 0){
			String fileName = null;
			EzMapSQLiteTileStore store = null;
			EzMapMultiTileStore multiTileStore = new EzMapMultiTileStore();
			for (File file : files){
				if (file.isFile()){
					fileName = file.getName();
					if (fileName.endsWith(".tmp")){
						store = null;
						try{
							store = new EzMapSQLiteTileStore2010(dir, fileName, AndroidGraphicFactory.INSTANCE);
							multiTileStore.addTileStore(store);
						}catch(Exception e){
							// A file without meta_info is not added, so it is closed here.
							if (store != null){
								store.destroy();
							}
							if (MapViewDelegate.isDebug){
								e.printStackTrace();
							}
						}
					}

				}
			}			
			tileStore = multiTileStore;
		}
	}

	
	/**
	 * Returns null for a null or empty URL. Otherwise, for URL U, zoom 2, column 3 and row 5, it
	 * gives "U/EzMap?Service=getImage&Type=RGB&Col=3&Row=5&Zoom=2&V=0.3".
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
