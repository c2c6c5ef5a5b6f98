/*
 * Picks label positions so that labels overlap neither point markers nor each other. Both methods
 * work on one screen region, occupiedRegion, which filter clears and then fills with the region of
 * every point marker. A second pass gives each pair to a placer chosen by the marker's geometry
 * type. For a point, the placer tries four spots around the marker and keeps the first one that is
 * free. Each accepted label is added to the region, so pairs earlier in the list take space first.
 * Only the placed text graphics are returned.
 */
package com.zaltetia.android.maps.v3.graphics;

import android.graphics.Region;

import com.zaltetia.android.maps.v3.MapContext;
import com.zaltetia.android.maps.v3.geometry.GeoLineString;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeoPolygon;
import com.zaltetia.android.maps.v3.geometry.Geometry;
import com.zaltetia.android.maps.v3.symbol.TextSymbol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  标注之间的碰撞检测过滤
 */
public class LabelCollisionFilter implements com.zaltetia.android.maps.v3.graphics.GraphicsFilter {
    /**
     * State is kept between the two passes and into placePointLabel, and is reset at the start of
     * each filter call.
     */
    private android.graphics.Region occupiedRegion = new Region(); // 每项的占位
    /**
     * Holds the output of each intersection test; only whether that output is empty matters.
     */
    private android.graphics.Region scratchRegion = new Region(); // 临时工作数据


    public LabelCollisionFilter() {}

	@Override
	public List<Graphic> filter(List<Graphic> pairedGraphics, MapContext context) {
		// Null, not an empty list, is returned for null or empty input or a null context, so
		// callers must handle null.
		if( (pairedGraphics == null) 
				|| (pairedGraphics.size() <= 0) 
				|| (context == null)){  
    		return null;
		}

		android.graphics.Region symbolRegion = null;
		Geometry geometry = null;
		GraphicPair graphicPair = null;
		Graphic marker = null;
		
		// Clears the previous call's markers and labels, which would otherwise block every spot.
		this.occupiedRegion.setEmpty();

		GraphicRenderer engine = GraphicRenderer.getInstance();

		for (Graphic g : pairedGraphics) {// 遍历pairedGraphics
			// Every element must be a GraphicPair, or the cast throws ClassCastException.
			graphicPair = (GraphicPair) g;
			marker = graphicPair.getRight();//右节点是图标

			geometry = marker.getGeometry();
			// Only point markers reserve space, so markers with other geometry types never block a
			// label.
			if( (geometry != null)
					&& (geometry instanceof GeoPoint) ) {// 目前只做点的事
				
				symbolRegion = engine.getSymbolRegion(marker, context);
				if ( symbolRegion == null ) continue;
				
				this.occupiedRegion.op(symbolRegion, android.graphics.Region.Op.UNION);
			}
		}

		Graphic text = null;
		Graphic newText = null;
		
		// The result holds the text graphics only, not their markers, in input order.
		CopyOnWriteArrayList<Graphic> newPairedGraphicsToDraw = new CopyOnWriteArrayList<Graphic>();

		// Labels are placed in list order, and each accepted label joins occupiedRegion before the
		// next pair is tried.
		for (Graphic g : pairedGraphics ) {// 遍历pairedGraphics
			graphicPair = (GraphicPair) g;
			text = graphicPair.getLeft();
			marker = graphicPair.getRight();

			geometry = marker.getGeometry();
			if( (geometry != null)
					&& (geometry instanceof GeoPoint) ) {
				newText = this.placePointLabel(marker, text, this.occupiedRegion, context);
			} 
			else if( (geometry != null)
					&& (geometry instanceof GeoLineString) ) {
				newText = this.placeLineLabel(marker, text, this.occupiedRegion, context);
			} 
			else if( (geometry != null)
					&& (geometry instanceof GeoPolygon) ) {
				newText = this.placePolygonLabel(marker, text, this.occupiedRegion, context);
			} 
			else {
				newText = null;
			}

			// A label that found no free spot is left out of the result.
			if (newText != null) {
				newPairedGraphicsToDraw.add(newText);
			}
		}

		return newPairedGraphicsToDraw;
	}
    

