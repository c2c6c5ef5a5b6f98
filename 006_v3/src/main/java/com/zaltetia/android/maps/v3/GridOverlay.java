/*
 * Draws a reference grid of grey lines spaced 16 units apart, centred on the origin and sized to
 * the render surface, and then a blue cross for the ground plane. draw() rebuilds the line arrays
 * only when they are missing or the surface size reported by the RenderContext has changed, and it
 * caches that size in viewWidth and viewHeight. drawGroundPlane() reads the cached size, so it
 * must run after draw() has set it. Both passes bind position and colour attributes through
 * handles from the RenderContext and issue GL_LINES draws.
 */
package com.zaltetia.android.maps.v3;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 格网覆盖管理器
 *
 */
public class GridOverlay {
	// 格网间距
	private int gridSpacing = 16;
	
	// 格网的缓冲区域
	private FloatBuffer vertexBuffer = null;		// 顶点数组
	private FloatBuffer colorBuffer = null;				// 颜色数组
	/**
	 * Each line takes 8 floats, two vertices of (x, y, z, w), with horizontal lines first and
	 * vertical lines after them; colorData mirrors this with two RGBA entries per line.
	 */
	private float[] vertexData = null;
	private float[] colorData = null;
	
	// 缓冲区对应的宽度和高度
	private int viewWidth;
	/**
	 * The surface size the arrays were built for. A mismatch with the context triggers a rebuild,
	 * and drawGroundPlane sizes its cross from these values.
	 */
	private int viewHeight;
	
