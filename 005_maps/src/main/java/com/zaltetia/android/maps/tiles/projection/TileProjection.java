package com.zaltetia.android.maps.tiles.projection;

import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.tiles.model.ZoomedBoundingBox;
import com.zaltetia.android.maps.tiles.model.ZoomedPoint;

/**
 * <b>功能描述: Tile Projection Interface</b>
 */
public interface TileProjection {

	/**
	 * Get the zoom of this tile projection
	 * @return
	 */
	public int getZoom();

	/**
	 * Transform a Zoomed Point to its Tile Index.
	 * @param point
	 * @return
	 */
	public TileIndex toTile(ZoomedPoint point);

	/**
	 * Transform a Tile Index to a Zoomed BoundingBox.
	 * @param index
	 * @return
	 */
	public ZoomedBoundingBox toBounds(TileIndex index);
}
