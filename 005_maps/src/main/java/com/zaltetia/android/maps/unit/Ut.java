/*
 * Static helpers used across the map code. They parse dates and WMS CRS strings, do small integer
 * math, and log under one tag with most levels gated by DEBUGMODE. They also build tile IDs,
 * locate or create a map file on external storage, and read strings and big-endian ints from
 * streams. The rest load drawables from the classpath, show a blocking prompt dialog, and fill
 * WmtsParams from Properties with defaults.
 */
package com.zaltetia.android.maps.unit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;

import com.zaltetia.android.maps.tiles.projection.TileProjection;
import com.zaltetia.android.maps.tiles.projection.ProjectionException;
import com.zaltetia.android.maps.tiles.projection.ProjectionFactory;
import com.zaltetia.android.maps.tiles.projection.ProjectionSpec;
import com.zaltetia.android.maps.exception.MapException;
import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.unit.coord.AngleConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

public class Ut implements AngleConstants {
	public static String DEBUGTAG = "ZalteTia";
	public static boolean DEBUGMODE = false;

	/**
	 * Tried in this order: SimpleDateFormat.parse does not need the whole string consumed, so the
	 * more detailed patterns must come first or a date-only pattern would accept a string and drop
	 * its time.
	 */
	static final String formats[] = { "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
		      "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ",
		      "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss.SSSZ",
		      "yyyy-MM-dd HH:mmZ", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	
	/**
	 * The first pattern that parses wins, read as UTC when the text has no zone; if none parse,
	 * the epoch Date(0) is returned.
	 */
	public static Date ParseDate(String s) {
		SimpleDateFormat format = new SimpleDateFormat();
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		Date d = new Date(0);
		for (String parse : formats) {
			format.applyPattern(parse);
			try {
				d = format.parse(s);
				break;
			} catch (ParseException pe) {
				continue;
			}
		}
		return d;
	}

	/**
	 * 通过wms的crs属性解析出对应的投影
	 * 
	 * @param s
	 *            wms.capability的crs属性
	 * @return 投影算法类
	 */
	public static TileProjection parseCRS(String s, String mapType) {
		// A spec that cannot be parsed keeps the default Geog(256), as a null or empty one does.
		ProjectionSpec spec=new ProjectionSpec();
		try {
			spec = ProjectionSpec.parse(s);
		} catch (ProjectionException e) {
			e.printStackTrace();
		}
		ProjectionFactory mMapProjectionFactory = new ProjectionFactory();
		// mapType is passed through to the factory along with the parsed name and parameters.
		return mMapProjectionFactory.create(spec.getName(),spec.getParams(),mapType);
	}
	
	/**
	 * Returns a result in 0..y-1 for negative x by adding y until it is non-negative, for example
	 * mod(-7, 3) goes -7, -4, -1, 2; y must be positive or that loop never ends.
	 */
	public static int mod(int x, int y){

        if (x > 0) {
            return x % y;
        }
        while(x < 0){
            x += y;
        }
        return x;
	}
	
	/**
	 * Returns the smallest n with 2^n strictly greater than requiredSize, for example 256 doubles
	 * to 512 and gives 9, and 0.5 gives 0.
	 */
	public static int getNextSquareNumberAbove(double requiredSize){
		//doubling instead of a logarithm avoids floating-point rounding errors
		int baseSize = 1;
		int zoom = 1;
		while(baseSize > requiredSize == false){
			baseSize = baseSize * 2;
			zoom++;
		}
		return zoom -1;
	}
	
	public static boolean equalsIgnoreCase(String source,  int beginIndex, int endIndex, String aString)
	{
		// Any exception, such as bad indexes or a null source, counts as no match.
		try {
			return source.substring(beginIndex, endIndex).equalsIgnoreCase(aString);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Unlike e, i, w and d, this always logs, whatever DEBUGMODE is.
	 */
	public static void dd(String msg) {
		Log.d(DEBUGTAG , msg);
	}
	
	public static void e(String msg) {
		if(DEBUGMODE)
			Log.e(DEBUGTAG, msg);
	}

	public static void i(String msg) {
		if(DEBUGMODE)
			Log.i(DEBUGTAG, msg);
	}

	public static void w(String msg) {
		if(DEBUGMODE)
			Log.w(DEBUGTAG, msg);
	}

	public static void d(String msg) {
		if(DEBUGMODE)
			Log.d(DEBUGTAG, msg);
	}
	
	/**
	 * For example, matrix "m", col 3, row 5, zoom 6 and zoomOffset 1 give "mC_3R_5Z7". Only the zoom
	 * part is shifted.
	 */
	public static String getTileID(String tileMatrix,int zoomOffset, TileIndex idx) {
		StringBuffer buff = new StringBuffer();
		buff.append(tileMatrix).append("C_").append(idx.getColumn()).append("R_").append(idx.getRow()).append("Z").append(idx.getZoom()+ zoomOffset);
		return buff.toString();
	}
	
	public static File getMapsFile(String filePath, String mapName) {
		String filePathTmp = "";
		// Without mounted external storage no file is returned.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 若处于挂载在Android系统上
			String mapsPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();//sd卡的根目录
			if (filePath == null || filePath.trim().length() == 0) {//若不存在地图文件路径
				if (mapName != null && mapName.trim().length() != 0) {//若存在地图名称
					// With no path given, the file becomes EzMap/maps/<mapName>.db under the
					// external storage root.
					filePathTmp = mapsPath + "/EzMap/maps/" + mapName + ".db";
				} else {//即地图文件路径和地图名称都不存在，则抛出异常
					// The exception is caught at once, so it only prints a stack trace and the
					// method carries on.
					try {
						throw new MapException("地图文件路径不存在且地图名称为空！");
					} catch (MapException e) {
						e.printStackTrace();
					}
				}
			} else {//若存在地图文件路径
				filePathTmp = filePath;
				if (filePath.endsWith(File.separator)) {//判断是否以"/"结尾
					try {
						throw new MapException("地图文件路径不完整！");
					} catch (MapException e) {
						e.printStackTrace();
					}
					
				}
			}
			filePathTmp = filePathTmp.replace("//","/");//将"//"替换为"/"
			
			File file = new File(filePathTmp);
			// A missing file is created empty, along with any missing parent folders; null is
			// returned if either step fails.
			if (file.exists()) {
				return file;
			} else {
				File parentDir = file.getParentFile();
				if (parentDir != null && !(parentDir.exists())){
					if (!(parentDir.mkdirs())){
						return null;
					}
				}
				try {
					if (file.createNewFile()) {
						return file;
					} else {
						return null;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		} else {
			return null;
		}
	}
	
	public static String readString(InputStream is, int len)
			throws IOException {
		byte[] buffer = new byte[len];
		// One read call may fill fewer than len bytes; only the l bytes read are decoded, and the
		// stream advances by l.
		int l = is.read(buffer);
		
		// A leading zero byte is treated as an empty string.
		if (buffer[0] == 0) {
			return ""; // empty string
		} else if (l > 0) {
			return new String(buffer, 0, l);
		} else {
			return "";
		}
	}

	public static String formatGeoPoint(GeoPoint point) {
		return "";
	}

	public static CharSequence formatGeoCoord(double d) {
		return d + "";
	}
	
	public static int readInt(InputStream in) throws IOException {
		int result = 0;
		byte[] buffer = new byte[4];
		int count = in.read(buffer);
		if (count > 0) {
			// Big-endian: bytes 00 00 01 02 give 258; if read reports no bytes, 0 is returned.
			result = ((buffer[0] & 0xFF) << 24) + ((buffer[1] & 0xFF) << 16)
					+ ((buffer[2] & 0xFF) << 8) + (buffer[3] & 0xFF);
		}
		return result;
	}
	
	public static Drawable getDrawable(String name){
		InputStream is = null;
		try{
			is = Ut.class.getResourceAsStream(name);
			return new BitmapDrawable(is);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			try{
				if(is != null){
					is.close();
				}
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so pressing its confirm button, which finishes the activity,
	 * is the only way out.
	 */
	public static void showDialog(final Activity activity , String msg){//展示提示窗口
		AlertDialog.Builder b = new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface arg0, int arg1) {
				activity.finish();//关闭Activity
			}
			
		}).setCancelable(false)
		.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event1) {
				// Consumes the search key so it cannot act while the dialog is up; other keys get
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
		b.show();
	}

	public static WmtsParams parseHttpParams(Properties httpParams){
		WmtsParams wmtsParams = new WmtsParams();
		if(httpParams != null){
			// Each missing key falls back to the same default as in WmtsParams, and null
			// Properties returns all defaults; lookup is case-sensitive, so the matrix set key
			// must be spelled "TileMatrixSet".
			wmtsParams.version = httpParams.getProperty("version") != null ? httpParams.getProperty("version") : "1.0.0";
			wmtsParams.layer = httpParams.getProperty("layer") != null ? httpParams.getProperty("layer") : "0";
			wmtsParams.style = httpParams.getProperty("style") != null ? httpParams.getProperty("style") : "default";
			wmtsParams.format = httpParams.getProperty("format") != null ? httpParams.getProperty("format") : "image/png";
			wmtsParams.tileMatrixSet = httpParams.getProperty("TileMatrixSet") != null ? httpParams.getProperty("TileMatrixSet") : "jsvector";

		}
		return wmtsParams;
	}
}
