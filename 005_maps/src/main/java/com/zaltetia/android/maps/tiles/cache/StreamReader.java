/*
 * Reads an input stream to its end into a byte array of exactly the bytes read. It reads in 4 KB
 * chunks into a 32 KB buffer, doubles the buffer when a chunk would overflow it, and closes the
 * stream only when asked.
 */
package com.zaltetia.android.maps.tiles.cache;

import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
	public byte[] readAll(InputStream inputStream, boolean closeStream)
			throws IOException {
		try {
			return readBytes(inputStream);
		} finally {
			// The caller chooses whether the stream is closed; TileDownloader passes false and
			// closes the stream itself.
			if (closeStream) {
				inputStream.close();
			}
		}
	}

	private byte[] readBytes(InputStream inputStream) throws IOException {
		int size = 1024 * 4;
		int initialBufferSize = size * 8;
		byte[] readBuffer = new byte[size];
		byte[] buffer = new byte[initialBufferSize];
		int numRead;
		int read = 0;

		// A return of -1 at end of stream, or of 0, ends the loop.
		while ((numRead = inputStream.read(readBuffer, 0, readBuffer.length)) > 0) {
			if (numRead <= readBuffer.length) {
				int newCount = read + numRead;
				// 缓冲区不足时扩容一倍
				if (newCount > buffer.length) {
					// Doubles from the bytes already read: with 32768 read and a 4096 chunk, the
					// new buffer holds 65536.
					byte[] newBuffer = new byte[read * 2];
					System.arraycopy(buffer, 0, newBuffer, 0, read);
					buffer = newBuffer;
				}
				System.arraycopy(readBuffer, 0, buffer, read, numRead);
				read = newCount;
			}
		}

		// Trims to the exact count, so an empty stream yields a zero-length array.
		byte[] result = new byte[read];
		System.arraycopy(buffer, 0, result, 0, read);
		return result;
	}
}
