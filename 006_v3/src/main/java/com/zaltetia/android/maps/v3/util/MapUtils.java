/*
 * Static helpers for a map view. Most of them convert world coordinates to units relative to a map
 * center, scaled by a resolution, and pack each point as four floats (x, y, 0, 1) so MatrixStack
 * matrices can transform it. The reverse path runs a screen position back through the inverted
 * projection-view matrix, then a tilt and rotation correction, then toWorldX/toWorldY. The rest
 * copy classpath resources to files, load drawables and mapsforge render themes, read display
 * density and total memory, check SQLite tables and round to powers of two.
 */
package com.zaltetia.android.maps.v3.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;

import org.mapsforge.map.rendertheme.ExternalRenderTheme;
import org.mapsforge.map.rendertheme.InternalRenderTheme;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MapUtils {
	
	/**
	 * Non-positive input is treated as 1. For 5: log2 is about 2.32, pow_i is 2, lowerPower is
	 * 1 << 2 = 4, which is not 5, so the result is 2 << 2 = 8.
	 */
	public static int nextPowerOfTwo(int num) {
		if(num <= 0) {
			num = 1;
		}
		double power = Math.log(num) / Math.log(2);
		int pow_i = (int)power;
		// 1 << pow_i equals 2 to the power pow_i.
		int lowerPower = 1 << pow_i;
		if(lowerPower == num) {
			return num;
		}
		// 2 << pow_i is twice lowerPower, so a num that falls between two powers rounds up to the
		// higher one.
		return  2 << pow_i;
	}
	
	/**
	 * Looks resourcePath up on the classpath relative to MapUtils and copies it to targetPath in 8
	 * KB chunks. Returns false when the resource is absent or when any exception is caught and
	 * printed.
	 */
	public static boolean copyResource(String resourcePath, String targetPath, boolean isOverwrite) {
		InputStream input = null;
		OutputStream fileOutput = null;
		BufferedInputStream bufferedInput = null;
		BufferedOutputStream bufferedOutput = null;
		try {
			File file = new File(targetPath);
			if(file.exists()) {
				if(isOverwrite) {
					/*
					 * 存在则按照覆盖的方式写文件
					 */
					file.delete();
				} else {
					/*
					 * 如果已经存在则直接返回
					 */
					return true;
				}
			}
			input = MapUtils.class.getResourceAsStream(resourcePath);
			if(input == null) {
				return false;
			}
			bufferedInput = new BufferedInputStream(input);
			fileOutput = new FileOutputStream(file);
			bufferedOutput = new BufferedOutputStream(fileOutput);
			byte[] buffer = new byte[8192];
			int bytesRead = -1;
			// read returns -1 at end of stream, which ends the loop.
			while((bytesRead = bufferedInput.read(buffer)) > 0) {
				bufferedOutput.write(buffer, 0, bytesRead);
			}
			fileOutput.flush();
			// Flushing bufferedOutput is what pushes its pending bytes into fileOutput; it flushes
			// fileOutput as well.
			bufferedOutput.flush();
			return true;
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			// Input and output are closed in separate try blocks, so an IOException while closing
			// the input side does not stop the output side from closing.
			try {
				if(input != null) {
					input.close();
				}
				if(bufferedInput != null) {
					bufferedInput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(fileOutput != null) {
					fileOutput.close();
				}
				if(bufferedOutput != null) {
					bufferedOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception was caught, since every successful path has already
		// returned.
		return false;
	}
	
	/**
	 * Clamps in into [min, max], then maps it linearly onto [0, 1]. For in 15, min 10, max 20 the
	 * result is 0.5; in 25 clamps to 20 and gives 1.0. When min equals max the division is 0/0 and
	 * yields NaN.
	 */
	public static float normalize(float in, float min, float max) {
		if(Float.compare(in, min) < 0) {
			in = min;
		} else if(Float.compare(in, max) > 0) {
			in = max;
		}
		return (in - min) / (max - min);
	}
	
	public static float normalize(int in, int min, int max) {
		if(in < min) {
			in = min;
		} else if(in > max) {
			in = max;
		}
		// The cast happens before the division, so the fraction survives: 5 / 10 gives 0.5 rather
		// than integer 0.
		return (float)(in - min) / (max - min);
	}
	
	/**
	 * 根据中心点和地图范围确定显示范围
	 * 
	 * @param centerx		中心x坐标
	 * @param centery		中心y坐标
	 * @param resolution 	分辨率
	 * @param mapWidth   	地图宽度
	 * @param mapHeight		地图高度
	 * @return 显示范围
	 */
	public static Envelope computeEnvelope(double centerx, double centery, double resolution, int mapWidth, int mapHeight) {
		Envelope env = new Envelope();
		// Resolution times the pixel size gives the span in map units. Center (100, 50),
		// resolution 2 and a 400x300 map give x in [-300, 500] and y in [-250, 350].
		double dw = resolution * mapWidth;
		double dh = resolution * mapHeight;
		env.setxMin(centerx - dw / 2);
		env.setxMax(centerx + dw / 2);
		env.setyMin(centery - dh / 2);
		env.setyMax(centery + dh / 2);
		return env;
	}
	/**
	 * 检索系统设备支持的屏幕密度
	 * @param context
	 * @return 屏幕密度
	 */
	public static float getDensity(Context context) {
		// Returns 1.0 for a null context, and also when any exception is caught.
		try {
			if (null == context) {
				return 1.0f;
			}
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    DisplayMetrics dm = new DisplayMetrics();
		    wm.getDefaultDisplay().getMetrics(dm);
	        return dm.density;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return 1.0f;
	}
	/**
	 * 获取系统总共的内存
	 * @return 内存总量(kB)，读取失败返回0
	 */
	public static int readMemTotalKb() {
		FileReader fr = null;
		BufferedReader br = null;
    	int memTotal = -1;
    	String path = "/proc/meminfo";
    	try {
    		fr = new FileReader(path);
			br = new BufferedReader(fr, 2048);
			String firstLine = br.readLine();
	    	String[] fields = firstLine.split("\\s+");
	    	memTotal = Integer.valueOf(fields[1]);
		} catch (Exception e) {
			memTotal = 0;
		} finally {
			try {
				if (null != br) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fr) {
					fr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

    	return memTotal;

	}
	
	public static Drawable loadDrawable(Resources resources, String resourceName) {
		InputStream input = null;
		try {
			input = MapUtils.class.getResourceAsStream(resourceName);
			// The BitmapDrawable constructor decodes the stream at once, so closing it in finally
			// afterwards does not affect the drawable. null is returned only when an exception is
			// caught.
			return new BitmapDrawable(resources, input);
			
	    } catch(Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	try {
				if(input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
	    }
		return null;
	}
	
	/**
	 * 读取mapsforge样式文件；文件不可读时使用mapsforge内置样式。
	 */
	public static XmlRenderTheme loadStyleSheet(File styleSheet) {
		// Falls back to the built-in OSMARENDER theme when styleSheet is null, cannot be read, or
		// ExternalRenderTheme throws IOException.
		if (styleSheet != null && styleSheet.canRead()) {
			try {
				return new ExternalRenderTheme(styleSheet);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return InternalRenderTheme.OSMARENDER;
	}

	public static Drawable loadNinePatchDrawable(Resources resources, String resourceName) {
		InputStream is = null;
		try {
			/*
			 * 通过BitmapFactory读取9patch图片被认为是bitmap(虽然它带有透明区域信息)，所以需要在读取后进行拉伸
			 */
			is = MapUtils.class.getResourceAsStream(resourceName);
			if (is == null) {
				return null;
			}
			// The stream is closed as soon as decoding finishes. Any bitmap without a valid
			// nine-patch chunk, including a plain image, leads to a null return.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap == null) {
				return null;
			}
			byte[] chunk = bitmap.getNinePatchChunk();
	        if (chunk != null && true == NinePatch.isNinePatchChunk(chunk)) {
	            // An empty Rect is passed as the padding.
	            NinePatchDrawable mPatchDrawable = new NinePatchDrawable(resources, bitmap, chunk, new Rect(), null);
	            if(null != mPatchDrawable) {
	            	return mPatchDrawable;
	            }
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Compares class names rather than Class objects, so two classes with the same name from
	 * different class loaders count as the same.
	 */
	public static boolean sameClass(Object obj1, Object obj2) {
		if (null == obj1 || null == obj2) {
			return false;
		}
		return obj1.getClass().getName().equals(obj2.getClass().getName());
	}
	
	public static boolean sameClass(Class<?> class1, Class<?> class2) {
		if (null == class1 || null == class2) {
			return false;
		}
		return class1.getName().equals(class2.getName());
	}
	
	/**
	 * Returns false for a null or closed database or an empty name without querying. The name is
	 * bound as a query parameter. Any exception also yields false, and the cursor is closed in
	 * finally on every path.
	 */
	public static boolean tableExists(SQLiteDatabase db, String tablename) {
		if (null == db || false == db.isOpen() || null == tablename || tablename.length() <= 0) {
			return false;
		}

		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder(50);
			sql.append("select * from sqlite_master where type='table' and name=?");
			cur = db.rawQuery(sql.toString(), new String[] { tablename });
	        if (null != cur && cur.getCount() > 0) {
	        	return true;
	        }
			return false;
        } catch (Exception e) {
        	return false;
        } finally {
	        if (null != cur) {
	        	cur.close();
	        }
        }
	}
	
	/**
	 * 投影点(投影坐标)
	 * @param x			x坐标
	 * @param y			y坐标
	 * @param centerx	中心点x坐标
	 * @param centery   中心点y坐标
	 * @param resolution 地图分辨率
	 * @return 投影后的点(homogeneous coords)
	 */
	public static float[] projectPoint(double x, double y, double centerx, double centery, double resolution) {
		// Returns {sx, sy, 0, 1} in center-relative units. x 110, center 100 and resolution 2 give
		// sx 5.
		float pnts[] = new float[4];
		pnts[0] = toScreenX(x, centerx, resolution);
		pnts[1] = toScreenY(y, centery, resolution);
		pnts[2] = 0.0f;
		pnts[3] = 1.0f;
		return pnts;
	}
	
	/**
	 * 投影点(经纬)
	 * @param point     非空的坐标点
	 * @param centerx	中心点x坐标
	 * @param centery   中心点y坐标
	 * @param resolution 地图分辨率
	 * @return 投影后的点(homogeneous coords)，点无效时返回null
	 */
	public static float[] projectPoint(GeoPoint point, double centerx, double centery, double resolution) {
		// A null point or one failing isValid yields null rather than an array.
		if (null == point || false == point.isValid()) {
			return null;
		}
		return projectPoint(point.getX(), point.getY(), centerx, centery, resolution);
	}
	/**
	 * 经度转换到屏幕x坐标
	 * 
	 * @param x      x坐标
	 * @param centerx 中心点x坐标
	 * @param resolution   分辨率
	 * @return 屏幕上x坐标
	 */
	public static float toScreenX(double x, double centerx, double resolution) {
		// NaN in x or resolution gives NaN. The result is relative to the center, and its sign is
		// not flipped; the screen y flip happens later in toPointF. A resolution of 0 gives an
		// infinite value, or NaN when x equals centerx.
		if (Double.isNaN(x)) {
			return Float.NaN;
		}
		if (false == Double.isNaN(resolution)) {
			return (float) ((x - centerx) / resolution);
		}
		return Float.NaN;
	}
	/**
	 * 纬度转换到屏幕y坐标
	 * 
	 * @param y     y坐标
	 * @param centery 中心点y坐标
	 * @param resolution   分辨率
	 * @return 屏幕上y坐标
	 */
	public static float toScreenY(double y, double centery, double resolution) {
		if (Double.isNaN(y)) {
			return Float.NaN;
		}
		if (false == Double.isNaN(resolution)) {
			return (float) ((y - centery) / resolution);
		}
		return Float.NaN;
	}
	
	/**
	 * 投影点串
	 * @param points 非空的点串(x1,y1，x2,y2， .... ,xn,yn)
	 * @param centerx	中心点x坐标
	 * @param centery   中心点y坐标
	 * @param resolution 地图分辨率
	 * @return 投影后的点(homogeneous coords)
	 */
	public static float[] projectPoints(double[] points, double centerx, double centery, double resolution) {
		// Each input pair (ix = i*2) fills four output floats (iy = i*4). Two pairs give eight
		// floats: x1, y1, 0, 1, x2, y2, 0, 1.
		if (null == points || points.length < 2) {
			return null;
		}
		int ix = 0, iy = 0;
		int num = points.length / 2;
		float[] pnts = new float[points.length * 2];
		float dx, dy;
		for (int i = 0; i < num; i++) {
			ix = i * 2;
			iy = i * 4;
			dx = toScreenX(points[ix], centerx, resolution);
			dy = toScreenY(points[ix+1], centery, resolution);
			pnts[iy] = dx; iy ++;
			pnts[iy] = dy; iy ++;
			pnts[iy] = 0.0f; iy ++;
			pnts[iy] = 1.0f;
		}
		return pnts;
	}
	/**
	 * 投影点串
	 * 1)coordinates是齐次坐标形式的数组(x1,y1,z1,s1, x2,y2,z2,s2, xn,yn,zn,sn)；
	 * 2)coordinates需要是有效的
	 * 3)投影后coordinates改变了
	 * @param coordinates 齐次坐标形式的数组(x1,y1,z1,s1, x2,y2,z2,s2, xn,yn,zn,sn)
	 * @param centerx			中心点x坐标
	 * @param centery   		中心点y坐标
	 * @param resolution 		地图分辨率
	 */
	public static void projectPointsInPlace(float[] coordinates, double centerx, double centery, double resolution) {
		// Reads x and y at every four-float stride and overwrites that group with projected x, y,
		// 0, 1. Elements past the last complete group of four are left untouched.
		if (null == coordinates || coordinates.length < 4) {
			return;
		}
		int iy;
		int num = coordinates.length / 4;
		float dx, dy;
		for (int i = 0; i < num; i++) {
			iy = i * 4;
			dx = toScreenX(coordinates[iy], centerx, resolution);
			dy = toScreenY(coordinates[iy+1], centery, resolution);
			coordinates[iy] = dx; iy ++;
			coordinates[iy] = dy; iy ++;
			coordinates[iy] = 0.0f; iy ++;
			coordinates[iy] = 1.0f;
		}
	}
	/**
	 * 投影点串
	 * @param points 非空的点串(x1,y1， x2,y2，.... , xn, yn)
	 * @param centerx			中心点x坐标
	 * @param centery   		中心点y坐标
	 * @param resolution 		地图分辨率
	 * @return 投影后的点(homogeneous coords)
	 */
	public static float[] projectPointsCopy(double[] points, double centerx, double centery, double resolution) {
		// Same conversion as projectPoints, but the output is sized from the pair count, num * 4.
		if (null == points || points.length < 2) {
			return null;
		}
		int ix = 0, iy = 0;
		int num = points.length / 2;
		float[] coords = new float[num * 4];
		float dx, dy;
		for (int i = 0; i < num; i++) {
			ix = i * 2;
			iy = i * 4;
			dx = toScreenX(points[ix], centerx, resolution);
			dy = toScreenY(points[ix+1], centery, resolution);
			coords[iy] = dx; iy ++;
			coords[iy] = dy; iy ++;
			coords[iy] = 0.0f; iy++;
			coords[iy] = 1.0f;
		}
		return coords;
	}
	/**
	 * 投影点串
	 * 
	 * @param coordinates 坐标点串
	 * @param centerx			中心点x坐标
	 * @param centery   		中心点y坐标
	 * @param resolution 		地图分辨率
	 * @return 投影后的点(homogeneous coords)
	 */
	public static float[] projectCoordinates(Coordinate[] coordinates, double centerx, double centery, double resolution) {
		// An empty array gives an empty float array, not null. Elements must be non-null because
		// point.x is read directly.
		if (null == coordinates) {
			return null;
		}
		int index = 0, ix = 0;
		int num = coordinates.length;
		float[] coords = new float[num * 4];
		float x, y;
		for (Coordinate point : coordinates) {
			ix = index * 4;
			x = toScreenX(point.x, centerx, resolution);
			y = toScreenY(point.y, centery, resolution);
			coords[ix] = x; ix ++;
			coords[ix] = y; ix ++;
			coords[ix] = 0.0f; ix++;
			coords[ix] = 1.0f;
			index ++;
		}
		return coords;
	}
	
	/**
	 * 应用模型及视图矩阵乘于这个点串(齐次坐标形式，返回的齐次坐标形式)
	 * @param points 齐次坐标形式的数组(x1,y1,z1,s1, x2,y2,z2,s2, xn,yn,zn,sn)， 非空
	 * @return 应用投影后的点
	 */
	public static float[] applyMatrix(float[] points) {
		if (null == points || points.length < 4) {
			return null;
		}

		int ix = 0, iy = 0;
		int num = points.length / 4;
		// The points are copied into a new array before transforming, so the caller's array is
		// left unchanged. The results are still homogeneous; toPointF does the division by w.
		float[] newpnts = new float[points.length];
		
		for (int i = 0; i < num; i++) {
			ix = i * 4;
			iy = i * 4;
			newpnts[iy] = points[ix]; iy ++;
			newpnts[iy] = points[ix + 1]; iy ++;
			newpnts[iy] = points[ix + 2]; iy ++;
			newpnts[iy] = points[ix + 3];
		}
		//应用矩阵转换(注意，经过这个函数之后，x,y,z,w会变为实际的x,y,z,w)
		MatrixStack.transformPointsBy(newpnts, MatrixStack.getMvpMatrix());
		return newpnts;
	}
	/**
	 * 应用矩阵后检索坐标(齐次坐标形式，3D下的坐标)
	 * @param point 	-- 一个坐标点，其x, y取值范围是[-1, 1]
	 * @param width 	-- 视图宽度
	 * @param height 	-- 视图高度
	 * @return PointF 	-- 坐标
	 */
	public static PointF toPointF(float[] point, int width, int height) {
		if (null == point || point.length < 4) {
			return null;
		}
		// Divides by w, then maps the range [-1, 1] onto [0, width]. The halves use integer
		// division: width 800 and x/w 0 give 400, and width 801 also halves to 400.
		float sx = (point[0] / point[3] + 1) * (width / 2);
		float sy = (point[1] / point[3] + 1) * (height / 2);
		//Y轴坐标系需要进行映射
		sy = height - sy;
		return new PointF(sx, sy);
	}
	
	/**
	 * 检索屏幕上的一个点投影到模型视图投影矩阵形成的模型中的坐标
	 * @param x			-- 屏幕上的点x坐标
	 * @param y			-- 屏幕上的点y坐标
	 * @param width 	-- 视图宽度
	 * @param height 	-- 视图高度
	 * @return 模型中的坐标
	 */
	public static float[] screenToModel(float x, float y, int width, int height) {
		float[] coords = new float[4];
		//scale z
		coords[2] = 150.0f;
		//scale w
		coords[3] = 200.0f;
		// Reverses toPointF and then multiplies by w. Width 800 and x 400 give (400/400 - 1) * 200
		// = 0.
		coords[0] = ((x / (width / 2) ) - 1) * coords[3];
		coords[1] = (((height - y) / (height / 2)) - 1) * coords[3];
		
		float[] invertedMatrix = new float[16];
		float[] transformMatrix = new float[16];
		// Only projection times view is inverted, with no model matrix included. After the
		// transform, x, y and z are divided by the resulting w.
		android.opengl.Matrix.multiplyMM(transformMatrix, 0, MatrixStack.getProjectionMatrix(), 0, MatrixStack.getViewMatrix(), 0);
		android.opengl.Matrix.invertM(invertedMatrix, 0, transformMatrix, 0);
		MatrixStack.transformPointsBy(coords, invertedMatrix);
		coords[0] /= coords[3];
		coords[1] /= coords[3];
		coords[2] /= coords[3];
		return coords;
	}
	/**
	 * 根据倾斜修正坐标，然后应用反向旋转
	 * 
	 * @param coords 	投影过的坐标
	 * @param rotate 	当前的旋转
	 * @param tilt		当前的倾斜
	 * @return 修正后的坐标
	 */
	public static float[] applyTilt(float[] coords, float rotate, float tilt) {
		if (null == coords || coords.length < 4) {
			return null;
		}

		// atan(200 / y) gives the angle alpha. y is scaled by sin(pi - alpha) / sin(alpha + tilt),
		// and x by (200 + dz) / 200. At tilt 0, sin(pi - alpha) equals sin(alpha) and dz is 0, so
		// x and y come out unchanged. A y of 0 makes atan see infinity and gives pi/2, and my
		// stays 0.
		double alpha = Math.atan(200.0f / coords[1]);
		float my = (float) (Math.sin(Math.PI - alpha) * coords[1] / Math.sin(alpha - Math.toRadians(-tilt)));
		float dz = (float) (my * Math.sin(Math.toRadians(-tilt)));
		float mx = ((200.0f + dz) / 200.0f) * coords[0];
		coords[0] = mx;
		coords[1] = my;
		
		// Undoes the current rotation about the z axis. The caller's array is modified in place,
		// and the same array is returned.
		float[] matrix = new float[16];
		Matrix.setIdentityM(matrix, 0);
		//绕z轴反向旋转
		android.opengl.Matrix.rotateM(matrix, 0, -rotate, 0, 0, 1);
		//将旋转应用到坐标
		MatrixStack.transformPointsBy(coords, matrix);
		return coords;
	}
	/**
	 * 检索世界坐标系的一个点
	 * @param coords	一个转换矩阵应用后的坐标
	 * @param centerx	中心点x坐标
	 * @param centery	中心点y坐标
	 * @param resolution 地图分辨率
	 * @return 世界坐标系坐标
	 */
	public static GeoPoint toGeoPoint(float[] coords, double centerx, double centery, double resolution) {
		if (null == coords || coords.length < 4) {
			return null;
		}
		// Uses only x and y, so the caller must already have divided by w, as screenToModel does.
		// This is the inverse of toScreenX/toScreenY: 5 * 2 + 100 = 110.
		double x = MapUtils.toWorldX(coords[0], centerx, resolution);
		double y = MapUtils.toWorldY(coords[1], centery, resolution);
		return new GeoPoint(x, y);
	}
	/**
	 * 将中间坐标系坐标转换成实际坐标系的x坐标
	 * @param x      中间坐标系的x坐标
	 * @param centerx 中心点x坐标
	 * @param resolution   分辨率
	 * @return 实际x坐标
	 */
	public static double toWorldX(float x, double centerx, double resolution) {
		// NaN passes through. resolution is not checked, unlike in toScreenX.
		if (Float.isNaN(x)) {
			return Double.NaN;
		}
		return ((double)x * resolution +centerx);
	}
	/**
	 * 将中间坐标系坐标转换成实际坐标系的y坐标
	 * 
	 * @param y     中间坐标系的y坐标
	 * @param centery 中心点y坐标
	 * @param resolution   分辨率
	 * @return 实际y坐标
	 */
	public static double toWorldY(float y, double centery, double resolution) {
		if (Float.isNaN(y)) {
			return Double.NaN;
		}
		return ((double)y * resolution +centery);
	}
	/**
	 * 检索一个点的世界坐标系
	 * @param coords	一个转换矩阵应用后的坐标
	 * @param centerx	中心点x坐标
	 * @param centery	中心点y坐标
	 * @param resolution 地图分辨率
	 * @return 世界坐标系坐标
	 */
	public static Coordinate toCoordinate(float[] coords, double centerx, double centery, double resolution) {
		// Same inverse as toGeoPoint, but the result is built as a Coordinate.
		if (null == coords || coords.length < 4) {
			return null;
		}
		double x = MapUtils.toWorldX(coords[0], centerx, resolution);
		double y = MapUtils.toWorldY(coords[1], centery, resolution);
		return new Coordinate(x, y);
	}

}
