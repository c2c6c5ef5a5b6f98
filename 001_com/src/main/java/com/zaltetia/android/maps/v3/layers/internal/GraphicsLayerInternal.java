/*
 * Draws the graphics of a GraphicsLayer onto a mapsforge map by reusing one Marker, one Polyline,
 * one Polygon and one FixedPixelCircle overlay. For each graphic it rewrites that overlay's paints
 * and coordinates and draws it at once. The frame-level draw stores the bounding box, zoom, canvas
 * and origin in a DrawingContext, asks LayerDelegate for the graphics in view, and dispatches each
 * one by geometry type and then by symbol type. Simple marker symbols are first painted into an
 * Android bitmap, then copied into a mapsforge bitmap that the shared marker shows. Taps and long
 * presses are converted to GeoPoint/PointF and forwarded to the GraphicsLayer. Because the
 * overlays, paints and bitmaps are shared, graphics are drawn strictly one after another, and each
 * overwrites the state left by the previous one.
 */
package com.zaltetia.android.maps.v3.layers.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.GeoCircle;
import com.zaltetia.android.maps.v3.geometry.GeoLineString;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeoPolygon;
import com.zaltetia.android.maps.v3.geometry.Geometry;
import com.zaltetia.android.maps.v3.geometry.GeometryCollection;
import com.zaltetia.android.maps.v3.graphics.BitmapDescriptor;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.layers.GraphicsLayer;
import com.zaltetia.android.maps.v3.layers.LayerDelegate;
import com.zaltetia.android.maps.v3.symbol.LineSymbol;
import com.zaltetia.android.maps.v3.symbol.PictureMarkerSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleMarkerSymbol;
import com.zaltetia.android.maps.v3.symbol.Symbol;
import com.zaltetia.android.maps.v3.symbol.TextSymbol;

import java.util.List;

import org.mapsforge.core.graphics.Display;
import org.mapsforge.core.graphics.FontFamily;
import org.mapsforge.core.graphics.FontStyle;
import org.mapsforge.core.graphics.Position;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.mapelements.MapElementContainer;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.FixedPixelCircle;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polygon;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.model.DisplayModel;

public class GraphicsLayerInternal extends Layer {
	
	/**
	 * Scratch bitmap that simple marker symbols are painted into; it is replaced on each simple
	 * marker and recycled in onDestroy.
	 */
	private Bitmap							bitmap				= null;
	/**
	 * Reused Android canvas; before each use it is pointed at either the scratch bitmap or the
	 * bitmap behind mapsforgeBitmap.
	 */
	private Canvas							canvas				= null;
	private android.graphics.Paint	 		paint				= null;
	private android.graphics.Path			path				= null;
	
	private GraphicsLayer					graphicsLayer		= null;
	
	/**
	 * Bitmap handed to the shared marker; it is created at the first marker's size and rescaled to
	 * each later marker's size.
	 */
	private org.mapsforge.core.graphics.Bitmap	mapsforgeBitmap		= null;
	
	/**
	 * Single reusable overlays; every draw helper reconfigures one of them for the current graphic
	 * and draws it straight away.
	 */
	private org.mapsforge.map.layer.overlay.Marker	marker				= null;
	private org.mapsforge.map.layer.overlay.Polyline polyline 			= null;
	private org.mapsforge.map.layer.overlay.Polygon polygon				= null;
	private FixedPixelCircle						circle				= null;
	
	/**
	 * Foreground and background text paints for TextSymbol graphics, re-set on every text draw.
	 */
	private org.mapsforge.core.graphics.Paint paintFront				= null;
	private org.mapsforge.core.graphics.Paint paintBack				= null;
	
	/**
	 * Frame parameters of the current pass, read by every helper that calls an overlay's draw.
	 */
	private DrawingContext context;
	
