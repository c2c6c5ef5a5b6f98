/*
 * A read-only composite tile store that answers lookups by asking its member stores in the order
 * they were added. The first hit wins. put stores nothing, so tiles must be written to the member
 * stores directly.
 */
package com.zaltetia.android.maps.v3.tilestore;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import org.mapsforge.core.graphics.TileBitmap;
import org.mapsforge.map.layer.cache.TileStore;
import org.mapsforge.map.layer.queue.Job;

public class MultiTileStore extends TileStore {

	/**
	 * Insertion order decides priority: a tile found in an earlier store hides the same key in
	 * later stores.
	 */
	protected List<TileStore> tileStores = new ArrayList<TileStore>();
	
	public MultiTileStore()
	{
		super(Environment.getExternalStorageDirectory(), null, null);
	}
	
	public void addTileStore(TileStore tileStore)
	{
		// Duplicates are detected with equals through contains and rejected with an exception
		// instead of being queried twice.
		if (tileStores.contains(tileStore))
		{
			throw new IllegalArgumentException("Duplicate tile store");
		}
		
		tileStores.add(tileStore);
	}
	
	@Override
	public synchronized boolean containsKey(Job key) {
		
		for(TileStore ts : tileStores)
		{
			// A null entry can be added, because contains(null) is false, so nulls are skipped
			// here and in get.
			if ((null != ts) && (ts.containsKey(key)))
				return true;
		}
		
		return false;
	}

	@Override
	public synchronized TileBitmap get(Job key) {
		TileBitmap tb = null;
		
		for(TileStore ts : tileStores)
		{
			if (null != ts)
			{
				tb = ts.get(key);
				if (null != tb)
					return tb;
			}
		}
		
		return null;
	}

	@Override
	public synchronized void put(Job key, TileBitmap bitmap) {
		// Bitmaps handed to this store are discarded.
		return;
	}
}
