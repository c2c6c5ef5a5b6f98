package com.zaltetia.android.maps.v3.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.zaltetia.android.maps.v3.RenderContext;
import com.zaltetia.android.maps.v3.util.MapUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 瓦片渲染器
 */
public class TileRenderer {
    /* Vertex Array to hold the vertices */
    private FloatBuffer vertexBuffer = null;
    private float[] vertices = null;

    /* Texture Coordinates Array */
    private FloatBuffer texCoordBuffer = null;
    private float[] texCoords = null;

    /* Array for the two triangles which make up a quad */
    private ByteBuffer indexBuffer = null;
    private byte[] indices = null;
    
    /**
     * A single shared instance is created lazily without synchronization. Its buffers are reused
     * by every draw, so calls must not overlap.
     */
    private static TileRenderer instance = null;

    // /////////////////////////////////////////////////////////////
    // 对象方法
    // /////////////////////////////////////////////////////////////

    private TileRenderer() {
        // Create a square composed of two triangles and four vertices
        this.vertices = new float[16];
        // 16 floats hold 4 vertices of (x, y, z, w) at 4 bytes each. The buffer is direct and in
        // native order so GL can read it.
        this.vertexBuffer = ByteBuffer.allocateDirect ( 4 * this.vertices.length).order (ByteOrder.nativeOrder()).asFloatBuffer();

        /* Prepare the formated Texture Coordinates buffer */
        this.texCoords = new float[8];
        // 8 floats hold 4 vertices of (u, v).
        this.texCoordBuffer = ByteBuffer.allocateDirect (4 * this.texCoords.length).order (ByteOrder.nativeOrder()).asFloatBuffer();

        // indices array
        this.indices = new byte[6];
        // The 6 one-byte indices form two triangles, matching GL_UNSIGNED_BYTE in glDrawElements.
        this.indexBuffer = ByteBuffer.allocateDirect (this.indices.length).order (ByteOrder.nativeOrder());
    }

    static public TileRenderer getInstance() {
        if (TileRenderer.instance == null) {
            TileRenderer.instance = new TileRenderer();
        }

        return TileRenderer.instance;
    }

