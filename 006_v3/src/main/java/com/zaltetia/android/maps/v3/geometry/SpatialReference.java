/*
 * Builds a spatial reference from an SRID. It looks up the WKT in the spatial_ref_sys table of the
 * shared Spatialite database, parses the WKT into a CRS object, and derives the name, type,
 * pannable extent, unit and semi-major axis from that CRS. create wraps the constructor and
 * returns null on failure. When there is no database, no matching row or no WKT, the derived
 * fields keep their defaults, so callers must handle null and NaN values.
 */
package com.zaltetia.android.maps.v3.geometry;

import com.zaltetia.android.maps.v3.crs.GeographicCRS;
import com.zaltetia.android.maps.v3.crs.NamedObject;
import com.zaltetia.android.maps.v3.crs.ProjectedCRS;
import com.zaltetia.android.maps.v3.crs.WktParser;
import com.zaltetia.android.maps.v3.util.SpatialiteDatabase;

import java.io.Serializable;
import java.text.ParseException;

import jsqlite.Stmt;

/**
 * <p>空间参考</p>
 * <p>地理影像在地理空间(Geographic Space)与渲染空间(Render Space)两个空间之间切换时，需借助空间参考，所以它是实现地理空间与渲染空间之间点或面查询、渲染的必备条件，也是地理影像抽象的必备信息之一。</p>
 * <p>
 * 空间参考可以是投影坐标系统或地理坐标系统。</p>
 */
public class SpatialReference implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * isWGS84 compares the stored SRID against this value.
	 */
	public static int WKID_WGS84 = 4326;

	protected SpatialReference() {

	}

	/**
	 * Only a WKT parse failure escapes as an exception. Other failures are printed and leave an
	 * object where only the SRID is set.
	 */
	protected SpatialReference(int srid) throws Exception {

		wkid = srid;

		SpatialiteDatabase db = SpatialiteDatabase.getInstance();
		if(db!=null) {

			String sql = "select * from [spatial_ref_sys] where srid = " + srid;
			Stmt stmt = null;
			try {
				stmt = db.prepare(sql);
				if(stmt!=null) {
					if(stmt.step()) {
						// Only the first matching row is read, and column 5 of that row is taken
						// as the WKT text.
						text = stmt.column_string(5);
						if(text!=null) {

							WktParser parser = new WktParser();
							crs = parser.parse(text);

							// initCoordinateSystem must run after crs is assigned, because every
							// derived field comes from that object.
							initCoordinateSystem();
						}
					}
				}
			}
			catch (ParseException pe) {
				throw new Exception("给定的空间参考有误或不支持，请确认空间参考是否正确。");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				// The statement is closed in every outcome, including the parse failure that is
				// rethrown.
				try {
					if(stmt!=null){
						stmt.close();
						stmt = null;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Never throws. An unsupported or malformed SRID shows up as a null return.
	 */
	public static SpatialReference create(int wkid) {

		try {
			return new SpatialReference(wkid);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public Type getCoordinateSystemType() {
		return coordinateSystemType;
	}

	/**
	 * <p>获取已知编码(WKID)。</p>
	 */
	public int getSRID() {
		return wkid;
	}

	/**
	 * <p>获取空间参考的名称。</p>
	 */
	public String getName() {
		return name;
	}

	/**
	 * <p>获取可平移范围。</p>
	 */
	public Envelope getPannableExtent() {
		return pannableExtent;
	}

	/**
	 * <p>获取空间参考的WKT描述信息。</p>
	 */
	public String getText() {
		if(text==null) {
			//如果WKT信息不存在

		}
		return text;
	}

	/**
	 * <p>获取容差值。容差值指两点重合时之间的最大非负差值。</p>
	 */
	public double getTolerance() {
		return tolerance;
	}

	/**
	 * 获取单位。
	 */
	public Unit getUnit() {

		if(unit==null) {
			//如果空间参考的单位不存在

		}

		return unit;
	}

	/**
	 * 获取坐标参考系统。
	 */
	public NamedObject getCRS() {
		return crs;
	}

	/**
	 * 是否是WGS84空间参考
	 */
	public boolean isWGS84() {
		return wkid==WKID_WGS84;
	}

	/**
	 * @return 长轴
	 */
	public double getSemiMajorAxis() {
		return semiMajorAxis;
	}

	public String toJson() {
		return null;
	}

	private void initCoordinateSystem() {

		// The type is chosen from the class of the parsed CRS. A null CRS leaves every derived
		// field untouched.
		if(crs==null) return;

		name = crs.getName();

		if(crs instanceof GeographicCRS) {
			coordinateSystemType = Type.GEOGRAPHIC;

			// The extent of a geographic system is given in degrees: longitude ±180 and latitude
			// ±90.
			pannableExtent = new Envelope(-180.0, -90.0, 180.0, 90.0);

			unit = new GeographicUnit();
			semiMajorAxis = ((GeographicCRS)crs).getDatum().getSpheroid().getSemiMajorAxis();
		}
		else if(crs instanceof ProjectedCRS) {
			coordinateSystemType = Type.PROJECTED;

			GeographicCRS geocrs = ((ProjectedCRS)crs).getGeographicCRS();

			double a = semiMajorAxis = geocrs.getDatum().getSpheroid().getSemiMajorAxis();
			// The pannable radius is half the equator's circumference, which equals π·a. For
			// example, a = 6378137 gives about 20037508 in both directions.
			double w = 2 * Math.PI * a;

			float pannableRadius = (float)(w/2);

			pannableExtent = new Envelope(- pannableRadius, - pannableRadius, pannableRadius, pannableRadius);

			unit = new ProjectedUnit(wkid);
		}
		else {
			// A local system gets no unit and no semi-major axis, so getUnit returns null and
			// getSemiMajorAxis returns NaN.
			coordinateSystemType = Type.LOCAL;

			pannableExtent = new Envelope(-180.0, -90.0, 180.0, 90.0);
		}
	}

	/**
	 * <p>空间参考的类型枚举值</p>
	 */
	public static enum Type {
		GEOGRAPHIC, PROJECTED, LOCAL;
	}

	private int wkid = 0;
	private double tolerance = Double.NaN;

	private NamedObject crs = null;
	private Unit unit = null;
	private Type coordinateSystemType = null;
	private String name = null;
	private String text = null;

	private Envelope pannableExtent = null;
	private double semiMajorAxis = Double.NaN;
}
