package com.zaltetia.android.maps.v3.layers.ezmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.mapsforge.core.util.MercatorProjection;

/**
 * Writes a tiny mapsforge map file (binary format version 3, as mapsforge's reader reads it): one
 * sub-file whose base zoom level is the given tile's, with one block holding a POI (place=city) at
 * the tile's centre and a closed way (natural=water) over its middle. The tile is numbered in the
 * projection installed in {@link MercatorProjection}, the one the layer or helper reads with.
 */
final class VmpFile {
	static final byte ZOOM_MIN = 0, ZOOM_MAX = 21;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** The coordinates written: {top, left, bottom, right} of the tile, the way's box, the POI. */
	static double[] write(File file, long tileX, long tileY, byte zoom) throws IOException {
		double top = MercatorProjection.tileYToLatitude(tileY, zoom), left = MercatorProjection.tileXToLongitude(tileX, zoom);
		double bottom = MercatorProjection.tileYToLatitude(tileY + 1, zoom), right = MercatorProjection.tileXToLongitude(tileX + 1, zoom);
		double n = top + (bottom - top) * 0.15, s = top + (bottom - top) * 0.85;
		double w = left + (right - left) * 0.15, e = left + (right - left) * 0.85;
		double poiLat = (top + bottom) / 2, poiLon = (left + right) / 2;

		VmpFile block = new VmpFile();
		for (int z = ZOOM_MIN; z <= ZOOM_MAX; z++) { // POIs and ways per zoom level, summed by the reader
			block.unsigned(z == ZOOM_MIN ? 1 : 0).unsigned(z == ZOOM_MIN ? 1 : 0);
		}
		VmpFile poi = new VmpFile().signed(micro(poiLat - top)).signed(micro(poiLon - left));
		poi.out.write(5 << 4 | 1); // layer, one tag
		poi.unsigned(0).out.write(0); // tag place=city, no name
		block.unsigned(poi.out.size()).bytes(poi.out.toByteArray());
		VmpFile way = new VmpFile().int16(0xFFFF);
		way.out.write(5 << 4 | 1);
		way.unsigned(0).out.write(0); // tag natural=water, no features
		double[][] ring = { { n, w }, { n, e }, { s, e }, { s, w }, { n, w } };
		way.unsigned(1).unsigned(ring.length).signed(micro(ring[0][0] - top)).signed(micro(ring[0][1] - left));
		for (int i = 1; i < ring.length; i++) {
			way.signed(micro(ring[i][0]) - micro(ring[i - 1][0])).signed(micro(ring[i][1]) - micro(ring[i - 1][1]));
		}
		block.unsigned(way.out.size()).bytes(way.out.toByteArray());
		int subFileSize = 5 + block.out.size();

		VmpFile header = new VmpFile().int32(3);
		int fileSizeAt = header.out.size();
		header.int64(0).int64(System.currentTimeMillis());
		header.int32(micro(s)).int32(micro(w)).int32(micro(n)).int32(micro(e)).int16(256).string("Mercator");
		header.out.write(0); // no optional fields
		header.int16(1).string("place=city").int16(1).string("natural=water");
		header.out.write(1);
		header.out.write(zoom);
		header.out.write(ZOOM_MIN);
		header.out.write(ZOOM_MAX);
		long start = 24 + header.out.size() + 16;
		header.int64(start).int64(subFileSize);
		byte[] head = header.out.toByteArray();
		long fileSize = start + subFileSize;
		for (int i = 0; i < 8; i++) {
			head[fileSizeAt + i] = (byte) (fileSize >>> (56 - 8 * i));
		}
		VmpFile all = new VmpFile().bytes("mapsforge binary OSM".getBytes(StandardCharsets.US_ASCII)).int32(head.length);
		all.bytes(head).bytes(new byte[] { 0, 0, 0, 0, 5 }).bytes(block.out.toByteArray()); // index: the one block at 5
		try (FileOutputStream stream = new FileOutputStream(file)) {
			stream.write(all.out.toByteArray());
		}
		return new double[] { top, left, bottom, right, n, w, s, e, poiLat, poiLon };
	}

	static int micro(double degrees) {
		return (int) Math.round(degrees * 1e6);
	}

	VmpFile bytes(byte[] b) {
		out.write(b, 0, b.length);
		return this;
	}

	VmpFile int16(int v) {
		return bytes(new byte[] { (byte) (v >> 8), (byte) v });
	}

	VmpFile int32(int v) {
		return bytes(new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
	}

	VmpFile int64(long v) {
		return int32((int) (v >>> 32)).int32((int) v);
	}

	/** Variable bytes, 7 bits each, low bits first; the high bit says another byte follows. */
	VmpFile unsigned(int v) {
		while ((v & ~0x7F) != 0) {
			out.write(v & 0x7F | 0x80);
			v >>>= 7;
		}
		out.write(v);
		return this;
	}

	/** As unsigned, but the last byte holds 6 bits and the sign (0x40). */
	VmpFile signed(int v) {
		int a = Math.abs(v);
		while ((a & ~0x3F) != 0) {
			out.write(a & 0x7F | 0x80);
			a >>>= 7;
		}
		out.write(a | (v < 0 ? 0x40 : 0));
		return this;
	}

	VmpFile string(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		return unsigned(b.length).bytes(b);
	}
}
