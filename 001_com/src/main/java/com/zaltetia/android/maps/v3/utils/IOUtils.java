/*
 * Static helpers for reading a local file into bytes, choosing a query separator, fetching a URL
 * with HTTP GET (optionally gunzipped), and downloading a raster tile as a TileBitmap. Both
 * connection paths use the same connect and read timeouts. The byte-returning methods catch every
 * exception and return null, printing the stack trace only when MapViewDelegate.isDebug is set.
 * downloadTile instead lets IOException reach the caller and returns null only for a missing URL
 * or a corrupt image.
 */
package com.zaltetia.android.maps.v3.utils;

import android.util.Log;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.layers.internal.TileRequestJob;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.mapsforge.core.graphics.CorruptedInputStreamException;
import org.mapsforge.core.graphics.TileBitmap;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.download.tilesource.TileSource;

public class IOUtils {
    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects: 5 s to connect and 2 s
     * between reads.
     */
    private static final int TIMEOUT_CONNECT = 5000;
    private static final int TIMEOUT_READ = 2000;

    /**
     * 读取本地文件中的二进制数据
     * @param filePath 二进制文件路径
     * @return 二进制数据
     */
    public static byte[] readFile(String filePath)
    {
    	// A missing file is logged and returns null; a read failure inside the try also returns
    	// null.
    	File f = new File(filePath);
        
        //文件存在
        if (f.exists())
        {
	        FileInputStream in = null;
	        try {  
	        	//用于缓存读取的数据的缓冲区（1k）
	            byte[] buffer = new byte[1024];
	            in = new FileInputStream(f);  
	            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();  
	            
	            //单次读取返回值
	            int bytesRead=0;  
	            // read returns -1 at end of stream, which ends the loop; a zero-length read would
	            // end it too.
	            while ((bytesRead = in.read(buffer, 0, 1024)) > 0) {
	                swapStream.write(buffer, 0, bytesRead);  
	            }
	            in.close();
	            
	            //获取缓冲区内的内容
	            byte[] data = swapStream.toByteArray();
	            swapStream.close();
	            
	            return data;
	            
	        } catch (Exception e) { 
	        	if(MapViewDelegate.isDebug) {
				e.printStackTrace();
	        	}
	        	
	        	return null;
	        } finally {
	        	// Runs on both success and failure, so the stream is released even when reading
	        	// throws.
	        	org.mapsforge.core.util.IOUtils.closeQuietly(in);
	        }
        }
        
        Log.d("IOUtils readFile", filePath+" not found.");
        return null;
    } 
    
    /**
     * What goes between a service URL and the parameters appended to it: "?" when the URL has no
     * query yet, "&" after one that has, and nothing when it already ends in "?" or "&".
     */
    public static String querySeparator(String url)
    {
        // For example, "host/wmts" gets "?", "host/wmts?a=1" gets "&", and "host/wmts?" gets "".
        if (url.indexOf('?') < 0) {
            return "?";
        }
        return url.endsWith("?") || url.endsWith("&") ? "" : "&";
    }

    /**
     * 根据URL字符串发起GET请求
     */
    public static byte[] httpGet(String szUrl, boolean gzip)
    {
        // A malformed URL string lands in the catch and returns null, like any network failure.
        try
        {
        	//构建URL对象
        	return httpGet(new URL(szUrl), gzip);
        }
        catch(Exception e)
        {
        	if(MapViewDelegate.isDebug) {
				e.printStackTrace();
        	}
            return null;
        }
    }
	/**
	 * httpGet的实现
	 */
	public static byte[] httpGet(URL url, boolean gzip)
    {
        HttpURLConnection connection = null;
        
        try
        {
        	//创建Http连接
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.setConnectTimeout(TIMEOUT_CONNECT);
	        connection.setReadTimeout(TIMEOUT_READ);
	        connection.setRequestMethod("GET");
	        
	        //获取连接返回的流
	        InputStream input = connection.getInputStream();
	        
	        //用于缓存读取的数据的缓冲区（2k）
	        int len = 0;
	        byte[] buffer = new byte[2048];
	        
	        //数据缓存
	        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	        
			// The caller's flag decides decompression, regardless of the response's
			// Content-Encoding, unlike getInputStream below, which checks the header.
			if (gzip) { //gzip压缩
				GZIPInputStream gis = new GZIPInputStream(input);
				while ((len = gis.read(buffer)) > 0) { 
					outStream.write(buffer, 0, len);
				}
				gis.close();
			} else {
				while ((len = input.read(buffer)) > 0) { 
					outStream.write(buffer, 0, len);
				}
			}
	        input.close();
	        
	        //获取缓冲区内的内容
	        byte[] data = outStream.toByteArray();
	        outStream.close();
	        
	        return data;
        }
        catch(Exception e)
        {
        	if(MapViewDelegate.isDebug) {
				e.printStackTrace();
        	}
            return null;
        }
        finally
        {
        	// The connection is released whether the body was read or an exception was caught.
        	if (connection != null) {
				connection.disconnect();
            }
        }
    }
	
	/**
	 * For Raster
	 */
	public static TileBitmap downloadTile(TileSource tileSource, TileRequestJob tileRequestJob)
			throws IOException {
		// A null URL from the tile source means no tile, and no connection is opened.
		URL url = tileSource.getTileUrl(tileRequestJob.tile);
		if (url == null) {
			return null;
		}

		HttpURLConnection urlConnection = getURLConnection(url);
		// Opening the stream happens outside the try, so connection errors propagate as
		// IOException.
		InputStream inputStream = getInputStream(urlConnection);

		try {
			TileBitmap result = AndroidGraphicFactory.INSTANCE.createTileBitmap(inputStream,
					tileRequestJob.tile.tileSize, tileRequestJob.hasAlpha);

			// The expiration is taken from the HTTP response headers, so the cached tile follows
			// the server's caching rules.
			result.setExpiration(urlConnection.getExpiration());
			return result;
		} catch (CorruptedInputStreamException e) {
			return null;
		} finally {
			org.mapsforge.core.util.IOUtils.closeQuietly(inputStream);
		}
	}

	public static HttpURLConnection getURLConnection(URL url) throws IOException {
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setConnectTimeout(TIMEOUT_CONNECT);
        urlConnection.setReadTimeout(TIMEOUT_READ);
        urlConnection.setRequestMethod("GET");
		return urlConnection;
	}

	public static InputStream getInputStream(HttpURLConnection urlConnection) throws IOException {
		// Only an exact "gzip" Content-Encoding is unwrapped; any other value, or none, returns
		// the raw stream.
		if ("gzip".equals(urlConnection.getContentEncoding())) {
			return new GZIPInputStream(urlConnection.getInputStream());
		}

		return urlConnection.getInputStream();
	}
}
