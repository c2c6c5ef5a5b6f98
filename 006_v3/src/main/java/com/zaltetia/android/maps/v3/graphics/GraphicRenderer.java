/*
 * Turns map graphics, each a geometry plus a symbol, into OpenGL ES 2.0 draws, Android Canvas
 * drawing and screen `Region`s. Public entry points pick a path by geometry type and then by
 * symbol type; collections are split into single-geometry graphics and sent back through the same
 * entry point. Point symbols become a four-corner quad, stored as x, y, z, w per vertex, and both
 * drawing and region building use it. Markers and text are first painted into one reused bitmap
 * and passed to `TileRenderer` as a texture. Lines and solid fills go straight to `GLES20` with
 * one colour per vertex. The `Paint`, `Canvas`, `Path`, clip `Region` and bitmap are instance
 * fields rewritten by many methods with no synchronization, so calls must not overlap.
 */
package com.zaltetia.android.maps.v3.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.opengl.GLES20;

import com.zaltetia.android.maps.v3.MapContext;
import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.util.MatrixStack;
import com.zaltetia.android.maps.v3.RenderContext;
import com.zaltetia.android.maps.v3.geometry.GeoLineString;
import com.zaltetia.android.maps.v3.geometry.GeoLinearRing;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeoPolygon;
import com.zaltetia.android.maps.v3.geometry.Geometry;
import com.zaltetia.android.maps.v3.geometry.GeometryCollection;
import com.zaltetia.android.maps.v3.symbol.LineSymbol;
import com.zaltetia.android.maps.v3.symbol.MarkerSymbol;
import com.zaltetia.android.maps.v3.symbol.PictureMarkerSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleMarkerSymbol;
import com.zaltetia.android.maps.v3.symbol.Symbol;
import com.zaltetia.android.maps.v3.symbol.TextSymbol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Singleton that owns the scratch drawing objects below; every method works on them, not on
 * per-call copies.
 */
public class GraphicRenderer {

	/**
	 * Shared by `paintMarkerShape`, `drawTextLabel`, `drawTextToCanvas` and `getTextVertexes`.
	 * Each of them calls `reset()` before configuring it, so no setting carries over from one call
	 * to the next.
	 */
	private Paint paint = null;
	/**
	 * Before each marker or text draw, `setBitmap` points this canvas at the bitmap field, so it
	 * always paints into the current staging bitmap.
	 */
	private Canvas canvas = null;
	/**
	 * Null until the first simple marker or text label is drawn. After that it only grows: it is
	 * replaced only when a symbol needs more width or height than it has.
	 */
	private Bitmap bitmap = null;
	/**
	 * Rewound and refilled by `getSymbolRegion`, `getRingRegion` and `paintMarkerShape`. Its
	 * contents are valid only until the next of these calls.
	 */
	private Path path = null;
	/**
	 * Reset to a screen-sized rectangle centred on the origin before every region build. It limits
	 * `Region.setPath` to the visible area.
	 */
	private Region clipRegion = null;
	private static GraphicRenderer instance = null;
	
	private GraphicRenderer() {
		paint = new Paint();
		canvas = new Canvas();
		path = new Path();
		clipRegion  = new Region();
	}
	
	/**
	 * Creates the renderer on the first call, then returns that same object on every later call.
	 */
	public static GraphicRenderer getInstance() {
		if (instance == null) {
			instance = new GraphicRenderer();
		}
		
		return instance;
	}

	/**
	 * Returns false when the geometry is null, empty or invalid. Otherwise it dispatches by
	 * geometry type, and a collection reports no hit. A null graphic is not checked for and fails
	 * on `getGeometry()`.
	 */
	public boolean hitTest(Graphic graphic, float x, float y, RenderContext dc) {
		Geometry geometry = graphic.getGeometry();
		if (geometry == null || geometry.isEmpty() || !geometry.isValid()) {
			return false;
		}
		
		if (geometry instanceof GeoPoint) {
			return hitTestPoint(graphic, x, y, dc);
		} else if (geometry instanceof GeoLineString) {
			return hitTestLine(graphic, x, y, dc);
		} else if (geometry instanceof GeoPolygon) {
			return hitTestPolygon(graphic, x, y, dc);
		} else if (geometry instanceof GeometryCollection) {
		}
		
		return false;
	}

	/**
	 * Moves the touch into the same space as the symbol's quad. It converts screen to model
	 * coordinates and applies the map's rotation and tilt. For a non-flat symbol it also runs
	 * `MatrixStack.transformPoints`, which `getMarkerVertexes` also applies to non-flat quads. It
	 * then checks the symbol region against a box around the touch.
	 */
	private boolean hitTestPoint(Graphic graphic, float x, float y, RenderContext dc) {
		int w = dc.getWidth();
		int h = dc.getHeight();
		MarkerSymbol symbol = (MarkerSymbol) graphic.getSymbol();
		float[] pnts = MapUtils.screenToModel(x, y, w, h);
		pnts = MapUtils.applyTilt(pnts, dc.getRotate(), dc.getTilt());
		// `applyTilt` can give null; no hit is reported in that case.
		if (pnts == null) {
			return false;
		}
		
		// Flat and non-flat symbols are placed differently by the vertex builders, so the touch
		// point must go through the same transform the symbol did.
		if (!symbol.isFlat()) {
			MatrixStack.transformPoints(pnts);
		}
		
		Region rgn = getSymbolRegion(graphic, dc);
		if (rgn == null) {
			return false;
		}
		
		// The touch becomes a 20×20 box, ±10 on each axis. A touch that maps to (100, 50) becomes
		// the box (90, 40)–(110, 60), so taps near a small symbol's edge still count.
		Region clickRgn = new Region((int) (pnts[0] - 10), (int)(pnts[1] - 10), (int) (pnts[0] + 10), (int) (pnts[1] + 10));
		// `quickReject` returns true only when the regions certainly do not meet. A hit is
		// therefore any case where `quickReject` cannot rule out overlap.
		return !rgn.quickReject(clickRgn);
	}
	
	/**
	 * Returns false for every input, so `hitTest` reports hits for point geometry only.
	 */
	private boolean hitTestLine(Graphic graphic, float x, float y, RenderContext dc) {
		
		
		return false;
	}
	
	/**
	 * Returns false for every input, like the line test.
	 */
	private boolean hitTestPolygon(Graphic graphic, float x, float y, RenderContext dc) {
		
		return false;
	}
	
