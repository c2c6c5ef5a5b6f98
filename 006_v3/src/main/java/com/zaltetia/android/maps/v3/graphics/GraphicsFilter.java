/*
 * Takes a list of graphics together with the map context and returns a list of graphics.
 */
package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.MapContext;

import java.util.List;

public interface GraphicsFilter {

	public List<Graphic> filter(List<Graphic> features, MapContext mapContext);

}
