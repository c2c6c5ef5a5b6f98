/*
 * Extends MapContext with the GL state a drawing pass needs: shader attribute and uniform
 * locations, the texture used for graphics, and the MapSurfaceView being drawn to. copyValue
 * carries all of it over together with the base state.
 */
package com.zaltetia.android.maps.v3;

/**
 * 地图渲染上下文
 */
public class RenderContext extends MapContext {
    // 标识着色器是否使用纹理进行渲染
    private int useTextureHandle = -1;
    // 顶点坐标属性
    private int positionHandle = -1;
    // 图形颜色属性
    private int colorHandle = -1;
    // 顶点纹理坐标属性
    private int textureHandle = -1;

    // 用于绘制图形的纹理
    private int graphicTexture = 0;

    // 工作的地图渲染平台对象
    private MapSurfaceView mapSurface = null;

    /**
     * The handles start at −1, the value GL returns for a location it cannot find, until a setter
     * stores a real one. graphicTexture starts at 0, GL's reserved no-texture name.
     */
    public int getUseTextureHandle() {
        return useTextureHandle;
    }

    public void setUseTextureHandle(int hUseTexture) {
        useTextureHandle = hUseTexture;
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public void setPositionHandle(int hPosition) {
        positionHandle = hPosition;
    }

    public int getColorHandle() {
        return colorHandle;
    }

    public void setColorHandle(int hColor) {
        colorHandle = hColor;
    }

    public int getTextureHandle() {
        return textureHandle;
    }

    public void setTextureHandle(int hTexture) {
        textureHandle = hTexture;
    }

    public int getGraphicTexture() {
        return graphicTexture;
    }

    public void setGraphicTexture(int textureForGraphic) {
        this.graphicTexture = textureForGraphic;
    }

    public MapSurfaceView getMapSurface(){
        return this.mapSurface;
    }
    public void setMapSurface(MapSurfaceView mapSurface){
        this.mapSurface = mapSurface;
    }

    @Override
    public void setZoom(float zoom){
        super.setZoom(zoom);
    }
    
    @Override
    public void copyValue(MapContext context){
    	super.copyValue(context);
    	// The argument must be a RenderContext or this cast throws ClassCastException. The surface
    	// reference is shared, not duplicated.
    	RenderContext dc = (RenderContext) context;
    	this.useTextureHandle = dc.getUseTextureHandle();
    	this.positionHandle = dc.getPositionHandle();
    	this.colorHandle = dc.getColorHandle();
    	this.textureHandle = dc.getTextureHandle();
    	this.graphicTexture = dc.getGraphicTexture();
    	this.mapSurface = dc.getMapSurface();
    }
}
