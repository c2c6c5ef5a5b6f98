/*
 * Shared integer constants: five distinct mode codes, a sixth mode that has the same value as the
 * fifth, and a default and a maximum size.
 */
package com.zaltetia.android.maps.unit.coord;

public class MapConstants {
	
	public static final int MODE_FIRST = 100001;
	
	public static final int MODE_SECOND = 200002;
	
	public static final int MODE_THIRD = 300003;
	
	public static final int MODE_FOURTH = 400004;
	
	public static final int MODE_FIFTH = 500005;
	
	public static final int MODE_SIXTH = MODE_FIFTH;
	
	public static final int DEFAULT_SIZE = 20;
	
	public static final int MAX_SIZE = 400;

	
}