	public GraphicsLayerInternal(GraphicsLayer graphicsLayer) {
		this.graphicsLayer	= graphicsLayer;
		
		context				= new DrawingContext();
		
		paint				= new android.graphics.Paint();
		path				= new android.graphics.Path();
		canvas				= new android.graphics.Canvas();
		
		// Overlays start with null bitmaps, coordinates and paints; the draw helpers supply these
		// lazily before each draw.
		marker				= new org.mapsforge.map.layer.overlay.Marker(null, null, 0, 0);
		polyline			= new org.mapsforge.map.layer.overlay.Polyline(null, AndroidGraphicFactory.INSTANCE, true);
		polygon				= new org.mapsforge.map.layer.overlay.Polygon(null, null, AndroidGraphicFactory.INSTANCE, true);
		circle				= new FixedPixelCircle(null, 0, null, null, true);
		
		paintFront			= AndroidGraphicFactory.INSTANCE.createPaint();
		paintBack			= AndroidGraphicFactory.INSTANCE.createPaint();
	}
	
	/**
	 * Fills the context before any graphic is drawn, because every helper passes its fields on to
	 * the overlay it draws.
	 */
	@Override
	public void draw(BoundingBox boundingBox, byte zoomLevel, org.mapsforge.core.graphics.Canvas canvas, Point topLeftPoint) {
		if (graphicsLayer == null) {
			return;
		}
		context.boundingBox = boundingBox;
		context.zoomLevel	= zoomLevel;
		context.canvas		= canvas;
		context.topLeftPoint= topLeftPoint;
		
		// Passes the view as min longitude, min latitude, max longitude, max latitude, plus the
		// display scale factor, so the delegate can choose what to draw.
		List<Graphic> graphics = LayerDelegate.getGraphicsToDraw(graphicsLayer, boundingBox.minLongitude, boundingBox.minLatitude, boundingBox.maxLongitude, boundingBox.maxLatitude, displayModel.getScaleFactor());
		if (graphics != null) {
			for (Graphic g : graphics) {
				draw(g);
			}
		}
	}
	
