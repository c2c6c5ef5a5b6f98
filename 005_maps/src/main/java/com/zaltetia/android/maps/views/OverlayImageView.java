/*
 * Image view showing a ScaleBarDrawable for a map. It keeps the context and the map view so that
 * setOverlay can swap in a new scale bar built for another tile projection.
 */
package com.zaltetia.android.maps.views;

import android.content.Context;
import android.widget.ImageView;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.tiles.projection.TileProjection;
import com.zaltetia.android.maps.unit.ScaleBarDrawable;

public class OverlayImageView extends ImageView {

	private Context context;

	private MapView mapView;
	
	public OverlayImageView(Context context, MapView mapView, TileProjection projection) {
		super(context);

		this.context = context;
		this.mapView = mapView;
		setImageDrawable(new ScaleBarDrawable(context, mapView, projection));
	}
	
	public void setOverlay(TileProjection projection) {
		// Builds a new drawable instead of changing the current one, so the projection is fixed
		// per drawable.
		setImageDrawable(new ScaleBarDrawable(context, mapView, projection));
	}
}
