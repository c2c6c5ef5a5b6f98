package com.zaltetia.android.maps.views.controllers;

import android.os.Handler;
import android.os.Message;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.tiles.model.BoundingBox;
import com.zaltetia.android.maps.unit.GeoPoint;

public class MapViewController {

    final MapView mapView;

    final Handler animationHandler;

    public MapViewController(MapView mapView, Handler animationHandler) {
        this.mapView = mapView;
        this.animationHandler = animationHandler;
    }

    /**
     * Sends a message to guide the UI to animate to the given location.
     * @param position
     */
    public void animateTo(GeoPoint position) {
        // The handler tells requests apart only by what: 2000 carries a GeoPoint, 2002 a
        // BoundingBox. Its handling must expect these obj types.
        Message m = new Message();
        m.what = 2000;
        m.obj = position;
        this.animationHandler.sendMessage(m);
    }
    
    public void animateTo(double minLatE6, double maxLatE6, double minLonE6,
                        double maxLonE6) {
        // BoundingBox takes minX, minY, maxX, maxY: longitude is X, latitude is Y.
        BoundingBox bc = new BoundingBox(minLonE6, minLatE6, maxLonE6, maxLatE6);
        Message m = new Message();
        m.what = 2002;
        m.obj=bc;
        this.animationHandler.sendMessage(m);
    }

}
