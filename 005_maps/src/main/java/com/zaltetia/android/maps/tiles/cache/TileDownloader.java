/*
 * Downloads one tile's image bytes over HTTP. download fills the URL template with column, row and
 * zoom and calls fetch. fetch makes up to two GET attempts and returns the body, or null when no
 * attempt yields one.
 */
package com.zaltetia.android.maps.tiles.cache;

import android.content.Context;

import com.zaltetia.android.maps.tiles.model.TileIndex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class TileDownloader {
	protected Context context;
	protected String urlTemplate;
	private StreamReader streamReader;

	public TileDownloader(Context context, String urlTemplate) {
		streamReader = new StreamReader();
		this.context = context;
		this.urlTemplate = urlTemplate;
	}

	public byte[] fetch(String url, TileIndex tileIndex) {
		int remainingAttempts = 2;
		// An IOException, such as a timeout, a bad URL or a size mismatch, leads to the second
		// attempt; a non-200 reply returns null at once with no retry.
		for (int i = 0; i < remainingAttempts; i++) {
			HttpURLConnection urlConnection = null;
			try {
				urlConnection = openConnection(new URL(url), tileIndex);
				return readResponse(urlConnection, tileIndex);
			} catch (IOException e) {
				// ignore, will be retried
			} finally {
				if (null != urlConnection) {
					// Each attempt's connection is dropped before the next one or the return.
					urlConnection.disconnect();
				}
			}
		}
		return null;
	}

	protected HttpURLConnection openConnection(URL url, TileIndex tileIndex)
			throws IOException, ProtocolException {
		HttpURLConnection urlConnection;
		urlConnection = (HttpURLConnection) url.openConnection();

		urlConnection.setInstanceFollowRedirects(true);
		urlConnection.setAllowUserInteraction(false);
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(false);
		urlConnection.setUseCaches(false);
		urlConnection.setRequestMethod("GET");
		// Connect and read use the same timeout.
		urlConnection.setConnectTimeout(1500);
		urlConnection.setReadTimeout(1500);
		urlConnection.setRequestProperty("Accept",
				"image/png,image/jpeg,image/jpg,image/gif");
		return urlConnection;
	}

	protected byte[] readResponse(HttpURLConnection urlConnection,
			TileIndex tileIndex) throws IOException {
		byte[] data = null;
		// Only a 200 reply that carries a Content-Type header yields bytes; a 200 without that
		// header returns null.
		if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			if (urlConnection.getContentType() != null) {
				int declaredContentLength = urlConnection.getContentLength();
				InputStream inputStream = urlConnection.getInputStream();
				try {
					data = streamReader.readAll(inputStream, false);
					// -1 means no length was declared; a declared 5000 with 4096 bytes read
					// throws, and fetch counts that as a failed attempt.
					if (declaredContentLength != data.length
							&& declaredContentLength != -1) {
						throw new IOException("服务器给予的资源大小与其声明不符");
					}
				} finally {
					// readAll was told not to close the stream, so it is closed here.
					inputStream.close();
				}
			}
		} else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			return null;
		} else {
			return null;
		}
		return data;
	}

	public byte[] download(TileIndex tileIndex) {
		// Placeholders are filled in column, row, zoom order, matching both templates that
		// MapTileLayer builds.
		String url = String.format(urlTemplate, tileIndex.getColumn(),
				tileIndex.getRow(), tileIndex.getZoom());
		return fetch(url, tileIndex);
	}
}