	/**
	 * Unlike `hitTest` and `drawGraphic`, this does not reject empty geometry. The null results of
	 * the line, polygon and collection getters are passed on unchanged.
	 */
	public Region getRegion(Graphic graphic, RenderContext dc) {
		if (graphic == null || dc == null) {
			return null;
		}
		
		Geometry geometry = graphic.getGeometry();
		Symbol symbol = graphic.getSymbol();
		if (geometry == null || !geometry.isValid() || symbol == null) {
			return null;
		}

		if (geometry instanceof GeoPoint) {
			return getSymbolRegion(graphic, dc);
		} else if (geometry instanceof GeoLineString) {
			return getLineRegion(graphic, dc);
		} else if (geometry instanceof GeoPolygon) {
			return getPolygonGraphicRegion(graphic, dc);
		} else if (geometry instanceof GeometryCollection) {
			return getCollectionRegion(graphic, dc);
		}
		
		return null;
	}
	
	/**
	 * Builds the quad for picture, simple-marker or text symbols; any other symbol type gives
	 * null. It traces the quad's corners into the shared path and keeps the part inside the screen
	 * rectangle. The returned `Region` is a new object owned by the caller, but the path and clip
	 * it was built from are overwritten by the next region call.
	 */
	public Region getSymbolRegion(Graphic graphic, MapContext context) {
		float[] vertexes = null;
		
		Symbol symbol = graphic.getSymbol();		
		if (symbol instanceof PictureMarkerSymbol) {
			vertexes = getPictureVertexes(graphic, context);
		} else if (symbol instanceof SimpleMarkerSymbol) {
			vertexes = getMarkerVertexes(graphic, context);
		} else if (symbol instanceof TextSymbol) {
			vertexes = getTextVertexes(graphic, context);
		}
		
		if (vertexes == null) {
			return null;
		}
		
		path.rewind();
		
		int offset = 0;
		// Each vertex is 4 floats (x, y, z, w). Only x and y go into the path, so a 16-float quad
		// gives four corners.
		int num = vertexes.length / 4;
		for (int i = 0; i < num; i++) {
			offset = i * 4;
			
			if (i == 0) {
				path.moveTo(vertexes[offset], vertexes[offset + 1]);
			} else {
				path.lineTo(vertexes[offset], vertexes[offset + 1]);
			}
		}
		
		int w = context.getWidth();
		int h = context.getHeight();
		
		clipRegion.setEmpty();
		// The clip is centred on the origin, matching the centred coordinates the vertex builders
		// produce. Integer division rounds: a 1081-pixel width gives -540..540.
		clipRegion.set(-w / 2, -h / 2, w / 2, h / 2);

		Region region = new Region();
		// The path is not closed explicitly; filling treats the open contour as closed, so the
		// region covers the whole quad.
		region.setPath(path, clipRegion);
		
		return region;
	}
	
	public Region getLineRegion(Graphic graphic, RenderContext dc) {
		return null;
	}
	
	public Region getPolygonGraphicRegion(Graphic graphic, RenderContext dc) {
		return null;
	}
	
	/**
	 * Builds the exterior ring's region, then subtracts each interior ring's region from it. Null
	 * or ring-less input gives null. Rings are cast to `GeoLinearRing`, so they must be that type.
	 */
	public Region getPolygonRegion(GeoPolygon polygon, RenderContext dc) {
		if (polygon == null || dc == null) {
			return null;
		}
		
		GeoLinearRing shell = (GeoLinearRing) polygon.getExteriorRing();
		if (shell == null) {
			return null;
		}
		
		// Each `getRingRegion` call returns a new `Region`. The shell result keeps its shape even
		// though the shared path is reused for the holes.
		Region region = getRingRegion(shell, dc);
		Region holeRegion = null;
		GeoLinearRing hole = null;
		int num = polygon.getNumInteriorRing();
		for (int i = 0; i < num; i++) {
			hole = (GeoLinearRing) polygon.getInteriorRingN(i);
			if (hole != null) {
				holeRegion = getRingRegion(hole, dc);
				if (holeRegion != null) {
					// Passing `region` as both target and first operand stores shell-minus-hole
					// back into the same object. The holes are removed one after another.
					region.op(region, holeRegion, Region.Op.DIFFERENCE);
				}
			}
		}
		
		return region;
	}
	
	/**
	 * Traces the ring's projected coordinates, 4 floats per vertex, into the shared path. It clips
	 * that to the screen-sized rectangle centred on the origin. Returns null when projection gives
	 * no vertices.
	 */
	public Region getRingRegion(GeoLinearRing linearRing, RenderContext dc) {
		float[] vertexes = getLineVertexes(linearRing, dc);
		if (vertexes == null) {
			return null;
		}
		
		int offset = 0;
		path.rewind();
		int num = vertexes.length / 4;
		for (int i = 0; i < num; i++) {
			offset = i * 4;
			if (i == 0) {
				path.moveTo(vertexes[offset], vertexes[offset + 1]);
			} else {
				path.lineTo(vertexes[offset], vertexes[offset + 1]);
			}
		}
		
		Region region = new Region();
		clipRegion.setEmpty();
		
		int w = dc.getWidth();
		int h = dc.getHeight();
		
		clipRegion.set(-w / 2, -h / 2, w / 2, h / 2);
		region.setPath(path, clipRegion);
		
		return region;
	}
	
	public Region getCollectionRegion(Graphic graphic, RenderContext dc) {
		
		return null;
	}

	/**
	 * Quietly does nothing for null arguments, missing, empty or invalid geometry, or a missing
	 * symbol. Geometry types not listed here are ignored.
	 */
	public void drawGraphic(Graphic graphic, RenderContext dc) {
		if (graphic == null || dc == null) {
			return;
		}
		
		Geometry geo = graphic.getGeometry();
		Symbol symbol = graphic.getSymbol();
		if (geo == null || geo.isEmpty() || !geo.isValid() || symbol == null) {
			return;
		}

		if (geo instanceof GeoPoint) {
			drawPointGraphic(graphic, dc);
		} else if (geo instanceof GeoLineString) {
			drawLineGraphic(graphic, dc);
		} else if (geo instanceof GeoPolygon) {
			drawPolygonGraphic(graphic, dc);
		} else if (geo instanceof GeometryCollection) {
			drawCollectionGraphic(graphic, dc);
		}
	}
	
