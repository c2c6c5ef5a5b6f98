/*
 * Carries a TileStore and a TileSource alongside the tile that a mapsforge queue Job identifies,
 * so equality and hashing can tell apart jobs for the same tile that use a different store or
 * source.
 */
package com.zaltetia.android.maps.v3.layers.internal;

import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.cache.TileStore;
import org.mapsforge.map.layer.download.tilesource.TileSource;
import org.mapsforge.map.layer.queue.Job;

public class TileRequestJob extends Job{
    protected TileStore tileStore	= null;
    protected TileSource tileSource	= null;

    public TileRequestJob(Tile tile, TileStore tileStore, TileSource tileSource, boolean hasAlpha) {
        super(tile, hasAlpha);

        this.tileStore	= tileStore;
        this.tileSource	= tileSource;
    }

    /**
     * Requires base Job equality and a TileRequestJob argument, then compares the store and the
     * source; when this job's field is null, that field is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof TileRequestJob)) {
            return false;
        }
        TileRequestJob other = (TileRequestJob) obj;
        if (this.tileStore != null && !this.tileStore.equals(other.tileStore)) {
            return false;
        }
        if (this.tileSource != null && !this.tileSource.equals(other.tileSource)) {
            return false;
        }
        return true;
    }

    /**
     * Delegates unchanged, so the key does not include the store or the source.
     */
    @Override
    public String getKey() {
        return super.getKey();
    }

    /**
     * Mixes the base hash, multiplied by 337, with the sum of the store and source hashes, where a
     * null field counts as 0.
     */
    @Override
    public int hashCode() {
        final int prime = 337;
        int result = super.hashCode();
        result = prime * result + ((this.tileStore == null) ? 0 : this.tileStore.hashCode()) + ((this.tileSource == null) ? 0 : this.tileSource.hashCode());
        return result;
    }

    public TileStore getTileStore() {
        return tileStore;
    }

    public TileSource getTileSource() {
        return tileSource;
    }
}