    /**
     * 绘制格网
     * @param dc 渲染上下文
     */
	public void draw(RenderContext dc){
		// A null context draws nothing, the ground plane included.
		if(dc == null)
			return;
		
		int width = dc.getWidth();
		int height = dc.getHeight();
		// Floats per line in both arrays: 2 vertices × 4 components.
		int factor = 8;
		if(vertexData == null || colorData == null || (width != viewWidth || height != viewHeight)){
			// Lines per axis are one per spacing step on each side of the centre plus the centre
			// line. For example, width 1080 gives 540 / 16 = 33 per side, so 33 + 33 + 1 = 67
			// vertical lines, and height 1920 gives 60 + 60 + 1 = 121 horizontal lines.
			int verticalLine = (width / 2) / gridSpacing + (width / 2) / gridSpacing + 1;
			int horizontalLine = (height / 2) / gridSpacing + (height / 2) / gridSpacing + 1;
			// Two endpoints per line at 4 floats each, so the 1080 × 1920 example holds (67 + 121)
			// × 8 = 1504 floats.
			int vertexNumber = (verticalLine + horizontalLine) * 2;
			vertexData = new float[vertexNumber * 4];
			colorData = new float[vertexNumber * 4];
			
			// The first line sits a whole number of spacings from the centre: 33 × 16 = 528, so
			// vertical lines run from x = 528 down to 528 − 66 × 16 = −528.
			int offsetX = (verticalLine / 2) * gridSpacing;
			int offsetY = (horizontalLine / 2) * gridSpacing;
			int vertexSize = factor;
			int colorSize = factor;
			
			// Horizontal lines span the full width at constant y and step down from offsetY; every
			// entry has w = 1 and alpha 0.
			for(int i = 0; i < horizontalLine; i++){
				vertexData[i * vertexSize] = -width / 2;
				vertexData[i * vertexSize + 1] = offsetY - i * gridSpacing;
				vertexData[i * vertexSize + 2] = 0;
				vertexData[i * vertexSize + 3] = 1;
				vertexData[i * vertexSize + 4] = width / 2;
				vertexData[i * vertexSize + 5] = offsetY - i * gridSpacing;
				vertexData[i * vertexSize + 6] = 0;
				vertexData[i * vertexSize + 7] = 1;
				
				colorData[i * colorSize] = 0.74f;
				colorData[i * colorSize + 1] = 0.74f;
				colorData[i * colorSize + 2] = 0.74f;
				colorData[i * colorSize + 3] = 0;
				colorData[i * colorSize + 4] = 0.74f;
				colorData[i * colorSize + 5] = 0.74f;
				colorData[i * colorSize + 6] = 0.74f;
				colorData[i * colorSize + 7] = 0;
			}
			
			
			// Vertical lines are stored after the horizontal ones, at index horizontalLine + i,
			// each running top to bottom at constant x.
			for(int i = 0; i < verticalLine; i++){
				vertexData[(horizontalLine + i) * vertexSize] = offsetX - i * gridSpacing;
				vertexData[(horizontalLine + i) * vertexSize + 1] = height / 2;
				vertexData[(horizontalLine + i) * vertexSize + 2] = 0;
				vertexData[(horizontalLine + i) * vertexSize + 3] = 1;
				vertexData[(horizontalLine + i) * vertexSize + 4] = offsetX - i * gridSpacing;
				vertexData[(horizontalLine + i) * vertexSize + 5] = -height / 2;
				vertexData[(horizontalLine + i) * vertexSize + 6] = 0;
				vertexData[(horizontalLine + i) * vertexSize + 7] = 1;
				
				colorData[(horizontalLine + i) * colorSize] = 0.74f;
				colorData[(horizontalLine + i) * colorSize + 1] = 0.74f;
				colorData[(horizontalLine + i) * colorSize + 2] = 0.74f;
				colorData[(horizontalLine + i) * colorSize + 3] = 0;
				colorData[(horizontalLine + i) * colorSize + 4] = 0.74f;
				colorData[(horizontalLine + i) * colorSize + 5] = 0.74f;
				colorData[(horizontalLine + i) * colorSize + 6] = 0.74f;
				colorData[(horizontalLine + i) * colorSize + 7] = 0;
			}
			
			// The size is recorded only after both loops have filled the arrays, so a later frame
			// of the same size skips the rebuild.
			viewHeight = height;
			viewWidth = width;
		}
		
		// Float.SIZE / 8 gives 4 bytes per float. A new direct buffer in native byte order is
		// wrapped each frame and rewound to 0, so GL reads from the first element.
		vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * Float.SIZE / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(vertexData).position(0);

		colorBuffer = ByteBuffer.allocateDirect(colorData.length * Float.SIZE / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		colorBuffer.put(colorData).position(0);

		// Turns texturing off in the shader for plain coloured lines; drawGroundPlane does not set
		// this, so it draws under the same setting.
		GLES20.glUniform1i(dc.getUseTextureHandle(), 0);
		GLES20.glVertexAttribPointer(dc.getPositionHandle(), 4,
				GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glVertexAttribPointer(dc.getColorHandle(), 4,
				GLES20.GL_FLOAT, false, 0, colorBuffer);
		GLES20.glEnableVertexAttribArray(dc.getPositionHandle());
		GLES20.glEnableVertexAttribArray(dc.getColorHandle());
		
		// The vertex count is floats / 4, two per line: 376 vertices, or 188 lines, in the 1080 ×
		// 1920 example.
		GLES20.glDrawArrays(GLES20.GL_LINES, 0,
				vertexData.length / 4);
		
		// 最后再绘制地平面
		drawGroundPlane(dc);
	}
	
	/**
	 * 绘制地平面
	 * @param dc 渲染上下文
	 */
	private void drawGroundPlane(RenderContext dc){
		if(dc == null)
			return;
		
		float[] vertexData = new float[4 * 3];
		float[] colorData = new float[4 * 4];
		int width = viewWidth;
		int height = viewHeight;
		// 获取对角线长度
		width =  (int)Math.hypot(width, height);
		// Law-of-sines sizing: half the diagonal is scaled by sin(tiltBeta) / sin(π − tiltBeta −
		// tilt in radians). At tilt 0 the two sines are equal, so 1080 × 1920 (diagonal 2202)
		// gives an edge of 1101. The denominator shrinks as |tilt| grows and reaches zero when the
		// tilt equals 90° − tiltAlpha, about 10.3° for that size.
		double tiltAlpha = Math.atan2(width / 2, 200);
		double tiltBeta = Math.PI / 2 + tiltAlpha;
		double tiltEdge =  Math.sin(tiltBeta) * width / 2.0 / 
				Math.sin(Math.PI - tiltBeta - ((Math.abs(dc.getTilt()) * Math.PI) / 180));
		width = (int)tiltEdge;
		height = width;
		// Two segments through the origin at z = 0, one along each axis, running from −edge/2 to
		// edge/2 with integer division: edge 1101 gives ±550.
		vertexData[0] = -width / 2;
		vertexData[1] = 0;
		vertexData[2] = 0;
		vertexData[3] = width / 2;
		vertexData[4] = 0;
		vertexData[5] = 0;
		vertexData[6] = 0;
		vertexData[7] = height / 2;
		vertexData[8] = 0;
		vertexData[9] = 0;
		vertexData[10] = -height / 2;
		vertexData[11] = 0;
		// Every vertex is blue with alpha 0.
		colorData[0] = 0;
		colorData[1] = 0;
		colorData[2] = 1;
		colorData[3] = 0;
		colorData[4] = 0;
		colorData[5] = 0;
		colorData[6] = 1;
		colorData[7] = 0;
		colorData[8] = 0;
		colorData[9] = 0;
		colorData[10] = 1;
		colorData[11] = 0;
		colorData[12] = 0;
		colorData[13] = 0;
		colorData[14] = 1;
		colorData[15] = 0;
		
		FloatBuffer vertex = ByteBuffer.allocateDirect(vertexData.length * Float.SIZE / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertex.put(vertexData).position(0);

		FloatBuffer color = ByteBuffer.allocateDirect(colorData.length * Float.SIZE / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		color.put(colorData).position(0);
		
		// Positions here have 3 components, and GL fills the missing w with 1.
		GLES20.glVertexAttribPointer(dc.getPositionHandle(), 3,
				GLES20.GL_FLOAT, false, 0, vertex);
		GLES20.glVertexAttribPointer(dc.getColorHandle(), 4,
				GLES20.GL_FLOAT, false, 0, color);
		GLES20.glEnableVertexAttribArray(dc.getPositionHandle());
		GLES20.glEnableVertexAttribArray(dc.getColorHandle());
		
		// Four vertices, drawn as two lines.
		GLES20.glDrawArrays(GLES20.GL_LINES, 0,
				vertexData.length / 3);
	}
}
