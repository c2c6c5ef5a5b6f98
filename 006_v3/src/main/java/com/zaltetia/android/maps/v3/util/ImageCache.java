package com.zaltetia.android.maps.v3.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * An LRU index over SqliteCache entries. Insertion order in the LinkedHashMap is eviction order,
 * and getImage re-inserts a key to make it newest.
 */
public class ImageCache {
	
	private int capacity = 0;
	
	private LinkedHashMap<String, String> keys = null;
	
	private SqliteCache imageStorage = null;

	public ImageCache(SqliteCache storage, int capacity) {
		this.capacity = capacity;
		this.imageStorage = storage;
		this.keys = new LinkedHashMap<String, String>();
	}
	
	public int getCapacity() {
		return this.capacity;
	}
	
	public boolean contains(String key) {
		if (key == null) {
			return false;
		}
		
		return this.keys.containsKey(key);
	}
	
	public byte[] getImage(String key) {
		synchronized (this.imageStorage) {
			if (key == null) {
				return null;
			}
		
			byte[] image = null;
			if (this.keys.containsKey(key)) {
				image = imageStorage.get(key);
				// The storage no longer has the entry, so the key is dropped to keep contains() in
				// step.
				if (image == null) {
					this.keys.remove(key);
					return null;
				}

				// Move the key to the end so that it is evicted last.
				keys.put(key, keys.remove(key));
			}
		
			return image;
		}
	}
	
	public void putImage(String key, byte[] image) {
		synchronized (this.imageStorage) {
			if (key == null || key.length() <= 0
					|| image == null || image.length <= 0) {
				return;
			}
		
			// The storage keeps every row put under a key and reads the first, so a key put again
			// loses its old row first. The key is recorded only after the storage has accepted the
			// image.
			if (this.keys.containsKey(key)) {
				this.imageStorage.delete(key);
			}
			if (false == this.imageStorage.put(key, image)) {
				return;
			}
		
			int keysCount = this.keys.size();
			// Evicts at most one key, the oldest. Putting a key that already exists does not change
			// its place in the order.
			if (keysCount >= this.capacity && !this.keys.containsKey(key)) {	// Cache is full.
				Set<String> keySet = this.keys.keySet();
			
				Iterator<String> iterator = keySet.iterator();
				if (iterator.hasNext()) {
					String s = iterator.next();
					this.imageStorage.delete(s);
					this.keys.remove(s);
				}
			}
		
			this.keys.put(key, key);
		}
	}
	
	/**
	 * A capacity of 0 or less deletes every entry. Shrinking deletes the (old - new) oldest keys,
	 * counted from the old capacity and not from the current size: going from 10 to 7 removes the
	 * 3 oldest.
	 */
	public void setCapacity(int capacity) {
		synchronized (this.imageStorage) {
		
			if (capacity <= 0) {
				Set<String> keySet = this.keys.keySet();
				this.imageStorage.deleteAll(keySet);
				keys.clear();
			} else if (capacity < this.capacity) {
				int dCapacity = this.capacity - capacity;
			
				String[] shouldBeDeleted = new String[dCapacity];
				Set<String> keySet = this.keys.keySet();
			
				int i = 0;
				for (String s : keySet) {
				
					if (i >= dCapacity) {
						break;
					}
				
					shouldBeDeleted[i++] = s;
				}
			
				this.imageStorage.deleteAll(shouldBeDeleted);
				for (String s :shouldBeDeleted) {
					this.keys.remove(s);
				}
			}
		
			this.capacity = capacity;
		}
	}
	
	public void clear() {
		setCapacity(0);
	}
}
