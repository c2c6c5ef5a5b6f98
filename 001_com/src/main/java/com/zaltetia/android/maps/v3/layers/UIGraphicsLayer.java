/*
 * Lets a user draw a point, polyline, polygon, circle, rectangle or freehand stroke on a map
 * graphics layer, and reports the result as text to a listener. beginDraw picks a mode only while
 * the layer is idle and locks map rotation and tilt. endDraw reports, optionally erases, unlocks
 * the map and returns to DRAW_NULL, so each drawing must be closed before another mode can start.
 * Tap-driven modes rebuild graphicToDraw on every onSingleTap and keep vertex markers in graphics.
 * Freehand mode lays a full-size view over the map; when the finger lifts, the stroke's pixels are
 * projected through mapViewProjection and classified as a point, a line or a closed polygon.
 */
package com.zaltetia.android.maps.v3.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;

import com.zaltetia.android.maps.v3.MapView;
import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoCircle;
import com.zaltetia.android.maps.v3.geometry.GeoLineString;
import com.zaltetia.android.maps.v3.geometry.GeoLinearRing;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeoPolygon;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.graphics.Circle;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.symbol.FillSymbol;
import com.zaltetia.android.maps.v3.symbol.LineSymbol;
import com.zaltetia.android.maps.v3.symbol.MarkerSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleMarkerSymbol;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.util.MapViewProjection;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public final class UIGraphicsLayer extends GraphicsLayer {
	//定义绘图模式
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public enum MODE{
		/**
		 * 空模式
		 */
		DRAW_NULL,
		/**
		 * 绘点模式
		 */
		DRAW_POINT,
		/**
		 * 绘线模式
		 */
		DRAW_POLYLINE,
		/**
		 * 绘面模式
		 */
		DRAW_POLYGON,
		/**
		 * 绘圆模式
		 */
		DRAW_CIRCLE,
		/**
		 * 绘矩模式
		 */
		DRAW_ENVELOPE,
		/**
		 * 绘画模式
		 */
		DRAW_PAINT
	}
	
	/**
	 * Overlay used only in DRAW_PAINT. It keeps the stroke both as a Path for live drawing and as
	 * screen pixels in points, which onFinishDrawPaint turns into map geometry.
	 */
	private class UIView extends View{
		private Path path;
		private ArrayList<Point> points;
		private GeometryFactory jtsGeometryFactory;

		public UIView(Context context) {
			super(context);
			setDrawingCacheEnabled(false);		
			path = new Path();
			points = new ArrayList<Point>();
			jtsGeometryFactory = new GeometryFactory();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Draws only the stroke in progress. Finished geometry is drawn by the layer, because
			// onFinishDrawPaint rewinds the path.
			canvas.drawPath(path, polylinePaint);
			super.onDraw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returns true for every event in every mode, so while the overlay is attached it
			// consumes touches that would otherwise reach the map. Only DRAW_PAINT acts on them.
			switch (mode) {
			case DRAW_PAINT:
				onTouchEvent_drawPaint(event);
				break;
			}
			invalidate();
			return true;
		}

		public void reset(){
			// Called from beginDraw and on ACTION_CANCEL, so a new or cancelled stroke starts with
			// no leftover path segments or pixels.
			path.rewind();
			points.clear();
		}

		private void onFinishDrawPaint(){
			// With no collected points, for example after ACTION_CANCEL, nothing is built or
			// reported.
			if(points.size() <= 0){
				return;
			}

			//首尾点距离小于50且范围大于50时为Polygon
			RectF bounds = new RectF();
			path.computeBounds(bounds, false);  
			// Bounds are taken before the rewind, because rewinding empties the path and also
			// clears the live stroke from the overlay.
			path.rewind();
			int type = -1;  

			// A single touch point, a tap without movement, becomes type 0, a point.
			if(points.size()==1){
				type = 0;
			}else{
				double endpointDistance = Math.hypot(points.get(0).x - points.get(points.size()-1).x, points.get(0).y - points.get(points.size()-1).y); 
				// Treated as a closed shape when the stroke's ends are under 50 px apart but its
				// bounding box spans more than 50 px. For example, a stroke from (100,100) to
				// (120,130) has the distance ≈ 36; with a 200 px wide box it becomes a polygon. A
				// polygon needs at least three touch points, since with two points the box is no
				// wider than the distance.
				if(endpointDistance < 50 && Math.max(bounds.width(), bounds.height()) > 50){
					type = 2;
				}else{
					type = 1;
				}
			}

			String wkt = null;
			LatLong latLong = null;
			com.vividsolutions.jts.geom.Coordinate[] coordinates = null;
			switch (type) {
			case 0:
				// Pixels are projected to lat/long only at stroke end, and JTS coordinates are
				// ordered longitude, latitude.
				latLong = mapViewProjection.fromPixels(points.get(0).x, points.get(0).y);
				wkt = jtsGeometryFactory.createPoint(new com.vividsolutions.jts.geom.Coordinate(latLong.longitude, latLong.latitude)).toText();	
				// With a positive buffer radius the point is shown as a circle of that radius.
				// With zero or below no graphic is added, and only the WKT is reported.
				if(bufferRadius > 0){
					graphics.add(new Circle(new GeoPoint(new Coordinate(latLong.longitude, latLong.latitude)), bufferRadius,
							fillSymbol.getColor(), lineSymbol.getColor(), (int)lineSymbol.getWidth()));

				}
				break;
			case 1:
				coordinates = new com.vividsolutions.jts.geom.Coordinate[points.size()];
				int index = 0;
				for (Point p : points){
					latLong = mapViewProjection.fromPixels(p.x, p.y);
					coordinates[index] = new com.vividsolutions.jts.geom.Coordinate(latLong.longitude, latLong.latitude);
					index ++;
				}
				// Only reached with two or more points, which a JTS line string needs.
				LineString ls = jtsGeometryFactory.createLineString(coordinates);
				wkt = ls.toText();
				// The JTS buffer distance is in the coordinates' own units, degrees here. The
				// buffered area is added to graphics before the line itself.
				if(bufferRadius > 0){
					graphics.add(new Graphic(com.zaltetia.android.maps.v3.geometry.Geometry.fromJTSGeometry(ls.buffer(bufferRadius)), fillSymbol));					
				}
				graphics.add(new Graphic(com.zaltetia.android.maps.v3.geometry.Geometry.fromJTSGeometry(ls), lineSymbol));
				break;
			case 2:
				// One slot more than the points, so the ring can be closed by repeating the first
				// coordinate, as JTS requires. Three points give four coordinates, the smallest
				// valid ring.
				coordinates = new com.vividsolutions.jts.geom.Coordinate[points.size()+1];
				index = 0;
				for (Point p : points){
					latLong = mapViewProjection.fromPixels(p.x, p.y);
					coordinates[index] = new com.vividsolutions.jts.geom.Coordinate(latLong.longitude, latLong.latitude);
					index ++;
				}
				coordinates[index] = coordinates[0];
				Polygon jtsPolygon = jtsGeometryFactory.createPolygon(coordinates);
				wkt = jtsPolygon.toText();
				graphics.add(new Graphic(com.zaltetia.android.maps.v3.geometry.Geometry.fromJTSGeometry(jtsPolygon), fillSymbol));
				// A fill graphic and a separate outline from the exterior ring are both kept, so
				// the polygon shows both fillSymbol and lineSymbol.
				graphics.add(new Graphic(com.zaltetia.android.maps.v3.geometry.Geometry.fromJTSGeometry(jtsPolygon.getExteriorRing()), lineSymbol));
				break;
			}

			mapView.getMap().refreshMap();

			if(onPaintFinishedListener != null){
				onPaintFinishedListener.onPaintFinished(wkt, bufferRadius);
			}	

			points.clear();
			// graphics holds only this stroke's results because ACTION_DOWN emptied it, so the
			// whole list is added to the layer in one call.
			Graphic[] graphicArray = new Graphic[graphics.size()];
			addGraphics(graphics.toArray(graphicArray));
		}

		private void onTouchEvent_drawPaint(MotionEvent event){
			switch (event.getAction()) {  
			case MotionEvent.ACTION_DOWN: 
				// Each new stroke first removes the previous stroke's graphics, so only the latest
				// painted shape stays on the layer.
				removeGraphicPainted();
				path.moveTo(event.getX(), event.getY());
				// Positions are truncated to int pixels. The same points feed both the shape
				// classifier and the projection.
				points.add(new Point((int)event.getX(), (int)event.getY()));
				break;  
			case MotionEvent.ACTION_MOVE:  
				path.lineTo(event.getX(), event.getY());
				points.add(new Point((int)event.getX(), (int)event.getY()));
				break;  
			case MotionEvent.ACTION_UP:    
				onFinishDrawPaint();
				break;  
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture discards the stroke without reporting anything.
				reset();
				break;
			default:  
				break;  
			}
		}
	}

	private MODE mode;
	private MapView mapView;
	//绘画类
	private Paint polylinePaint;
	/**
	 * Read only in paint mode: the buffer distance for lines and the circle radius for single
	 * points. At zero or below, no buffer graphic is added.
	 */
	private double bufferRadius; //默认为0
	/**
	 * Affects vertex and corner markers in the tap-driven modes only.
	 */
	private boolean isShowPathNodes = true;
	/**
	 * Stays null when the layer has no MapView, and paint mode then shows no overlay.
	 */
	private UIView uiView = null;
	private OnPaintFinishedListener onPaintFinishedListener;
	private SimpleLineSymbol lineSymbol;
	private MarkerSymbol markerSymbol;
	private SimpleFillSymbol fillSymbol;
	//画线和面时顶点集
	private CopyOnWriteArrayList<Graphic> graphics;
	//正在画图形
	private Graphic graphicToDraw;
	//画矩形时第一个点
	private GeoPoint firstP;
	//画矩形时第二个点
	private Graphic secondNode;
	//屏幕坐标转地理点
	MapViewProjection mapViewProjection = null;

	public UIGraphicsLayer(MapView mapView){
		this(mapView, null, null);
	}

	public UIGraphicsLayer(MapView mapView, SpatialReference spatialReference, 
			Envelope initExtent){
		super(spatialReference, initExtent);
		mode = MODE.DRAW_NULL;
		this.mapView = mapView;
		// Without a MapView no overlay is created, and beginDraw and endDraw then return at once.
		if(mapView != null)
			uiView = new UIView(mapView.getContext());
		polylinePaint = new Paint();
		polylinePaint.setAntiAlias(true);	
		graphics = new CopyOnWriteArrayList<Graphic>();
	}

	@Override
	protected void initLayer() {
		super.initLayer();
		// The projection needs the mapsforge view that super.initLayer sets up. Until this runs,
		// mapViewProjection is null, and onFinishDrawPaint depends on it.
		mapViewProjection = new MapViewProjection(mapsforgeMapView);
	}

	/**
	 * 
	 * @param mode 绘图模式
	 */
	public void beginDraw(MODE mode){
		// Ignored while another mode is active. Only endDraw puts mode back to DRAW_NULL, so it
		// must run before the next beginDraw.
		if(mapView == null || mapView.getMap() == null)
			return;
		if(!this.mode.equals(MODE.DRAW_NULL))
			return;

		// Default black symbols are created only when none were set, so symbols set before
		// beginDraw are kept.
		if(lineSymbol == null)
			lineSymbol = new SimpleLineSymbol(Color.BLACK, 3.0f);
		if(fillSymbol == null)
			fillSymbol = new SimpleFillSymbol(Color.BLACK);
		if(markerSymbol == null)
			markerSymbol = new SimpleMarkerSymbol(Color.BLACK, 10, SimpleMarkerSymbol.STYLE.SQUARE);

		this.mode = mode;

		//设置地图不可旋转
		mapView.getMap().setRotatableByGesture(false);
		//设置地图不可鸟瞰
		mapView.getMap().setTiltableByGesture(false);

		switch (mode) {
		case DRAW_PAINT:
			if(uiView != null){
				// The stroke paint copies the line symbol here, so a later setLineSymbol changes
				// the live stroke only from the next beginDraw.
				polylinePaint.setStrokeWidth(lineSymbol.getWidth());
				polylinePaint.setStyle(Paint.Style.STROKE);	
				polylinePaint.setColor(lineSymbol.getColor());		
				uiView.reset();

				// Added last, the overlay fills the map view and draws on top, taking touches
				// until endDraw removes it.
				mapView.addView(uiView,
						new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
								TableLayout.LayoutParams.MATCH_PARENT) );   
			}

			//设置地图不可平移
			mapView.getMap().setPannableByGesture(false);
			// Panning stays off because stored pixels are projected using the map's position at
			// stroke end, so the map must not move during a stroke.
			break;
		}
	}

	/**
	 * 
	 * @param erase 是否清除已绘图形
	 */
	public void endDraw(boolean erase){
		if(mapView == null || mapView.getMap() == null)
			return;

		//设置地图可旋转
		mapView.getMap().setRotatableByGesture(true);
		//设置地图可鸟瞰
		mapView.getMap().setTiltableByGesture(true);

		String wkt = null;


		switch (mode) {
		case DRAW_POINT:
		case DRAW_POLYLINE:
		case DRAW_POLYGON:
		case DRAW_CIRCLE:
		case DRAW_ENVELOPE:
			// Tap-driven modes report here, with the WKT of the drawn geometry. Paint mode
			// reports at the end of each stroke.
			if(onPaintFinishedListener != null && graphicToDraw != null){
				wkt = graphicToDraw.getGeometry().toString();
				onPaintFinishedListener.onPaintFinished(wkt,bufferRadius);
			}
			break;
		case DRAW_PAINT:
			// Paint mode has already reported each stroke on ACTION_UP, so here it only removes
			// the overlay and restores panning.
			if(uiView != null){
				mapView.removeView(uiView);				
			}
			//设置地图可平移
			mapView.getMap().setPannableByGesture(true);
			break;
		}

		if(erase)
			removeGraphicPainted();
		else{
			// The finished shape and its nodes stay on the layer; the next drawing starts a new shape.
			graphicToDraw = null;
			secondNode = null;
			graphics.clear();
		}

		// Back to idle, which lets beginDraw accept a new mode.
		mode = MODE.DRAW_NULL;
	}

	public MODE getMode(){
		return mode;
	}

	public LineSymbol getLineSymbol(){
		return lineSymbol;
	}

	public MarkerSymbol getMarkerSymbol(){
		return markerSymbol;
	}

	public FillSymbol getFillSymbol(){
		return fillSymbol;
	}

	/**
	 * Removes every graphic made for the current drawing: markers or paint results held in
	 * graphics, plus graphicToDraw in the tap modes.
	 */
	public void removeGraphicPainted(){
		Graphic[] graphicArray = new Graphic[graphics.size()];
		removeGraphic(graphics.toArray(graphicArray));
		graphics.clear();

		if(graphicToDraw != null){
			removeGraphic(graphicToDraw);
			graphicToDraw = null;
		}		

		if(mapView.getMap() != null)
			mapView.getMap().refreshMap();
	}

	@Override
	public void recycle() {
		super.recycle();
	}

	public void setOnPaintFinishedListener(OnPaintFinishedListener l){
		onPaintFinishedListener = l;
	}

	/**
	 * 设置缓冲半径
	 * @param radius 缓冲半径
	 */
	public void setBufferRadius(double radius){
		bufferRadius = radius;
	}

	public void setMarkerSymbol(MarkerSymbol symbol){
		markerSymbol = symbol;
	}

	public void setLineSymbol(SimpleLineSymbol sls){
		lineSymbol = sls;
	}

	public void setFillSymbol(SimpleFillSymbol sfs){
		fillSymbol = sfs;
	}

	public void showPathNodes(boolean isShow){
		isShowPathNodes = isShow;
	}

	public boolean isShowPathNodes(){
		return isShowPathNodes;
	}

	@Override
	public boolean onSingleTap(GeoPoint tapGeoPoint, PointF tapXY) {
		com.zaltetia.android.maps.v3.geometry.Coordinate[] coordinates = null;
		// Each tap removes the old graphicToDraw from the layer and builds a new one from it plus
		// the tap. In DRAW_NULL and DRAW_PAINT the switch does nothing.
		switch (mode) {
		case DRAW_POINT:
			if(graphicToDraw != null)
				removeGraphic(graphicToDraw);
			// Point mode keeps only the latest tap.
			graphicToDraw = new Graphic(tapGeoPoint, markerSymbol);			
			addGraphic(graphicToDraw);
			break;
		case DRAW_POLYLINE:
			if(graphicToDraw != null){
				removeGraphic(graphicToDraw);
				// Copies the previous vertices and appends the tap. For example, after taps A and
				// B, a third tap C gives A, B, C.
				com.zaltetia.android.maps.v3.geometry.Coordinate[] coordinatesTemp = graphicToDraw.getGeometry().getCoordinates();
				if(coordinatesTemp != null){
					coordinates = new com.zaltetia.android.maps.v3.geometry.Coordinate[coordinatesTemp.length+1];
					System.arraycopy(coordinatesTemp, 0, coordinates, 0, coordinatesTemp.length);
					coordinates[coordinates.length-1] = tapGeoPoint.getCoordinate();
				}
			}else{
				coordinates = new com.zaltetia.android.maps.v3.geometry.Coordinate[1];
				coordinates[0] = tapGeoPoint.getCoordinate();
			}
			graphicToDraw = new Graphic(new GeoLineString(coordinates), lineSymbol);    

			if(isShowPathNodes){
				Graphic nodeToDraw = null;
				nodeToDraw = new Graphic(tapGeoPoint, markerSymbol);
				graphics.add(nodeToDraw);
				addGraphic(nodeToDraw);

				if(graphics.size()>0){
					// The shape is inserted at the first marker's position, ahead of every marker
					// in the layer's list.
					int index = indexOfGraphic(graphics.get(0));
					addGraphic(graphicToDraw, index);
				}else{
					addGraphic(graphicToDraw);
				}
			}else{
				addGraphic(graphicToDraw);
			}
			break;
		case DRAW_POLYGON:
			if(graphicToDraw != null){
				removeGraphic(graphicToDraw);
				com.zaltetia.android.maps.v3.geometry.Coordinate[] coordinatesTemp = graphicToDraw.getGeometry().getCoordinates();
				if(coordinatesTemp != null){
					coordinates = new com.zaltetia.android.maps.v3.geometry.Coordinate[coordinatesTemp.length+1];
					System.arraycopy(coordinatesTemp, 0, coordinates, 0, coordinatesTemp.length);
					coordinates[coordinates.length-1] = tapGeoPoint.getCoordinate();
				}
			}else{
				coordinates = new com.zaltetia.android.maps.v3.geometry.Coordinate[1];
				coordinates[0] = tapGeoPoint.getCoordinate();
			}
			// A polygon needs three vertices, so the first two taps show a line and the third tap
			// switches to a filled polygon.
			if(coordinates.length < 3){
				graphicToDraw = new Graphic(new GeoLineString(coordinates), lineSymbol);    
			}else
				graphicToDraw = new Graphic(new GeoPolygon(new GeoLinearRing(coordinates)), fillSymbol);    

			if(isShowPathNodes){
				Graphic nodeToDraw = null;
				nodeToDraw = new Graphic(tapGeoPoint, markerSymbol);
				graphics.add(nodeToDraw);
				addGraphic(nodeToDraw);

				if(graphics.size()>0){
					int index = indexOfGraphic(graphics.get(0));
					addGraphic(graphicToDraw, index);
				}else{
					addGraphic(graphicToDraw);
				}
			}else{
				addGraphic(graphicToDraw);
			}
			break;
		case DRAW_CIRCLE:
			GeoCircle geoCircle = null;
			if(graphicToDraw != null){
				removeGraphic(graphicToDraw);
				// The cast holds because in this mode graphicToDraw only ever holds a GeoCircle;
				// endDraw nulls it before any mode change.
				GeoCircle geoCircleTemp = (GeoCircle)graphicToDraw.getGeometry(); 
				if(geoCircleTemp != null){
					com.zaltetia.android.maps.v3.geometry.Coordinate c = geoCircleTemp.getCenter();
					// The center stays at the first tap. Each later tap replaces the radius with
					// the center's distance to that tap, rather than adding to it.
					double radius = c.distance(tapGeoPoint.getCoordinate());
					geoCircle = new GeoCircle(c, radius);
				}
			}else{
				// On the first tap: a zero-radius circle at the center, plus a center marker when
				// nodes are shown.
				geoCircle = new GeoCircle(tapGeoPoint.getCoordinate(), 0.0);
				if(isShowPathNodes){
					Graphic nodeToDraw = null;
					nodeToDraw = new Graphic(tapGeoPoint, markerSymbol);
					graphics.add(nodeToDraw);
					addGraphic(nodeToDraw);
				}
			}	
			graphicToDraw = new Graphic(geoCircle, fillSymbol);    

			if(isShowPathNodes){
				if(graphics.size()>0){
					int index = indexOfGraphic(graphics.get(0));
					addGraphic(graphicToDraw, index);
				}else{
					addGraphic(graphicToDraw);
				}
			}else{
				addGraphic(graphicToDraw);
			}
			break;
		case DRAW_ENVELOPE:
			if(graphicToDraw != null){
				removeGraphic(graphicToDraw);

				if(isShowPathNodes){
					// Only the second-corner marker is replaced; the first-corner marker stays.
					graphics.remove(secondNode);
					removeGraphic(secondNode);  

					Graphic nodeToDraw = null;
					nodeToDraw = new Graphic(tapGeoPoint, markerSymbol);
					graphics.add(nodeToDraw);
					addGraphic(nodeToDraw);
					secondNode = nodeToDraw;
				}
			}else{
				// graphicToDraw is null only on the first tap of a drawing, so firstP is fixed
				// there.
				firstP = tapGeoPoint;
				if(isShowPathNodes){					
					Graphic nodeToDraw = null;
					nodeToDraw = new Graphic(tapGeoPoint, markerSymbol);
					graphics.add(nodeToDraw);
					addGraphic(nodeToDraw);
				}
			}

			if(firstP != null){
				coordinates = new com.zaltetia.android.maps.v3.geometry.Coordinate[4];
				coordinates[0] = firstP.getCoordinate();
				// Corners run first point, (tap x, first y), tap, (first x, tap y). For example,
				// first (0,0) and tap (4,3) give (0,0), (4,0), (4,3), (0,3). On the first tap all
				// four corners coincide.
				coordinates[1] = new com.zaltetia.android.maps.v3.geometry.Coordinate(tapGeoPoint.getCoordinate().x, firstP.getCoordinate().y);
				coordinates[2] = tapGeoPoint.getCoordinate();
				coordinates[3] = new com.zaltetia.android.maps.v3.geometry.Coordinate(firstP.getCoordinate().x, tapGeoPoint.getCoordinate().y);
				GeoLinearRing shell = new GeoLinearRing(coordinates);

				graphicToDraw = new Graphic(new GeoPolygon(shell), fillSymbol);    
				if(isShowPathNodes){
					if(graphics.size()>0){
						int index = indexOfGraphic(graphics.get(0));
						addGraphic(graphicToDraw, index);
					}else{
						addGraphic(graphicToDraw);
					}
				}else{
					addGraphic(graphicToDraw);
				}
			}		
			break;
		}

		if(mapView.getMap() != null)
			mapView.getMap().refreshMap();

		// The base layer's own tap handling still runs after the drawing step.
		return super.onSingleTap(tapGeoPoint, tapXY);
	}

	@Override
	protected List<Graphic> getGraphics(double xmin,
			double ymin, double xmax, double ymax,
			double resolution) {
		return super.getGraphics(xmin, ymin, xmax, ymax,
				resolution);
	}

	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public interface OnPaintFinishedListener{
		/**
		 * In paint mode, coordinate is WKT text; other modes pass the WKT of the drawn geometry. radius
		 * is the current buffer radius.
		 */
		public void onPaintFinished(String coordinate, double radius);
	}
}
