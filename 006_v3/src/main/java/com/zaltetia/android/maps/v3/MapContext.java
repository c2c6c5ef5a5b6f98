package com.zaltetia.android.maps.v3;

/**
 * 此类用来存储地图的上下文信息。不建议外部对其进行修改。
 *
 */
public abstract class MapContext  {
    /**
     * This is a snapshot of the view state. The setters are package-private, so only this package
     * changes it.
     */
    protected double centerX =0f;
    protected double centerY =0f;
    protected float rotate=0f;
    protected float tilt=0f;
    protected float zoom =0f;

    protected double resolution = 0f;
    protected int width=0;
    protected int height = 0;
    /**
     * Density defaults to 1, and the pixel size to 0 until it is set.
     */
    protected float density = 1f;

    /**
     * Returns the x coordinate of the center point.
     */
    public double getCenterX() {
        return centerX;
    }

    void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    /**
     * Returns the y coordinate of the center point.
     */
    public double getCenterY() {
        return centerY;
    }

    void setCenterY(double centerY) {
        this.centerY = centerY;
    }
    /**
     * Returns the rotation of the map.
     */
    public float getRotate(){
        return rotate;
    }
    void setRotate(float rotate){
        this.rotate = rotate;
    }
    /**
     * Returns the tilt of the map.
     */
    public float getTilt(){
        return tilt;
    }
    void setTilt(float tilt){
        this.tilt = tilt;
    }
    /**
     * Returns the zoom level of the map center point.
     */
    public float getZoom() {
        return zoom;
    }
    void setZoom(float zoom){
        this.zoom = zoom;
    }

    /**
     * Returns the resolution.
     */
    public double getResolution() {
        return resolution;
    }
    void setResolution(double resolution){
        this.resolution = resolution;
    }

    /**
     * Returns the width of the map view.
     */
    public int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns the height of the map view.
     */
    public int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the current density.
     */
    public float getDensity() {
        return density;
    }

    void setDensity(float density) {
        this.density = density;
    }

	/**
	 * Copies all properties from the given context instance. 
	 * @param ctx context instance from what to copy the values
	 */
	public void copyValue(MapContext ctx){
	    // All nine fields are copied, so ctx must be non-null. Any field added to this class must
	    // be added here too.
	    centerX = ctx.centerX;
        centerY = ctx.getCenterY();
        rotate = ctx.getRotate();
        tilt = ctx.getTilt();
        zoom = ctx.getZoom();
        resolution = ctx.getResolution();
        width = ctx.getWidth();
        height = ctx.getHeight();
        density = ctx.getDensity();
	}
}