	/**
	 * Uses the same guards and geometry dispatch as `drawGraphic`, but targets a caller-supplied
	 * `Canvas` instead of the GL surface.
	 */
	public void drawGraphicToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
		if (graphic == null || canvas == null || dc == null) {
			return;
		}
		
		Geometry geo = graphic.getGeometry();
		Symbol symbol = graphic.getSymbol();
		if (geo == null || geo.isEmpty() || !geo.isValid() || symbol == null) {
			return;
		}

		if (geo instanceof GeoPoint) {
			drawPointToCanvas(graphic, canvas, dc, left, top);
		} else if (geo instanceof GeoLineString) {
			drawLineToCanvas(graphic, canvas, dc, left, top);
		} else if (geo instanceof GeoPolygon) {
			drawPolygonToCanvas(graphic, canvas, dc, left, top);
		} else if (geo instanceof GeometryCollection) {
			drawCollectionToCanvas(graphic, canvas, dc, left, top);
		}
	}

	/**
	 * Only simple marker, picture marker and text symbols draw a point; other symbol types draw
	 * nothing.
	 */
	public void drawPointGraphic(Graphic graphic, RenderContext dc) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleMarkerSymbol) {
			drawSimpleMarker(graphic, dc);
		} else if (symbol instanceof PictureMarkerSymbol) {
			drawPictureMarker(graphic, dc);
		} else if (symbol instanceof TextSymbol) {
			drawTextLabel(graphic, dc);
		}
	}
	
	public void drawPointToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleMarkerSymbol) {
			drawSimpleMarkerToCanvas(graphic, canvas, dc, left, top);
		} else if (symbol instanceof PictureMarkerSymbol) {
			drawPictureMarkerToCanvas(graphic, canvas, dc, left, top);
		} else if (symbol instanceof TextSymbol) {
			drawTextToCanvas(graphic, canvas, dc, left, top);
		}
	}
	
	/**
	 * A `STYLE.NULL` line draws nothing. Every other style goes to `drawLineGl`, which draws a
	 * plain strip in the symbol's colour and width. Symbols that are not `SimpleLineSymbol` are
	 * ignored.
	 */
	public void drawLineGraphic(Graphic graphic, RenderContext dc) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleLineSymbol) {
			if (((SimpleLineSymbol) symbol).getStyle().equals(SimpleLineSymbol.STYLE.NULL)) {
				return;
			}
			drawLineGl(graphic, dc);
		}
	}
	
	public void drawLineToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleLineSymbol) {
			if (((SimpleLineSymbol) symbol).getStyle().equals(SimpleLineSymbol.STYLE.NULL)) {
				return;
			}
			drawLineSymbolToCanvas(graphic, canvas, dc, left, top);
		}
	}
	
	/**
	 * Only `SimpleFillSymbol` polygons are drawn; the fill style is handled inside
	 * `drawPolygonGl`.
	 */
	public void drawPolygonGraphic(Graphic graphic, RenderContext dc) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleFillSymbol) {
			drawPolygonGl(graphic, dc);
		}
	}
	
	public void drawPolygonToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleFillSymbol) {
			drawPolygonOutlineToCanvas(graphic, canvas, dc, left, top);
		}
	}
	
	/**
	 * Wraps each member in a new `Graphic` that shares the parent's symbol and sends it back
	 * through `drawGraphic`. Nested collections therefore recurse, and every member passes the
	 * same checks. A member that does not fit the symbol draws nothing. For example, with a
	 * `SimpleLineSymbol`, a point member finds no marker or text symbol and is skipped, while a
	 * line member is drawn.
	 */
	public void drawCollectionGraphic(Graphic graphic, RenderContext dc) {
		Geometry geo = graphic.getGeometry();
		Symbol symbol = graphic.getSymbol();
		int num = geo.getNumGeometries();
		Geometry geo_n = null;
		Graphic newGraphic = null;
		
		for (int i = 0; i < num; i++) {
			geo_n = geo.getGeometryN(i);
			newGraphic = new Graphic(geo_n, symbol);
			drawGraphic(newGraphic, dc);
		}
	}
	
	/**
	 * Canvas version of the collection split; each member re-enters `drawGraphicToCanvas` with the
	 * same canvas and offsets.
	 */
	public void drawCollectionToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
		Geometry geo = graphic.getGeometry();
		Symbol symbol = graphic.getSymbol();
		int num = geo.getNumGeometries();
		Geometry geo_n = null;
		Graphic newGraphic = null;
		
		for (int i = 0; i < num; i++) {
			geo_n = geo.getGeometryN(i);
			newGraphic = new Graphic(geo_n, symbol);
			drawGraphicToCanvas(newGraphic, canvas, dc, left, top);
		}
	}
	
	/**
	 * Builds the quad first and returns early if it is null. It then paints the marker shape into
	 * the top-left of the staging bitmap and draws that bitmap as a texture on the quad. Any
	 * exception is printed and the frame continues.
	 */
	public void drawSimpleMarker(Graphic graphic, RenderContext dc) {
		try {
			float vertexData[] = getMarkerVertexes(graphic, dc);
			if (vertexData == null) {
				return;
			}
				
			SimpleMarkerSymbol symbol = (SimpleMarkerSymbol) graphic.getSymbol();
		
			int w = (int)symbol.getWidth();
			int h = (int)symbol.getHeight();
		
			// The staging size is rounded through `nextPowerOfTwo`. The width and height are read
			// again after the draw setup because these variables are overwritten here.
			w = MapUtils.nextPowerOfTwo(w);
			h = MapUtils.nextPowerOfTwo(h);
		
			// The bitmap only grows, one axis at a time. If it is 64×16 and a marker needs 32×32,
			// it is recycled and recreated at 64×32. A marker needing 16×16 reuses it unchanged.
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			} else {
				int bmWidth = bitmap.getWidth();
				int bmHeight = bitmap.getHeight();
				if (w > bmWidth || h > bmHeight) {
					bitmap.recycle();
					bitmap = Bitmap.createBitmap(Math.max(w, bmWidth), Math.max(h, bmHeight), Bitmap.Config.ARGB_8888);
				}
			}
		
			canvas.setBitmap(bitmap);
			// `PorterDuff.Mode.CLEAR` wipes every pixel, including those left by a larger earlier
			// marker or label, to transparent.
			canvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.CLEAR);
			canvas.drawColor(0x00000000);
			// The shape is drawn from (0, 0), matching the texture origin 0, 0 passed to
			// `drawBitmapVertices`.
			paintMarkerShape(canvas, symbol, 0, 0);
			
			// For a non-flat symbol, the pushed matrix is set with `loadIdentity` and uploaded,
			// and it must be restored by the pop and re-upload after the draw. The quad was
			// already passed through `MatrixStack.transformPoints` in `getMarkerVertexes`.
			if (!symbol.isFlat()) {
				MatrixStack.pushMatrix();
				MatrixStack.loadIdentity();
				GLES20.glUniformMatrix4fv(dc.getMapSurface().getMvpMatrixLocation(), 1, false, MatrixStack.getMvpMatrix(), 0);
			}
		
			TileRenderer renderer = TileRenderer.getInstance();
			
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			w = (int) symbol.getWidth();
			h = (int) symbol.getHeight();
			
			// The bitmap can be larger than this marker, so the texture range ends at the marker's
			// share of the bitmap instead of covering all of it.
			float texturexMax = MapUtils.normalize(w, 0, bitmapWidth);
			float textureyMax = MapUtils.normalize(h, 0, bitmapHeight);
			
			renderer.drawBitmapVertices(bitmap, dc,
					vertexData,
					0.f, 0.f,
					texturexMax, textureyMax);
		
			if (!symbol.isFlat()) {
				MatrixStack.popMatrix();
				GLES20.glUniformMatrix4fv(dc.getMapSurface().getMvpMatrixLocation(), 1, false, MatrixStack.getMvpMatrix(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void drawSimpleMarkerToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
	}

	/**
	 * Builds the style's outline in the shared path inside a w×h box at the origin and fills it
	 * with the symbol colour. A style not matched below leaves the path empty, so nothing is
	 * painted.
	 */
	private void paintMarkerShape(Canvas canvas, SimpleMarkerSymbol symbol, int left, int top) {
		float w = symbol.getWidth();
		float h = symbol.getHeight();
		SimpleMarkerSymbol.STYLE style = symbol.getStyle();
		SimpleLineSymbol outline = symbol.getOutline();

		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(symbol.getColor());
		paint.setStyle(Paint.Style.FILL);
		path.rewind();
		
		switch (style) {
			case CIRCLE:
			{
				// The radius comes from the width alone, so the circle matches the box only when
				// width equals height.
				path.addCircle(w / 2.f, h / 2.f, w / 2.f, Path.Direction.CCW);
				break;
			}
			case CROSS:
			{
				// Traces a plus sign whose bars are 2 units thick, centred on the box. At 10×10
				// the vertical bar covers x 4..6 and the horizontal bar covers y 4..6.
				path.moveTo(0.f, h / 2.f - 1);
				path.lineTo(w / 2.f - 1, h / 2.f - 1);
				path.lineTo(w / 2.f - 1, 0);
				path.lineTo(w / 2.f + 1, 0);
				path.lineTo(w / 2.f + 1, h / 2.f - 1);
				path.lineTo(w, h / 2.f - 1);
				path.lineTo(w, h / 2.f + 1);
				path.lineTo(w / 2.f + 1, h / 2.f + 1);
				path.lineTo(w / 2.f + 1, h);
				path.lineTo(w / 2.f - 1, h);
				path.lineTo(w / 2.f - 1, h / 2.f + 1);
				path.lineTo(0, h / 2.f + 1.f);
				path.lineTo(0, h / 2.f - 1);
				break;
			}
			case DIAMOND:
			{
				path.moveTo(0.f, h / 2.f);
				path.lineTo(w / 2.f, 0.f);
				path.lineTo(w, h / 2.f);
				path.lineTo(w / 2.f, h);
				path.lineTo(0.f, h / 2.f);
				break;
			}
			case SQUARE:
			{
				path.moveTo(0.f, 0.f);
				path.lineTo(w, 0.f);
				path.lineTo(w, h);
				path.lineTo(0.f, h);
				path.lineTo(0.f, 0.f);
				break;					
			}
			case X:
			{
				// Traces two crossing diagonal strokes about 2 units wide. Corner points at `w +
				// 2` reach 2 units past the right edge of the box.
				path.moveTo(0.f, 0.f);
				path.lineTo(2.f, 0.f);
				path.lineTo(w / 2.f, h / 2.f - 1);
				path.lineTo(w, 0.f);
				path.lineTo(w + 2, 0.f);
				path.lineTo(w / 2.f + 1, h / 2.f);
				path.lineTo(w + 2, h);
				path.lineTo(w, h);
				path.lineTo(w / 2.f, h / 2.f + 1);
				path.lineTo(2.f, h);
				path.lineTo(0.f, h);
				path.lineTo(w / 2.f - 1, h / 2.f);
				path.lineTo(0.f, 0.f);
				break;
			}
			default:
				break;
		}
		
		canvas.drawPath(path, paint);
		
		// The outline is stroked only for the `SOLID` style; any other style leaves just the fill.
		// It reuses the fill path, so the stroke follows the shape's edge, with half its width
		// falling outside the shape.
		if (outline != null) {
			SimpleLineSymbol.STYLE outlineStyle = outline.getStyle();
			paint.setStrokeWidth(outline.getWidth());
			paint.setColor(outline.getColor());
			paint.setStyle(Paint.Style.STROKE);
			
			switch (outlineStyle) {
			case SOLID:
			{
				canvas.drawPath(path, paint);
				break;				
			}
			default:
				break;
			}			
		}
	}
	
	/**
	 * The picture already exists as a `BitmapDescriptor`, so it goes straight to `TileRenderer`
	 * without the staging bitmap. A missing or recycled picture makes `getPictureVertexes` return
	 * null, and nothing is drawn.
	 */
	public void drawPictureMarker(Graphic graphic, RenderContext dc) {
		try {
			float vertexData[] = getPictureVertexes(graphic, dc);
			if (vertexData == null) {
				return;
			}
			
			
			PictureMarkerSymbol symbol = (PictureMarkerSymbol) graphic.getSymbol();
			BitmapDescriptor picture = symbol.getPicture();
			
			// As with simple markers, the non-flat push, identity and upload must be matched by
			// the pop and re-upload after the draw.
			if(!symbol.isFlat()){
				MatrixStack.pushMatrix();
				MatrixStack.loadIdentity();
				GLES20.glUniformMatrix4fv(dc.getMapSurface().getMvpMatrixLocation(), 1, false, MatrixStack.getMvpMatrix(), 0);
			}

			TileRenderer renderer = TileRenderer.getInstance();
			renderer.drawTileVertices(picture, dc, vertexData);

			if(!symbol.isFlat()){
				MatrixStack.popMatrix();
				GLES20.glUniformMatrix4fv(dc.getMapSurface().getMvpMatrixLocation(), 1, false, MatrixStack.getMvpMatrix(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void drawPictureMarkerToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
		
	}

	/**
	 * Renders the label into the staging bitmap, sized from the symbol's width and height times
	 * the screen density, not from the text. With width 100 and density 2.0, 200 pixels are
	 * requested before rounding. Text that runs past that area falls outside the texture range
	 * sampled later.
	 */
	public void drawTextLabel(Graphic graphic, RenderContext dc) {
		try {
			TextSymbol symbol = (TextSymbol) graphic.getSymbol();
			String text = symbol.getText();
			double density = dc.getDensity();
			 
			int w = (int) (symbol.getWidth() * density);
			int h = (int) (symbol.getHeight() * density);
			
			w = MapUtils.nextPowerOfTwo(w);
			h = MapUtils.nextPowerOfTwo(h);
		
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			} else {
				int bmWidth = bitmap.getWidth();
				int bmHeight = bitmap.getHeight();
				if (w > bmWidth || h > bmHeight) {
					bitmap.recycle();
					bitmap = Bitmap.createBitmap(Math.max(w, bmWidth), Math.max(h, bmHeight), Bitmap.Config.ARGB_8888);
				}
			}
		
			canvas.setBitmap(bitmap);
			canvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.CLEAR);
			// The background colour fills the whole bitmap, but only the top-left w×h part is used
			// as texture.
			canvas.drawColor(symbol.getBgColor());
			// Lines are split only on "\r\n"; a lone "\n" stays inside one line.
			String[] subs = text.split("\r\n");
			if (subs == null) {
				return;
			}
			
			int index = 0;
			float y = 0.f;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(symbol.getColor());
			paint.setTextSize((float) (symbol.getSize() * density));
			paint.setTypeface(symbol.getTypeface());
			Paint.FontMetrics fm = paint.getFontMetrics();
			
			Rect bounds = new Rect();
			// The height is measured over the whole text, not per line, so every line gets the
			// same spacing.
			paint.getTextBounds(text, 0, text.length(), bounds);
			
			for (String sub : subs) {
				// Baselines step by 5 plus that height, shifted down by the font ascent, which is
				// negative. With ascent -20 and height 24, lines sit at y = 20, 49, 78.
				y = (index * (5 + bounds.height())) - fm.ascent;
				canvas.drawText(sub, 0.f, y, paint);
				index++;
			}
			
			// The text is painted before this call because getTextVertexes resets the shared
			// paint. It returns null when the symbol's text is empty.
			float vertexData[] = getTextVertexes(graphic, dc);
			if (vertexData == null) {
				return;
			}
			
			if(!symbol.isFlat()){
				MatrixStack.pushMatrix();
				MatrixStack.loadIdentity();
				GLES20.glUniformMatrix4fv(dc.getMapSurface().getMvpMatrixLocation(), 1, false, MatrixStack.getMvpMatrix(), 0);
			}
		
			TileRenderer renderer = TileRenderer.getInstance();
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// Recomputed because `w` and `h` were replaced by power-of-two sizes above.
			w = (int) (symbol.getWidth() * density);
			h = (int) (symbol.getHeight() * density);
			
			float texturexMax = MapUtils.normalize(w, 0, bitmapWidth);
			float textureyMax = MapUtils.normalize(h, 0, bitmapHeight);
			
			renderer.drawBitmapVertices(bitmap, dc,
					vertexData,
					0.f, 0.f,
					texturexMax, textureyMax);
			
			if(!symbol.isFlat()){
				MatrixStack.popMatrix();
				GLES20.glUniformMatrix4fv(dc.getMapSurface().getMvpMatrixLocation(), 1, false, MatrixStack.getMvpMatrix(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the label onto the caller's canvas after clearing all of it and filling it with the
	 * background colour, so that canvas holds only this label. Empty or null text returns before
	 * anything is cleared. Exceptions are dropped without printing.
	 */
	public void drawTextToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
		try {
			TextSymbol symbol = (TextSymbol) graphic.getSymbol();
			String text = symbol.getText();
			if (text == null || text.length() <= 0) {
				return;
			}
			
			
			paint.reset();
			double density = dc.getDensity();
			
			float fontSize = (float) (symbol.getSize() * density);
			paint.setTextSize(fontSize);
			paint.setColor(symbol.getColor());
			paint.setTypeface(symbol.getTypeface());
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			
			canvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.CLEAR);
			canvas.drawColor(symbol.getBgColor());
					
			String[] subs = text.split("\r\n");
			if (subs == null) {
				return;
			}

			Paint.FontMetrics fm = paint.getFontMetrics();
			int index = 0;
			float y = 0.f;
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			
			for (String sub : subs) {
				y = (index * (5 + bounds.height())) - fm.ascent;
				canvas.drawText(sub, 0.f, y, paint);
				index++;
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Projects the line to 4 floats per vertex and builds a matching per-vertex RGBA array in one
	 * colour. It draws them as a GL line strip with alpha blending. Colour components are scaled
	 * to 0..1; 0x80FF0000 gives r = 1, g = 0, b = 0, a ≈ 0.502. The colour array is sized from
	 * `getNumPoints()`, while the draw count is `pnts.length / 4`, so the two must agree.
	 */
	public void drawLineGl(Graphic graphic, RenderContext dc) {
		try {
			GeoLineString line = (GeoLineString) graphic.getGeometry();
			float pnts[] = getLineVertexes(line, dc);
			if (pnts == null) {
				return;
			}
		
			SimpleLineSymbol symbol = (SimpleLineSymbol) graphic.getSymbol();
			// Client-side vertex arrays passed to `glVertexAttribPointer` must be direct buffers
			// in native byte order.
			FloatBuffer vertex = ByteBuffer.allocateDirect(pnts.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			float[] colorData = new float[line.getNumPoints() * 4];
			FloatBuffer color = ByteBuffer.allocateDirect(colorData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			int offsetC = 0;

			int c = symbol.getColor();
			float r = Color.red(c) / 255.f;
			float g = Color.green(c) / 255.f;
			float b = Color.blue(c) / 255.f;
			float a = Color.alpha(c) / 255.f;
		
			int numberOfPoints = line.getNumPoints();
			for (int i = 0; i < numberOfPoints; i++) {
				offsetC = i * 4;
				colorData[offsetC] = r; 
				colorData[offsetC + 1] = g; 
				colorData[offsetC + 2] = b; 
				colorData[offsetC + 3] = a;
			}
		
			// `put` leaves the position at the end; resetting it to 0 makes GL read from the first
			// vertex.
			vertex.put(pnts).position(0);
			color.put(colorData).position(0);
			
			// Setting the texture flag to 0 makes the shader use the colour attribute instead of a
			// texture.
			GLES20.glUniform1i(dc.getUseTextureHandle(), 0);
			GLES20.glVertexAttribPointer(dc.getPositionHandle(), 4, GLES20.GL_FLOAT, false, 0, vertex);
			GLES20.glVertexAttribPointer(dc.getColorHandle(), 4, GLES20.GL_FLOAT, false, 0, color);		
		
			GLES20.glEnableVertexAttribArray(dc.getPositionHandle());	 
			GLES20.glEnableVertexAttribArray(dc.getColorHandle());
			GLES20.glLineWidth(symbol.getWidth());
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);	
		
			GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, pnts.length/4);
			// Line width and blending are GL state that persists, so they are set back here to
			// avoid affecting later draws.
			GLES20.glLineWidth(1.0f);
		
			GLES20.glDisable(GLES20.GL_BLEND); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void drawLineSymbolToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
	}
	
	/**
	 * `NULL` style draws only the outline. `SOLID` draws the outline and then the fill, so the
	 * fill blends over it. Other fill styles draw nothing. The outline goes through
	 * `drawLineGraphic`, so an outline that is not a `SimpleLineSymbol`, or has style `NULL`, adds
	 * nothing.
	 */
	public void drawPolygonGl(Graphic graphic, RenderContext dc) {
		try {
			GeoPolygon polygon = (GeoPolygon) graphic.getGeometry();
			GeoLineString shell = polygon.getExteriorRing();
			SimpleFillSymbol symbol = (SimpleFillSymbol) graphic.getSymbol();
			SimpleFillSymbol.STYLE style = symbol.getStyle();
			
			switch (style) {
				case NULL:
				{
					LineSymbol outline = symbol.getOutline();
					if (outline != null) {
						drawLineGraphic(new Graphic(shell, outline), dc);
					}
					break;				
				}
				case SOLID:
				{
					LineSymbol outline = symbol.getOutline();
					if (outline != null) {
						drawLineGraphic(new Graphic(shell, outline), dc);
					}
					
					double[] _vertexes = polygon.getVertexes();
					if (_vertexes == null) {
						// A `return` inside the switch leaves the whole method, skipping the fill.
						return;
					}

					// The projected copy has 4 floats per vertex, in the same layout as the line
					// path.
					float vertexes[] = MapUtils.projectPointsCopy(_vertexes, dc.getCenterX(), dc.getCenterY(), dc.getResolution());
					if (vertexes == null) {
						return;
					}
					
					FloatBuffer vertex = ByteBuffer.allocateDirect(vertexes.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					int num = vertexes.length / 4;
					float[] colorData = new float[num * 4];
					FloatBuffer color = ByteBuffer.allocateDirect(colorData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					int offsetC = 0;
					
					
					int c = symbol.getColor();
					float r = Color.red(c) / 255.f;
					float g = Color.green(c) / 255.f;
					float b = Color.blue(c) / 255.f;
					float a = Color.alpha(c) / 255.f;
					
					for (int i = 0; i < num; i++) {
						offsetC = i * 4;
						colorData[offsetC] = r; 
						colorData[offsetC + 1] = g; 
						colorData[offsetC + 2] = b; 
						colorData[offsetC + 3] = a;
					}
					
					vertex.put(vertexes).position(0);
					color.put(colorData).position(0);
					
					GLES20.glUniform1i(dc.getUseTextureHandle(), 0);
					GLES20.glVertexAttribPointer(dc.getPositionHandle(), 4, GLES20.GL_FLOAT, false, 0, vertex);
					GLES20.glVertexAttribPointer(dc.getColorHandle(), 4, GLES20.GL_FLOAT, false, 0, color);		
				
					GLES20.glEnableVertexAttribArray(dc.getPositionHandle());	 
					GLES20.glEnableVertexAttribArray(dc.getColorHandle());
					GLES20.glEnable(GLES20.GL_BLEND);
					GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);	
				
					// `GL_TRIANGLES` treats every three vertices as one triangle; a count that is
					// not a multiple of 3 leaves the extra vertices undrawn.
					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexes.length / 4);	
					GLES20.glDisable(GLES20.GL_BLEND); 
					
					break;					
				}
				default:
					break;
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void drawPolygonOutlineToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
		try {
			GeoPolygon polygon = (GeoPolygon) graphic.getGeometry();
			polygon.getExteriorRing();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void drawPlaceholder(Graphic graphic, RenderContext dc) {
		
	}
	
	public void drawPlaceholderToCanvas(Graphic graphic, Canvas canvas, RenderContext dc, double left, double top) {
		
	}
			
	/**
	 * Projects the point to x, y, z, w, needing at least 4 values, and spreads the marker box
	 * around it using the anchor fractions. Here y grows upward. A point at (100, 200), size 20×10
	 * and anchor (0.5, 1) gives left 90, right 110, top 210 and bottom 200; an offset of (0, 5)
	 * moves top to 215 and bottom to 205. Width and height are not scaled by density here.
	 */
	public float[] getMarkerVertexes(Graphic graphic, MapContext context) {
		GeoPoint point = (GeoPoint) graphic.getGeometry();
		float[] pnts = MapUtils.projectPoint(point, context.getCenterX(), context.getCenterY(), context.getResolution());
		if (pnts == null || pnts.length < 4) {
			return null;
		}
		
		SimpleMarkerSymbol symbol = (SimpleMarkerSymbol) graphic.getSymbol();
		float w = symbol.getWidth();
		float h = symbol.getHeight();
		float anchorU = symbol.getAnchorU();
		float anchorV = symbol.getAnchorV();
		
		float left = 0;
		float top = 0;
		float right = 0;
		float bottom = 0;
		float offsetX = symbol.getOffsetX();
		float offsetY = symbol.getOffsetY();
		
		// `pnts` is read after `MatrixStack.transformPoints(pnts)`, so for non-flat symbols the
		// corners are built from the point as it is after that call. The corner formulas are the
		// same in both branches.
		if (!symbol.isFlat()) {
			MatrixStack.transformPoints(pnts);
			
			left = pnts[0] - w * anchorU;
			top = pnts[1] + h * anchorV;
			right = pnts[0] + w * (1 - anchorU);
			bottom = pnts[1] - h * (1 - anchorV);
		} else {
			left = pnts[0] - w * anchorU;
			top = pnts[1] + h * anchorV;
			right = pnts[0] + w * (1 - anchorU);
			bottom = pnts[1] - h * (1 - anchorV);
		}
		
		left += offsetX;
		right += offsetX;
		top += offsetY;
		bottom += offsetY;
		
		// Corners run top-left, bottom-left, bottom-right, top-right; `getSymbolRegion` traces
		// them in this order. Every corner copies the projected point's z and w.
		float[] vertexData = new float[4 * 4];
		float z = pnts[2];
		
		vertexData[0] = left;
		vertexData[1] = top;
		vertexData[2] = z;
		vertexData[3] = pnts[3];
		vertexData[4] = left;
		vertexData[5] = bottom;
		vertexData[6] = z;
		vertexData[7] = pnts[3];
		vertexData[8] = right;
		vertexData[9] = bottom;
		vertexData[10] = z;
		vertexData[11] = pnts[3];
		vertexData[12] = right;
		vertexData[13] = top;
		vertexData[14] = z;
		vertexData[15] = pnts[3];
		
		return vertexData;
	}
	
	/**
	 * Same quad layout as `getMarkerVertexes`, with two differences. It returns null for a missing
	 * or recycled picture. Its size is scaled by density, so 32×32 at density 1.5 becomes 48×48.
	 */
	public float[] getPictureVertexes(Graphic graphic, MapContext context) {
		PictureMarkerSymbol symbol = (PictureMarkerSymbol) graphic.getSymbol();
		BitmapDescriptor picture = symbol.getPicture();
		if (picture == null || picture.isRecycled()) {
			return null;
		}
		
		GeoPoint point = (GeoPoint) graphic.getGeometry();
		float[] pnts = MapUtils.projectPoint(point, context.getCenterX(), context.getCenterY(), context.getResolution());
		if (pnts == null || pnts.length < 4) {
			return null;
		}
	
		double density = context.getDensity();
		float w = (float) (symbol.getWidth() * density);
		float h = (float) (symbol.getHeight() * density);
		float anchorU = symbol.getAnchorU();
		float anchorV = symbol.getAnchorV();
		
		float left = 0;
		float top = 0;
		float right = 0;
		float bottom = 0;
		float offsetX = symbol.getOffsetX();
		float offsetY = symbol.getOffsetY();
		
		if (!symbol.isFlat()) {
			MatrixStack.transformPoints(pnts);
			
			left = pnts[0] - w * anchorU;
			top = pnts[1] + h * anchorV;
			right = pnts[0] + w * (1 - anchorU);
			bottom = pnts[1] - h * (1 - anchorV);
		} else {
			left = pnts[0] - w * anchorU;
			top = pnts[1] + h * anchorV;
			right = pnts[0] + w * (1 - anchorU);
			bottom = pnts[1] - h * (1 - anchorV);
		}
		
		left += offsetX;
		right += offsetX;
		top += offsetY;
		bottom += offsetY;
		
		
		float[] vertexData = new float[4 * 4];
		float z = pnts[2];
		
		vertexData[0] = left;
		vertexData[1] = top;
		vertexData[2] = z;
		vertexData[3] = pnts[3];
		vertexData[4] = left;
		vertexData[5] = bottom;
		vertexData[6] = z;
		vertexData[7] = pnts[3];
		vertexData[8] = right;
		vertexData[9] = bottom;
		vertexData[10] = z;
		vertexData[11] = pnts[3];
		vertexData[12] = right;
		vertexData[13] = top;
		vertexData[14] = z;
		vertexData[15] = pnts[3];
		
		return vertexData;
	}
	
	/**
	 * Same quad layout, sized by symbol width and height times density; null or empty text gives
	 * null. It also resets the shared paint and configures it for the label's size, colour and
	 * typeface. Any paint state a caller set earlier is lost.
	 */
	public float[] getTextVertexes(Graphic graphic, MapContext context) {
		GeoPoint point = (GeoPoint) graphic.getGeometry();
		float[] pnts = MapUtils.projectPoint(point, context.getCenterX(), context.getCenterY(), context.getResolution());
		if (pnts == null || pnts.length < 4) {
			return null;
		}
		
		TextSymbol symbol = (TextSymbol) graphic.getSymbol();
		String text = symbol.getText();
		if (text == null || text.length() <= 0) {
			return null;
		}
		
		paint.reset();
		double density = context.getDensity();
		
		float fontSize = (float) (symbol.getSize() * density);
		paint.setTextSize(fontSize);
		paint.setColor(symbol.getColor());
		paint.setTypeface(symbol.getTypeface());
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		
		float anchorU = symbol.getAnchorU();
		float anchorV = symbol.getAnchorV();			
		float left = 0.f;
		float top = 0.f;
		float right = 0.f;
		float bottom = 0.f;
		float w = (float) (symbol.getWidth() * density);
		float h =  (float) (symbol.getHeight() * density);
		
		if (!symbol.isFlat()) {
			MatrixStack.transformPoints(pnts);
			
			left = pnts[0] - w * anchorU;
			top = pnts[1] + h * anchorV;
			right = pnts[0] + w * (1 - anchorU);
			bottom = pnts[1] - h * (1 - anchorV);
		} else {
			left = pnts[0] - w * anchorU;
			top = pnts[1] + h * anchorV;
			right = pnts[0] + w * (1 - anchorU);
			bottom = pnts[1] - h * (1 - anchorV);
		}
		
		float offsetX = symbol.getOffsetX();
		float offsetY = symbol.getOffsetY();
		left += offsetX;
		right += offsetX;
		top += offsetY;
		bottom += offsetY;

		float[] vertexData = new float[4 * 4];
		float z = pnts[2];
		
		vertexData[0] = left;
		vertexData[1] = top;
		vertexData[2] = z;
		vertexData[3] = pnts[3];
		vertexData[4] = left;
		vertexData[5] = bottom;
		vertexData[6] = z;
		vertexData[7] = pnts[3];
		vertexData[8] = right;
		vertexData[9] = bottom;
		vertexData[10] = z;
		vertexData[11] = pnts[3];
		vertexData[12] = right;
		vertexData[13] = top;
		vertexData[14] = z;
		vertexData[15] = pnts[3];
		
		return vertexData;
	}
	
	public float[] getLineGraphicVertexes(Graphic graphic, MapContext context) {
		GeoLineString line = (GeoLineString) graphic.getGeometry();
		return getLineVertexes(line, context);
	}
	
	/**
	 * Returns the projected coordinates at 4 floats per vertex. It can be null, and every caller
	 * here checks for that.
	 */
	public float[] getLineVertexes(GeoLineString lineString, MapContext context) {
		return MapUtils.projectCoordinates(lineString.getCoordinates(), context.getCenterX(), context.getCenterY(), context.getResolution());
	}
	
	/**
	 * Builds the same shell-minus-holes region as `getPolygonRegion`, but also skips invalid
	 * shells and holes. It then turns the result into a triangle list. The positions are the
	 * region's integer rectangle corners in the centred screen frame, clipped to the screen, with
	 * z = 0 and w = 1.
	 */
	public float[] getPolygonVertexes(GeoPolygon polygon, RenderContext dc) {
		if (polygon == null || !polygon.isValid()) {
			return null;
		}
		
		GeoLinearRing shell = (GeoLinearRing) polygon.getExteriorRing();
		if (shell == null || !shell.isValid()) {
			return null;
		}
		
		Region region = getRingRegion(shell, dc);
		Region holeRegion = null;
		GeoLinearRing hole = null;
		int num = polygon.getNumInteriorRing();
		for (int i = 0; i < num; i++) {
			hole = (GeoLinearRing) polygon.getInteriorRingN(i);
			if (hole != null && hole.isValid()) {
				holeRegion = getRingRegion(hole, dc);
				if (holeRegion != null) {
					region.op(region, holeRegion, Region.Op.DIFFERENCE);
				}
			}
		}
		
		return parseRegionVertexes(region);
	}
	
	/**
	 * Writes the id straight into the graphic's field; a null graphic is ignored.
	 */
	public void assignGraphicId(Graphic graphic, long id) {
		if (graphic != null) {
			graphic.id = id;
		}
	}
	
	// Reads the rectangles out of Region.toString() and turns each into two triangles (x, y, z, w per vertex).
	private float[] parseRegionVertexes(Region region) {
		if (region == null) {
			return null;
		}
		
		// Everything after "SkRegion(" is read as parenthesised groups of four comma-separated
		// numbers, and the final character is dropped. For example,
		// "SkRegion((0,0,10,5)(2,5,8,9))" yields the groups "0,0,10,5" and "2,5,8,9". Text without
		// the prefix gives null.
		String str = region.toString();
		String skRegion = "SkRegion(";
		int index = str.indexOf(skRegion);
		
		if (index == -1) {
			return null;
		}
		
		index += skRegion.length();
		
		str = str.substring(index, str.length() - 1);
		int offset = 0;
		ArrayList<String> strings = new ArrayList<String>();
		int start = 0;
		int end = 0;
		
		// Collects each "(...)" group in order and stops at the first missing parenthesis. Text
		// outside the parentheses is skipped.
		while (true) {
			start = str.indexOf('(', offset);
			if (start == -1) {
				break;
			}
			
			end = str.indexOf(')', start);
			if (end == -1) {
				break;
			}
			
			strings.add(str.substring(start + 1, end));
			offset = end + 1;
		}

		// Each rectangle becomes two triangles, so 6 vertices of 4 floats; two rectangles need 48
		// floats.
		float[] vertexes = new float[strings.size() * 6 * 4];
		float left = 0.f;
		float top = 0.f;
		float right = 0.f;
		float bottom = 0.f;
		String sub = null;
		
		int counter = 0;
		for (String s : strings) {
			start = 0;
			end = s.indexOf(',', start);
			
			// One malformed group makes the whole result null, not a partial list.
			if (end == -1) {
				return null;
			}
			sub = s.substring(start, end);
			left = Float.parseFloat(sub);
			
			start = end + 1;
			end = s.indexOf(',', start);
			if (end == -1) {
				return null;
			}
			sub = s.substring(start, end);
			top = Float.parseFloat(sub);

			start = end + 1;
			end = s.indexOf(',', start);
			if (end == -1) {
				return null;
			}
			sub = s.substring(start, end);
			right = Float.parseFloat(sub);
			
			start = end + 1;
			// The fourth number runs to the end of the group; it has no trailing comma.
			end = s.length();
			sub = s.substring(start, end);
			bottom = Float.parseFloat(sub);
			
			// The first triangle is (L,T), (L,B), (R,B) and the second is (R,B), (R,T), (L,T).
			// Together they cover the rectangle for `GL_TRIANGLES`.
			offset = counter * 6 * 4;
			vertexes[offset] = left;
			vertexes[offset + 1] = top;
			vertexes[offset + 2] = 0.f;
			vertexes[offset + 3] = 1.f;
			vertexes[offset + 4] = left;
			vertexes[offset + 5] = bottom;
			vertexes[offset + 6] = 0.f;
			vertexes[offset + 7] = 1.f;
			vertexes[offset + 8] = right;
			vertexes[offset + 9] = bottom;
			vertexes[offset + 10] = 0.f;
			vertexes[offset + 11] = 1.f;
			
			vertexes[offset + 12] = right;
			vertexes[offset + 13] = bottom;
			vertexes[offset + 14] = 0.f;
			vertexes[offset + 15] = 1.f;
			vertexes[offset + 16] = right;
			vertexes[offset + 17] = top;
			vertexes[offset + 18] = 0.f;
			vertexes[offset + 19] = 1.f;
			vertexes[offset + 20] = left;
			vertexes[offset + 21] = top;
			vertexes[offset + 22] = 0.f;
			vertexes[offset + 23] = 1.f;
			
			counter++;
		}
		
		
		return vertexes;
	}
}