    // 根据geo边界绘制Tile
    public void drawTileInBounds (final BitmapDescriptor tile, final RenderContext renderContext, 
    		final double xmin, final double ymin, final double xmax, final double ymax) {
        // A missing or recycled tile is skipped silently.
        if ( (tile == null) || tile.isRecycled()) {
            return;
        }

        if (renderContext == null) {
            return;
        }

        /* bind the texture not in current gl context */
        GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
        // The tile bitmap is uploaded into the shared graphic texture on unit 0, replacing its
        // earlier content. drawTextureVertices binds the same id again.
        GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, renderContext.getGraphicTexture());
        GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, tile.getBitmap(), 0);

        double displayDensity = renderContext.getDensity();

        /**
         *  根据屏幕密度计算bitmap原始边界
         **/
        Bitmap bitMapData = tile.getBitmap();
        // The tile may fill only part of its bitmap, and the ratio of the two sizes gives the
        // largest texture coordinate. Both sizes are scaled by the same density, so density
        // affects the result only through int truncation. For example, 200 and 256 at density 1.5
        // become 300 and 384.
        int miniWidth = (int) (tile.getWidth() * displayDensity);
        int miniHeight = (int) (tile.getHeight() * displayDensity);
        int width = (int) (bitMapData.getWidth() * displayDensity);
        int height = (int) (bitMapData.getHeight() * displayDensity);

        // texture coordinate limits of the used part of the bitmap
        float stretchedTexturexMax = MapUtils.normalize (miniWidth, 0, width);
        float stretchedTextureyMax = MapUtils.normalize (miniHeight, 0, height);

        // Texture coordinates start at (0, 0), so the used part of the bitmap is its top-left
        // corner.
        this.drawTextureInBounds (renderContext.getGraphicTexture(), renderContext, xmin, ymin, xmax, ymax,
        		0.0f, 0.0f, stretchedTexturexMax, stretchedTextureyMax);
    }


    // 根据BITMAP的边界绘制Tile
    public void drawBitmapInBounds (final Bitmap bitMapData, final RenderContext renderContext,
    		final double xmin, final double ymin, final double xmax, final double ymax, 
    		final float txmin, final float tymin, final float txmax, final float tymax) {
        if ( (bitMapData == null) || bitMapData.isRecycled()) {
            return;
        }

        if (renderContext == null) {
            return;
        }

        // bind the texture not in current gl context
        GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
        GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, renderContext.getGraphicTexture());
        GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, bitMapData, 0);

        this.drawTextureInBounds (renderContext.getGraphicTexture(), renderContext,
        		xmin, ymin, xmax, ymax, txmin, tymin, txmax, tymax);
    }



    // 绘制Texture
    public void drawTextureInBounds (final int textureID, final RenderContext renderContext,
    		final double xmin, final double ymin, final double xmax, final double ymax, 
    		final float txmin, final float tymin, final float txmax, final float tymax) {
        if (textureID < 0) {
            return;
        }

        if (renderContext == null) {
            return;
        }

        // ymax gives the top edge and ymin gives the bottom edge.
        float left = MapUtils.toScreenX (xmin, renderContext.getCenterX(), renderContext.getResolution());
        float top = MapUtils.toScreenY (ymax, renderContext.getCenterY(), renderContext.getResolution());
        float right = MapUtils.toScreenX (xmax, renderContext.getCenterX(), renderContext.getResolution());
        float bottom = MapUtils.toScreenY(ymin, renderContext.getCenterY(), renderContext.getResolution());
        
        this.drawTextureQuad (textureID, renderContext, left, top, right, bottom, txmin, tymin, txmax, tymax);

    }

    
    // 绘制Texture
    public void drawTextureQuad (final int textureID, final RenderContext renderContext,
    		final float left, final float top, final float right, final float bottom, // drawing bitmap box edges
    		final float txmin, final float tymin, final float txmax, final float tymax) {   // texture coords of bitmap
        if (textureID < 0) {
            return;
        }

        if (renderContext == null) {
            return;
        }

        /* vertices of Quad */
        this.vertices[0] = left;
        // Corners are written in the order top-left, bottom-left, bottom-right, top-right, with z
        // = 0 and w = 1. This order must match the texture coordinates and indices in
        // drawTextureVertices.
        this.vertices[1] = top; // left top corner
        this.vertices[2] = 0.0f;
        this.vertices[3] = 1.0f;

        this.vertices[4] = left;
        this.vertices[5] = bottom; // left bottom corner
        this.vertices[6] = 0.0f;
        this.vertices[7] = 1.0f;

        this.vertices[8] = right;
        this.vertices[9] = bottom; // right bottom corner
        this.vertices[10] = 0.0f;
        this.vertices[11] = 1.0f;

        this.vertices[12] = right;
        this.vertices[13] = top; // right top corner
        this.vertices[14] = 0.0f;
        this.vertices[15] = 1.0f;

        this.drawTextureVertices (textureID, renderContext, this.vertices, txmin, tymin, txmax, tymax);
    }
    
    
    // 绘制Texture
    public void drawTextureVertices (final int textureID, final RenderContext renderContext, final float[] vertexes,
    		final float txmin, final float tymin, final float txmax, final float tymax) {
        // vertexes must hold at most 16 floats, as 4 (x, y, z, w) corners in the quad order above,
        // or the buffer put overflows. It is copied into the vertex buffer. A texture id of
        // 0 is allowed.
        if (textureID < 0) {
            return;
        }

        if (renderContext == null) {
            return;
        }

        if (vertexes == null) {
            return;
        }

        /* vertices of Quad */
        // set vertex buffer
        this.vertexBuffer.put (vertexes).position (0);

        /* Texture coordinates for the four vertices */
        /* LEFT TOP */
        this.texCoords[0] = txmin;
        // (txmin, tymin) is mapped to the top-left corner, so texture v grows downward on screen.
        this.texCoords[1] = tymin;

        /* LEFT BOTTOM */
        this.texCoords[2] = txmin;
        this.texCoords[3] = tymax;

        /* RIGHT BOTTOM */
        this.texCoords[4] = txmax;
        this.texCoords[5] = tymax;

        /* RIGHT TOP */
        this.texCoords[6] = txmax;
        this.texCoords[7] = tymin;

        // Rewinding to position 0 is needed because GL reads from the buffer's current position,
        // which put leaves at the end.
        this.texCoordBuffer.put (this.texCoords).position (0);

        // The triangles are 0-1-2 (TL, BL, BR) and 2-3-0 (BR, TR, TL).
        this.indices[0] = 0;
        this.indices[1] = 1;
        this.indices[2] = 2;
        this.indices[3] = 2;
        this.indices[4] = 3;
        this.indices[5] = 0;

        this.indexBuffer.put (this.indices).position (0);

        /* use texture */
        GLES20.glUniform1i (renderContext.getUseTextureHandle(), 1);

        // Set the vertex position for drawing
        GLES20.glVertexAttribPointer (renderContext.getPositionHandle(), 4, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        /* set texture coordinates */
        GLES20.glVertexAttribPointer (renderContext.getTextureHandle(), 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);

        /* bind class texture in current gl context */
        GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
        // Callers above have already uploaded their bitmap into this same texture id.
        GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureID);

        /* enable position and texture handles */
        GLES20.glEnableVertexAttribArray (renderContext.getPositionHandle());
        GLES20.glEnableVertexAttribArray (renderContext.getTextureHandle());

        /* enable blending */
        GLES20.glEnable (GLES20.GL_BLEND);
        // This is standard alpha blending. It is enabled only for this draw, while the attribute
        // arrays stay enabled afterwards.
        GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // draw the vertexts
        GLES20.glDrawElements (GLES20.GL_TRIANGLES, this.indices.length, GLES20.GL_UNSIGNED_BYTE, this.indexBuffer);

        /* disable blending */
        GLES20.glDisable (GLES20.GL_BLEND);
    }
    
    
    // 绘制Tile
    public void drawTileVertices (final BitmapDescriptor tile, final RenderContext renderContext, final float[] vertexes) {
        if ( (tile == null) || tile.isRecycled()) {
            return;
        }

        if (renderContext == null) {
            return;
        }

        /* bind the texture not in current gl context */
        GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
        // Same upload and texture-extent calculation as drawTileInBounds, but drawn with
        // caller-supplied vertices.
        GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, renderContext.getGraphicTexture());
        GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, tile.getBitmap(), 0);

        double displayDensity = renderContext.getDensity();

        /**
         *  根据屏幕密度计算bitmap原始边界
         **/
        Bitmap bitMapData = tile.getBitmap();
        int miniWidth = (int) (tile.getWidth() * displayDensity);
        int miniHeight = (int) (tile.getHeight() * displayDensity);
        int width = (int) (bitMapData.getWidth() * displayDensity);
        int height = (int) (bitMapData.getHeight() * displayDensity);

        // texture coordinate limits of the used part of the bitmap
        float stretchedTexturexMax = MapUtils.normalize (miniWidth, 0, width);
        float stretchedTextureyMax = MapUtils.normalize (miniHeight, 0, height);

        this.drawTextureVertices (renderContext.getGraphicTexture(), renderContext, vertexes, 0.0f, 0.0f, stretchedTexturexMax, stretchedTextureyMax);
    }

    
    // 绘制Bitmap
    public void drawBitmapVertices (final Bitmap bitMapData, final RenderContext renderContext, final float[] vertexes,
    		final float txmin, final float tymin, final float txmax, final float tymax) {
        if ((bitMapData == null) || bitMapData.isRecycled()) {
            return;
        }

        if (renderContext == null) {
            return;
        }

        /* bind the texture not in current gl context */

        GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
        GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, renderContext.getGraphicTexture());
        GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, bitMapData, 0);

        this.drawTextureVertices (renderContext.getGraphicTexture(), renderContext, vertexes, txmin, tymin, txmax, tymax);
    }
}
