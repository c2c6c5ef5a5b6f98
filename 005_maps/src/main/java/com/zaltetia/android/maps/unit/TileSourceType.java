package com.zaltetia.android.maps.unit;

/**
 * zaltetia is the default that LayerInfo uses when no type is given.
 */
public enum TileSourceType {

    zaltetia, wmts

}