	/**
	 * GeoPoint takes longitude first, while LatLong stores latitude separately. The layer's return
	 * value decides whether the tap is consumed, and the base class answers only when there is no
	 * layer.
	 */
	@Override
	public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
		if (graphicsLayer != null) {
			return graphicsLayer.onSingleTap(new GeoPoint(tapLatLong.longitude, tapLatLong.latitude), new PointF((float)tapXY.x, (float)tapXY.y));
		}
		return super.onTap(tapLatLong, layerXY, tapXY);
	}

	/**
	 * Releases the four shared overlays and recycles the scratch marker bitmap before the base
	 * cleanup.
	 */
	@Override
	public void onDestroy() {
		marker.onDestroy();
		polyline.onDestroy();
		polygon.onDestroy();
		circle.onDestroy();
		
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public boolean onLongPress(LatLong tapLatLong, Point layerXY, Point tapXY) {
		if (graphicsLayer != null) {
			return graphicsLayer.onLongPress(new GeoPoint(tapLatLong.longitude, tapLatLong.latitude), new PointF((float)tapXY.x, (float)tapXY.y));
		}
		return super.onLongPress(tapLatLong, layerXY, tapXY);
	}

	/**
	 * Passes the display model to the overlays so that they use the same scale factor and tile
	 * size as this layer's own calculations.
	 */
	@Override
	public synchronized void setDisplayModel(DisplayModel displayModel) {
		marker.setDisplayModel(displayModel);
		polyline.setDisplayModel(displayModel);
		polygon.setDisplayModel(displayModel);
		circle.setDisplayModel(displayModel);
		super.setDisplayModel(displayModel);
	}
	
	@Override
	protected void onAdd() {
		super.onAdd();
	}

	@Override
	protected void onRemove() {
		super.onRemove();
	}

	/**
	 * Skips null or hidden graphics, and null, empty or invalid geometry or a null symbol.
	 * Unmatched geometry types draw nothing. Any exception is caught so that the rest of the frame
	 * still draws, and it is printed only in debug mode.
	 */
	private void draw(Graphic graphic) {
		try {
			if (graphic == null || !graphic.isVisible()) {
				return;
			}
			Geometry geo = graphic.getGeometry();
			Symbol symbol = graphic.getSymbol();
			if (geo == null || geo.isEmpty() || !geo.isValid() || symbol == null) {
				return;
			}
			if (geo instanceof GeoPoint) {
				drawMarker(graphic);
			}
			else
			if (geo instanceof GeoLineString) {
				drawLine(graphic);
			}
			else if (geo instanceof GeoPolygon) {
				drawPolygon(graphic);
			}
			else if (geo instanceof GeoCircle) {
				drawCircle(graphic);
			}
			else if (geo instanceof GeometryCollection) {
				drawCollection(graphic);
			}
		}
		catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A point geometry is drawn according to its symbol; any other symbol type draws nothing.
	 */
	private void drawMarker(Graphic graphic) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleMarkerSymbol) {
			drawSimpleMarker(graphic);
		}
		else
		if (symbol instanceof PictureMarkerSymbol) {
			drawPictureMarker(graphic);
		}
		else
		if (symbol instanceof TextSymbol) {
			drawText(graphic);
		}
	}
	
	/**
	 * Symbol width and height are truncated to whole pixels and become the bitmap size.
	 */
	private void drawSimpleMarker(Graphic graphic) {

		SimpleMarkerSymbol symbol	= (SimpleMarkerSymbol)graphic.getSymbol();
		
		int w = (int)(symbol.getWidth());
		int h = (int)(symbol.getHeight());
		// The first call creates the bitmap; later calls swap in a scaled copy of the previous
		// one, which is then wiped by the clear below.
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		else {
			Bitmap b = Bitmap.createScaledBitmap(bitmap, w, h, true);
			bitmap.recycle();
			bitmap = b;
		}
		
		canvas.setBitmap(bitmap);
		// CLEAR mode sets every pixel to fully transparent, removing the previous marker's pixels.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		SimpleMarkerSymbol.STYLE style	= symbol.getStyle();
		SimpleLineSymbol outline = symbol.getOutline();
		
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(symbol.getColor());
		paint.setStyle(Paint.Style.FILL);
		
		// rewind empties the shared path for this shape.
		path.rewind();
		switch (style) {
		case CIRCLE:
			// The radius comes from the width alone: w/2 around the centre.
			path.addCircle(w/2, h/2, w/2, Path.Direction.CCW);
			break;

		// Plus shape made of two bars about 2 px thick through the centre; for w=h=12 the vertical
		// bar spans x 5 to 7.
		case CROSS:
			path.moveTo(0, h/2-1);
			path.lineTo(w/2-1, h/2-1);
			path.lineTo(w/2-1, 0);
			path.lineTo(w/2+1, 0);
			path.lineTo(w/2+1, h/2-1);
			path.lineTo(w, h/2-1);
			path.lineTo(w, h/2+1);
			path.lineTo(w/2+1, h/2+1);
			path.lineTo(w/2+1, h);
			path.lineTo(w/2-1, h);
			path.lineTo(w/2-1, h/2+1);
			path.lineTo(0, h/2+1);
			path.lineTo(0, h/2-1);
			break;

		// Diamond whose corners touch the midpoint of each bitmap edge.
		case DIAMOND:
			path.moveTo(0, h/2);
			path.lineTo(w/2, 0);
			path.lineTo(w, h/2);
			path.lineTo(w/2, h);
			path.lineTo(0, h/2);
			break;

		case SQUARE:
			path.moveTo(0, 0);
			path.lineTo(w, 0);
			path.lineTo(w, h);
			path.lineTo(0, h);
			path.lineTo(0, 0);
			break;

		// X shape traced as one closed outline of two narrow diagonal bands crossing at the
		// centre.
		case X:
			path.moveTo(0, 0);
			path.lineTo(2, 0);
			path.lineTo(w/2, h/2-1);
			path.lineTo(w, 0);
			path.lineTo(w+2, 0);
			path.lineTo(w/2+1, h/2);
			path.lineTo(w+2, h);
			path.lineTo(w, h);
			path.lineTo(w/2, h/2+1);
			path.lineTo(2, h);
			path.lineTo(0, h);
			path.lineTo(w/2-1, h/2);
			path.lineTo(0, 0);
			break;
		}
		
		// The fill is drawn first so that the outline stroke lies on top of it.
		canvas.drawPath(path, paint);
		
		// The outline reuses the same path with the paint switched to stroke; only the SOLID style
		// is stroked, and other styles leave just the fill.
		if (outline != null) {
			SimpleLineSymbol.STYLE outlineStyle = outline.getStyle();
			paint.setStrokeWidth(outline.getWidth());
			paint.setColor(outline.getColor());
			paint.setStyle(Paint.Style.STROKE);
			switch(outlineStyle) {
			case SOLID:
				canvas.drawPath(path, paint);
				break;
			}
		}
		
		// GeoPoint x is longitude and y is latitude, so LatLong is built as (y, x).
		GeoPoint p = (GeoPoint)graphic.getGeometry();
		drawMapsforgeMarker(bitmap, new LatLong(p.getY(), p.getX()), symbol.getAnchorU(), symbol.getAnchorV());
	}
	
	/**
	 * Draws the picture's bitmap through the shared marker, and nothing when the descriptor or its
	 * bitmap is missing. It has its own catch, so a failure here is printed only in debug mode.
	 */
	private void drawPictureMarker(Graphic graphic) {
		try {
			PictureMarkerSymbol symbol = (PictureMarkerSymbol)graphic.getSymbol();
			BitmapDescriptor picture = symbol.getPicture();
			if (symbol.isFlat()) {
				
			}
			if (picture != null && picture.getBitmap() != null) {
				GeoPoint point = (GeoPoint)graphic.getGeometry();
				drawMapsforgeMarker(picture.getBitmap(), new LatLong(point.getY(), point.getX()), symbol.getAnchorU(), symbol.getAnchorV());
			}
		}
		catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The marker takes a mapsforge bitmap, so the Android bitmap is copied into mapsforgeBitmap
	 * after the target is cleared. The offsets move the anchor onto the position from the centred
	 * default: w=40, u=0.5 gives 0; u=0 gives 20, putting the left edge at the point; h=30, v=1
	 * gives -15, putting the bottom at the point.
	 */
	private void drawMapsforgeMarker(Bitmap bitmap, LatLong latLong, float u, float v) {
		if (bitmap != null && latLong != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			if (mapsforgeBitmap == null) {
				mapsforgeBitmap = AndroidGraphicFactory.INSTANCE.createBitmap(w, h);
			}
			else {
				mapsforgeBitmap.scaleTo(w, h);
			}
			canvas.setBitmap(AndroidGraphicFactory.getBitmap(mapsforgeBitmap));
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(bitmap, 0, 0, null);
			
			marker.setBitmap(mapsforgeBitmap);
			marker.setLatLong(latLong);
			marker.setHorizontalOffset((int)(-w*u+w/2));
			marker.setVerticalOffset((int)(-h*v+h/2));
			marker.draw(context.boundingBox, context.zoomLevel, context.canvas, context.topLeftPoint);
		}
	}
	
	/**
	 * Only SimpleLineSymbol is drawn, and its NULL style draws nothing.
	 */
	private void drawLine(Graphic graphic) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleLineSymbol) {
			if (((SimpleLineSymbol)symbol).getStyle().equals(SimpleLineSymbol.STYLE.NULL)) {
				return;
			}
			drawSimpleLine(graphic);
		}
	}
	
	/**
	 * The polyline's stroke paint is created once if missing; its colour, width and style are
	 * re-set on every call.
	 */
	private void drawSimpleLine(Graphic graphic) {
		SimpleLineSymbol symbol	= (SimpleLineSymbol)graphic.getSymbol();
		org.mapsforge.core.graphics.Paint paint = polyline.getPaintStroke();
		if (paint == null) {
			polyline.setPaintStroke(AndroidGraphicFactory.INSTANCE.createPaint());
			paint = polyline.getPaintStroke();
		}
		paint.setColor(symbol.getColor());
		paint.setStrokeWidth(symbol.getWidth());
		paint.setStyle(Style.STROKE);
		
		// The polyline's point list is cleared and then filled with this line's points as
		// (latitude, longitude) before drawing.
		List<LatLong> latLongs = polyline.getLatLongs();
		latLongs.clear();
		GeoPoint point = null;
		GeoLineString line = (GeoLineString)graphic.getGeometry();
		for (int i = 0; i < line.getNumPoints(); i++) {
			point = line.getPointN(i);
			latLongs.add(new LatLong(point.getY(), point.getX()));
		}
		polyline.draw(context.boundingBox, context.zoomLevel, context.canvas, context.topLeftPoint);
	}
	
	private void drawPolygon(Graphic graphic) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleFillSymbol) {
			drawSimplePolygon(graphic);
		}
	}
	
	/**
	 * Fill follows the style: NULL removes the fill paint, SOLID creates it if needed and sets its
	 * colour, and other styles change nothing.
	 */
	private void drawSimplePolygon(Graphic graphic) {
		SimpleFillSymbol symbol	= (SimpleFillSymbol)graphic.getSymbol();
		
		SimpleFillSymbol.STYLE style	= symbol.getStyle();
		
		org.mapsforge.core.graphics.Paint paintFill = null;
		org.mapsforge.core.graphics.Paint paintStroke = null;
		switch (style) {
		case NULL:
			polygon.setPaintFill(null);
			break;
			
		case SOLID:
			paintFill = polygon.getPaintFill();
			if (paintFill == null) {
				polygon.setPaintFill(AndroidGraphicFactory.INSTANCE.createPaint());
				paintFill = polygon.getPaintFill();
			}
			paintFill.setColor(symbol.getColor());
			paintFill.setStyle(Style.FILL);
			break;
			
			default:
		}

		// A missing outline removes the stroke paint, so the previous graphic's outline is not
		// reused.
		LineSymbol outlineSymbol = symbol.getOutline();
		if (outlineSymbol != null) {
			paintStroke = polygon.getPaintStroke();
			if (paintStroke == null) {
				polygon.setPaintStroke(AndroidGraphicFactory.INSTANCE.createPaint());
				paintStroke = polygon.getPaintStroke();
			}
			paintStroke.setColor(outlineSymbol.getColor());
			paintStroke.setStrokeWidth(outlineSymbol.getWidth());
			paintStroke.setStyle(Style.STROKE);
		}
		else {
			polygon.setPaintStroke(null);
		}
		
		// Only the exterior ring's coordinates are copied into the polygon, with Coordinate y as
		// latitude and x as longitude.
		List<LatLong> latLongs = polygon.getLatLongs();
		latLongs.clear();
		GeoPolygon geoPolygon = (GeoPolygon)graphic.getGeometry();
		GeoLineString shell = geoPolygon.getExteriorRing();
		Coordinate coord = null;
		for (int i = 0; i < shell.getNumPoints(); i++) {
			coord = shell.getCoordinateN(i);
			latLongs.add(new LatLong(coord.y, coord.x));
		}
		polygon.draw(context.boundingBox, context.zoomLevel, context.canvas, context.topLeftPoint);
	}
	
	/**
	 * A circle geometry is drawn only with a SimpleFillSymbol.
	 */
	private void drawCircle(Graphic graphic) {
		Symbol symbol = graphic.getSymbol();
		if (symbol instanceof SimpleFillSymbol) {
			drawSimpleCircle(graphic);
		}
	}
	
	/**
	 * Paints are configured the same way as for polygons.
	 */
	private void drawSimpleCircle(Graphic graphic) {
		SimpleFillSymbol symbol	= (SimpleFillSymbol)graphic.getSymbol();
		
		SimpleFillSymbol.STYLE style	= symbol.getStyle();
		
		org.mapsforge.core.graphics.Paint paintFill = null;
		org.mapsforge.core.graphics.Paint paintStroke = null;
		switch (style) {
		case NULL:
			circle.setPaintFill(null);
			break;
			
		case SOLID:
			paintFill = circle.getPaintFill();
			if (paintFill == null) {
				circle.setPaintFill(AndroidGraphicFactory.INSTANCE.createPaint());
				paintFill = circle.getPaintFill();
			}
			paintFill.setColor(symbol.getColor());
			paintFill.setStyle(Style.FILL);
			break;
			
			default:
		}

		LineSymbol outlineSymbol = symbol.getOutline();
		if (outlineSymbol != null) {
			paintStroke = circle.getPaintStroke();
			if (paintStroke == null) {
				circle.setPaintStroke(AndroidGraphicFactory.INSTANCE.createPaint());
				paintStroke = circle.getPaintStroke();
			}
			paintStroke.setColor(outlineSymbol.getColor());
			paintStroke.setStrokeWidth(outlineSymbol.getWidth());
			paintStroke.setStyle(Style.STROKE);
		}
		else {
			circle.setPaintStroke(null);
		}
		
		// The radius is added to the centre latitude, so it is measured in degrees of latitude.
		// Its pixel length at this zoom is divided by the scale factor. With 100 px per degree,
		// scale factor 2 and radius 0.5, the difference is 50 px and the radius set is 25.
		GeoCircle geoCircle = (GeoCircle)graphic.getGeometry();
		circle.setLatLong(new LatLong(geoCircle.getCenter().y, geoCircle.getCenter().x));
		int centerPixelY = (int)MercatorProjection.latitudeToPixelY(geoCircle.getCenter().y, context.zoomLevel, displayModel.getTileSize());
		int edgePixelY = (int)MercatorProjection.latitudeToPixelY(geoCircle.getCenter().y+geoCircle.getRadius(), context.zoomLevel, displayModel.getTileSize());
		circle.setRadius(Math.abs(edgePixelY-centerPixelY)/displayModel.getScaleFactor());
		circle.draw(context.boundingBox, context.zoomLevel, context.canvas, context.topLeftPoint);
	}
	
	/**
	 * Converts the point to absolute pixel coordinates at the current zoom, then shifts it by
	 * anchor times symbol size plus the offset. A text container is built each call and drawn at
	 * once; Display.ALWAYS, priority 0 and a maximum width of twice the symbol width are passed.
	 */
	private void drawText(Graphic graphic) {
		GeoPoint point = (GeoPoint)graphic.getGeometry();
		TextSymbol symbol = (TextSymbol)graphic.getSymbol();
		paintFront.setColor(symbol.getColor());
		paintFront.setTextSize(symbol.getSize());
		paintFront.setTypeface(FontFamily.DEFAULT, FontStyle.NORMAL);
		paintBack.setColor(symbol.getBgColor());
		paintBack.setTextSize(symbol.getSize());
		paintBack.setTypeface(FontFamily.DEFAULT, FontStyle.NORMAL);
		
		long mapSize = MercatorProjection.getMapSize(context.zoomLevel, displayModel.getTileSize());
		double pixelX = MercatorProjection.longitudeToPixelX(point.getX(), mapSize);
		double pixelY = MercatorProjection.latitudeToPixelY(point.getY(), mapSize);
		pixelX = pixelX-symbol.getAnchorU()*symbol.getWidth()+symbol.getOffsetX();
		pixelY = pixelY-symbol.getAnchorV()*symbol.getHeight()+symbol.getOffsetY();
		MapElementContainer textContainer = AndroidGraphicFactory.INSTANCE.createPointTextContainer(new Point(pixelX, pixelY), Display.ALWAYS, 0, symbol.getText(), paintFront, paintBack, null, Position.BELOW_RIGHT, (int)(symbol.getWidth()*2));
		textContainer.draw(context.canvas, context.topLeftPoint, null);
	}
	
	/**
	 * Each member is wrapped in a new Graphic carrying the collection's symbol and sent back
	 * through draw, so nested collections recurse and a failing member is caught without stopping
	 * the others.
	 */
	private void drawCollection(Graphic graphic) {
		Geometry geo = graphic.getGeometry();
		Symbol symbol = graphic.getSymbol();
		int num = geo.getNumGeometries();
		Geometry geo_n = null;
		Graphic newGraphic = null;
		for (int i = 0; i < num; i++) {
			geo_n = geo.getGeometryN(i);
			newGraphic = new Graphic(geo_n, symbol);
			draw(newGraphic);
		}
	}

	
	/**
	 * Holds the arguments of the current frame-level draw call; its fields are meaningful only
	 * while that call runs.
	 */
	private class DrawingContext{
		BoundingBox boundingBox;
		byte zoomLevel;
		org.mapsforge.core.graphics.Canvas canvas;
		Point topLeftPoint;
	}
}
