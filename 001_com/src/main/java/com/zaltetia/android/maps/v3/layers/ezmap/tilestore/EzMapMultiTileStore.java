/*
 * Keeps EzMapSQLiteTileStore instances in the inherited tileStores list, ordered by the area of
 * each store's MetaInfo extent. The generic overload accepts nothing, so the list holds only the
 * SQLite stores that the ordering loop casts to.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.tilestore;

import com.zaltetia.android.maps.v3.layers.MetaInfo;
import com.zaltetia.android.maps.v3.tilestore.MultiTileStore;

import java.util.Iterator;

import org.mapsforge.map.layer.cache.TileStore;

public class EzMapMultiTileStore extends MultiTileStore {
	/**
	 * This overload ignores its argument, which keeps every element castable in the typed
	 * overload's loop.
	 */
	@Override
    @Deprecated
	public void addTileStore(TileStore tileStore) {
		//do noting
	}
	
	public void addTileStore(EzMapSQLiteTileStore tileStore) {
		if (this.tileStores.contains(tileStore)) {
           throw new IllegalArgumentException("Duplicate tile store");
	    }
		EzMapSQLiteTileStore ts;
		int index = 0;
		MetaInfo metaInfoTemp = null;
		MetaInfo metaInfo = tileStore.getMetaInfo();
		// stores are kept ordered by ascending extent area
		double area = Math.abs((metaInfo.getXmax()-metaInfo.getXmin()) * (metaInfo.getYmax()-metaInfo.getYmin()));
		double areaTemp = 0D;
		Iterator<TileStore> iter = this.tileStores.iterator();
		while (iter.hasNext()) {
			ts = (EzMapSQLiteTileStore)iter.next();
			metaInfoTemp = ts.getMetaInfo();
			areaTemp = Math.abs((metaInfoTemp.getXmax()-metaInfoTemp.getXmin()) * (metaInfoTemp.getYmax()-metaInfoTemp.getYmin()));
			// A new store goes before the first store that is strictly larger. With areas [1, 4],
			// a new area of 2 is inserted at index 1, and a new area of 4 goes after the existing
			// 4.
			if ( area < areaTemp) {
				this.tileStores.add(this.tileStores.indexOf(ts), tileStore);
				break;
			}
			index++;
		}
		// index equals size only when the loop ran to the end without inserting, including when
		// the list is empty. After an insert the list has grown, so the store is not added twice.
		if (index >= this.tileStores.size()) {
			this.tileStores.add(tileStore);
		}
	}

}
