/*
 * Mutable holder of WMTS request parameters, each public field preset to the default that
 * Ut.parseHttpParams also applies.
 */
package com.zaltetia.android.maps.unit;

public class WmtsParams {
	public WmtsParams(){}

	public String version = "1.0.0";
	public String layer = "0";
	public String style = "default";
	public String format = "image/png";
    public String tileMatrixSet = "jsvector";

    }
