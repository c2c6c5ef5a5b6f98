package com.zaltetia.android.maps.v3.projections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zaltetia.android.maps.v3.geometry.SpatialReference;

public class ProjectionsTest {

	/** The tile of (x, y) at the zoom, checked against the tile's edges that the projection gives back. */
	private static String tile(Projection p, double x, double y, int zoom) {
		byte z = (byte) zoom;
		int tx = p.longitudeToTileX(x, z);
		int ty = p.latitudeToTileY(y, z);
		assertTrue(p.tileXToLongitude(tx, z) <= x && x < p.tileXToLongitude(tx + 1, z));
		assertTrue(p.tileYToLatitude(ty, z) >= y && y > p.tileYToLatitude(ty + 1, z));
		return tx + "/" + ty;
	}

	@Test
	public void tilesAndGeoBothWays() {
		assertEquals("210/71", tile(new WGS84Projection(), 116.4, 39.9, 8));
		assertEquals("210/97", tile(new MercatorProjection(), 116.4, 39.9, 8));
		// the same place in 3857 metres on a projected universal grid falls on the same tile
		UniversalProjection metres = new UniversalProjection(SpatialReference.Type.PROJECTED, 6378137, null);
		assertEquals("210/97", tile(metres, 12957588.73, 4851421.18, 8));
		UniversalProjection degrees = new UniversalProjection(SpatialReference.Type.GEOGRAPHIC, 6378137, null);
		assertEquals("210/71", tile(degrees, 116.4, 39.9, 8));
		assertEquals("4/6", tile(new EzMapProjection2010(), 300, 100, 3));
		// Mercator keeps latitude within ±85.0511: the poles land on the edge rows
		assertEquals(0, new MercatorProjection().latitudeToTileY(90, (byte) 2));
		assertEquals(85.0511, new MercatorProjection().tileYToLatitude(0, (byte) 2), 1e-4);
	}
}
