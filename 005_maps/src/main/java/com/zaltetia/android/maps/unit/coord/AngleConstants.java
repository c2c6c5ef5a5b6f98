package com.zaltetia.android.maps.unit.coord;

/**
 * All values are rounded to float, so results carry float precision; for example, 180 * DEG_TO_RAD
 * gives approximately PI_F.
 */
public interface AngleConstants {

	/**
	 * Fast lookup constant for converting degrees to radians.
	 */
	public static final float DEG_TO_RAD = (float) (Math.PI / 180f);

	/**
	 * Fast lookup constant for converting radians to degrees.
	 */
	public static final float RAD_TO_DEG = (float) (180f / Math.PI);

	/**
	 * Fast lookup constant for getting PI.
	 */
	public static final float PI_F = (float) Math.PI;

	/**
	 * Fast lookup constant for getting PI / 2
	 */
	public static final float HALF_PI = (float) (Math.PI / 2f);

	/**
	 * Fast lookup constant for getting PI / 4
	 */
	public static final float QUARTER_PI = (float) (Math.PI / 4f);
}