    // 点状要素，放在图标的4个方向上
	private Graphic placePointLabel(final Graphic marker, final Graphic text, final android.graphics.Region placedRegion, final MapContext context){
		GraphicRenderer engine = GraphicRenderer.getInstance();
		// A marker without a region gets no label.
		android.graphics.Region markerSymbolRegion = engine.getSymbolRegion(marker, context);
		if ( markerSymbolRegion == null ) return null;
		
		// 尝试放在点的4个方向上
        android.graphics.Rect markerSymbolBounds = markerSymbolRegion.getBounds();

        // Half the marker's size pushes the label's near edge out from the marker's centre, e.g.
        // bounds 40x20 give w=20, h=10: offsets (20,0) right, (-20,0) left, (0,10) above, (0,-10)
        // below.
        int width = markerSymbolBounds.width();
        int height = markerSymbolBounds.height();
        int w = width/2;
        int h = height/2;
		
        android.graphics.Region textLabelRegion = null;

		// 右方位
        TextSymbol symbol = (TextSymbol) text.getSymbol();
		symbol.setAnchor(0.0f, 0.5f); // left center
		symbol.setOffsetX(w);
		symbol.setOffsetY(0);
		// The label's region is read again after each anchor and offset change.
		textLabelRegion = engine.getSymbolRegion(text, context);
		if( textLabelRegion != null){
			this.scratchRegion.setEmpty();
			// Region.op returns true when the intersection is non-empty, so false means the spot
			// is free. Spots are tried in the order right, left, above, below.
			if( false == this.scratchRegion.op(placedRegion, textLabelRegion, android.graphics.Region.Op.INTERSECT)){
				// Reserves this label's area so that later labels avoid it.
				placedRegion.op(textLabelRegion, android.graphics.Region.Op.UNION);
				return text;
			}
		}
			
		// 左方位
		symbol.setAnchor(1.0f, 0.5f); // right center
		symbol.setOffsetX(-w);
		symbol.setOffsetY(0);
		textLabelRegion = engine.getSymbolRegion(text, context);
		if( textLabelRegion != null){
			this.scratchRegion.setEmpty();
			if( false == this.scratchRegion.op(placedRegion, textLabelRegion, android.graphics.Region.Op.INTERSECT)){
				placedRegion.op(textLabelRegion, android.graphics.Region.Op.UNION);
				return text;
			}
		}
				
		// 上方位
		symbol.setAnchor(0.5f, 1.0f); // center bottom
		symbol.setOffsetX(0);
		symbol.setOffsetY(h);
		textLabelRegion = engine.getSymbolRegion(text, context);
		if( textLabelRegion != null){
			this.scratchRegion.setEmpty();
			if( false == this.scratchRegion.op(placedRegion, textLabelRegion, android.graphics.Region.Op.INTERSECT)){
				placedRegion.op(textLabelRegion, android.graphics.Region.Op.UNION);
				return text;
			}
		}
			
		// 下方位
		symbol.setAnchor(0.5f, 0.0f); // center top
		symbol.setOffsetX(0);
		symbol.setOffsetY(-h);
		textLabelRegion = engine.getSymbolRegion(text, context);
		if( textLabelRegion != null){
			this.scratchRegion.setEmpty();
			if( false == this.scratchRegion.op(placedRegion, textLabelRegion, android.graphics.Region.Op.INTERSECT)){
				placedRegion.op(textLabelRegion, android.graphics.Region.Op.UNION);
				return text;
			}
		}
		
		// 位置都被占了
		return null;
	}


	// 线状要素
	private Graphic placeLineLabel(final Graphic marker, final Graphic text, final android.graphics.Region placedRegion, final MapContext context){
		return null;
	}
	
	// 面状要素
	private Graphic placePolygonLabel(final Graphic marker, final Graphic text, final android.graphics.Region placedRegion, final MapContext context){
		return null;
	}

}
