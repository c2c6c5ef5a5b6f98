package com.zaltetia.android.maps.v3.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaltetia.android.maps.v3.utils.IOUtils;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	@Test
	public void fetchesTilesAndCachesThem() throws Exception {
		byte[] tile = IOUtils.httpGet(StandIns.url() + "/EzMap?Service=getImage&Type=RASTER&Col=210&Row=71&Zoom=8", false);
		// The first four bytes start the PNG signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, java.util.Arrays.copyOf(tile, 4));
		// a tile the server doesn't have gives null
		assertNull(IOUtils.httpGet(StandIns.url() + "/EzMap?Service=getImage&Col=0&Row=0&Zoom=40", false));

		SqliteCache storage = new SqliteCache(4);
		ImageCache first = storage.allocateBroker();
		ImageCache second = storage.allocateBroker();
		// With a storage capacity of 4 and two brokers allocated, the first broker reports 2.
		assertEquals(2, first.getCapacity());
		first.putImage("a", tile);
		first.putImage("b", new byte[] { 1 });
		// Reading "a" makes it the most recently used, so "b" is evicted when "c" arrives.
		assertArrayEquals(tile, first.getImage("a"));
		// full: the least recently used key ("b") goes
		first.putImage("c", new byte[] { 2 });
		assertFalse(first.contains("b"));
		// The eviction reaches the shared storage, not only the broker.
		assertNull(storage.get("b"));
		assertTrue(first.contains("a") && first.contains("c"));
		second.putImage("d", new byte[] { 3 });
		storage.releaseBroker(first);
		// Releasing the first broker clears its keys from storage, while the second broker's "d"
		// stays readable.
		assertNull(storage.get("a"));
		assertArrayEquals(new byte[] { 3 }, second.getImage("d"));
		storage.close();
	}
}
