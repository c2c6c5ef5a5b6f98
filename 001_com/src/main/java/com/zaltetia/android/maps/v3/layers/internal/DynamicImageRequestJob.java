/*
 * A mapsforge queue job for a single tile that adds nothing beyond the base Job's tile and alpha
 * flag.
 */
package com.zaltetia.android.maps.v3.layers.internal;

import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.queue.Job;

public class DynamicImageRequestJob extends Job {


    public DynamicImageRequestJob(Tile tile, boolean hasAlpha) {
        super(tile, hasAlpha);
    }
}
