package example;

import android.os.Bundle;

import com.zaltetia.android.maps.MapActivity;
import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.GeoPoint;
import com.zaltetia.android.maps.unit.LayerInfo;
import com.zaltetia.android.maps.unit.TileSourceType;

import java.io.File;

import standin.StandIns;

/**
 * The README's example: an app Activity that extends MapActivity and shows a MapView of the
 * zaltetia tile source, here the loopback tile stand-in. Tiles are kept in the offline
 * database at target/maps/example.db.
 */
public class MapExampleActivity extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url;
		try {
			url = StandIns.url();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		LayerInfo layer = new LayerInfo("example", "Geog2010(256)", 0, 18, TileSourceType.zaltetia, url,
				new File("target/maps/example.db").getAbsolutePath(), null);
		MapView mapView = new MapView(this, layer);
		mapView.setMapCenter(new GeoPoint(118.78, 32.04));
		mapView.setZoomLevel(10);
		mapView.showZoomControls();
		mapView.showArrow();
		mapView.showScaleBar();
		setContentView(mapView);
		initLisence(new File("target/maps/license.dat").getAbsolutePath());
	}
}
