/*
 * Static helpers that forward draw, update and map-surface calls to a given layer; each returns
 * without effect when the layer is null, so callers can pass a layer without checking it first.
 */
package com.zaltetia.android.maps.v3.layers;

import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.RenderContext;

public class LayerHelper {

    public static void drawLayer(Layer layer, RenderContext dc) {
        if (layer == null) {
            return;
        }

        layer.draw(dc);
    }

    public static void updateLayer(Layer layer, RenderContext dc) {
        if (layer == null) {
            return;
        }

        layer.update(dc);
    }

    public static void applyMapSurface(Layer layer, MapSurfaceView mapSurface) {
        if (layer == null) {
            return;
        }
        layer.setMapSurface(mapSurface);
    }

}
