/*
 * Requests a WMTS GetCapabilities document over HTTP and turns its XML into an in-memory model of
 * layers and tile matrix sets. getCapabilities builds the request URL, downloads the bytes,
 * decodes them as UTF-8 and passes the text to the nested compiler. The compiler drives one pull
 * parser: its main loop watches start tags, and on a layer or tile matrix set it calls a
 * sub-parser that advances the same parser through the element's children, nesting further for
 * styles, links, limits and matrices, and returns at the element's end tag. A failure at any stage
 * yields null rather than a partial model.
 */
package com.zaltetia.android.maps.v3.layers.internal;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.utils.IOUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WMTS服务GetCapabilites操作返回结果（元数据信息）解析器
 */
public class WMTSCapabilities {
	
	String version;//服务的版本号
	/**
	 * Keyed by layer identifier in document order; a later layer with the same identifier replaces
	 * the earlier one but keeps its position.
	 */
	LinkedHashMap<String, Layer> layers = new LinkedHashMap<String, com.zaltetia.android.maps.v3.layers.internal.WMTSCapabilities.Layer>();//服务提供的图层信息集合
	/**
	 * Keyed by matrix set identifier; iteration order is not defined, which shows in dump.
	 */
	Map<String, TileMatrixSet> tileMatrixSets = new HashMap<String, TileMatrixSet>();//服务提供的矩阵集（坐标系）集合
	
	/**
	 * Package-private; instances are created by the compiler with empty collections and a null
	 * version.
	 */
	WMTSCapabilities(){
	}
	
	/**
	 * 解析WMTS服务GetCapabilites操作返回结果，生成WMTSCapabilities对象（WMTSCapabilities类是WMTS服务元数据信息的内存对象格式）
	 * @param wmtsUrl  wmts服务地址
	 */
	public static WMTSCapabilities getCapabilities(String wmtsUrl) {
		if (wmtsUrl == null) {
			return null;
		}
		// A URL ending in "wmts" becomes "wmts?SERVICE=WMTS&REQUEST=GetCapabilities"; one that
		// already has a query gets "&" before the parameters.
		wmtsUrl += IOUtils.querySeparator(wmtsUrl) + "SERVICE=WMTS&REQUEST=GetCapabilities";
		byte[] data = IOUtils.httpGet(wmtsUrl, false);
        // Null data means no capabilities, and any exception while decoding or compiling is caught
        // below and also gives null, so callers only check for null.
        if (data != null) {
			try {
				String result = new String(data, "UTF-8");
				WMTSCapabilitiesCompiler compiler = new WMTSCapabilitiesCompiler();
				return compiler.compile(result);
			} catch (Exception e) {
				if (MapViewDelegate.isDebug) {
					e.printStackTrace();
				}
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Builds a CRLF-separated text listing for debugging: version, then each layer's identifier,
	 * styles and formats in document order, then each matrix set and its matrices in hash order;
	 * every listed matrix needs a topLeftCorner, since toString is called on it.
	 */
	public String dump() {
		StringBuilder sb = new StringBuilder();
		sb.append("++++++WMTS capabilites++++++ \r\n");
		sb.append("version: " + version + "\r\n");
		sb.append("begin dump layers========>\r\n");
		Set<String> keys = layers.keySet();
		for (String key : keys) {
			sb.append("layer.identifier : " + layers.get(key).identifier
					+ "\r\n");
			for (Style style : layers.get(key).styles) {
				sb.append("layer.style.identifier: " + style.identifier
						+ "    ");
				sb.append("layer.style.isDefault : " + style.isDefault + "\r\n");
			}

			for (String format : layers.get(key).formats) {
				sb.append("layer.format.identifier: " + format + "\r\n");
			}
		}
		sb.append("end dump layers========>\r\n");
		sb.append("begin dump tileMatrixSets========>\r\n");
		keys = tileMatrixSets.keySet();
		for (String key : keys) {
			sb.append("tileMatrixSet.identifier : "
					+ tileMatrixSets.get(key).identifier + "\r\n");
			sb.append("tileMatrixSet.SupportedCRS : "
					+ tileMatrixSets.get(key).supportedCRS + "\r\n");
			for (TileMatrix tileMatrix : tileMatrixSets.get(key).tileMatrixes) {
				sb.append("tileMatrix.identifier : " + tileMatrix.identifier
						+ "\r\n");
				sb.append("tileMatrix.scaleDenominator : "
						+ tileMatrix.scaleDenominator + "\r\n");
				sb.append("tileMatrix.topLeftCorner : "
						+ tileMatrix.topLeftCorner.toString() + "\r\n");
				sb.append("tileMatrix.tileWidth : " + tileMatrix.tileWidth
						+ "    tileMatrix.tileHeight : "
						+ tileMatrix.tileHeight + "\r\n");
				sb.append("tileMatrix.matrixWidth : " + tileMatrix.matrixWidth
						+ "    tileMatrix.matrixHeight : "
						+ tileMatrix.matrixHeight + "\r\n");
			}
		}
		sb.append("end dump tileMatrixSets========>\r\n");
		return sb.toString();
	}

	/**
	 * 图层信息元数据模型
	 */
	static class Layer {
		//图层的唯一标识
		String identifier;
		//可选，图层的WGS84坐标范围
		Envelope wgs84BoundingBox;
		//可选，图层的范围集合，数据坐标系以服务支持的坐标系为准
		List<Envelope> boundingBoxes = new ArrayList<Envelope>();
		//服务支持的切片样式集合
		List<Style> styles = new ArrayList<Style>();
		//服务支持的图片输出格式集合
		List<String> formats = new ArrayList<String>();
		//图层关联的矩阵集（坐标系）集合
		List<TileMatrixSetLink> tileMatrixSetLinks = new ArrayList<TileMatrixSetLink>();
		//服务定义的默认使用的切片样式
		Style defaultStyle;

		/**
		 * Resolves once and caches the first style flagged isDefault, else the first style:
		 * A(false), B(true) gives B, while A(false), B(false) gives A. get(0) runs before the
		 * loop, so at least one style is required.
		 */
		Style defaultStyle() {
			if (defaultStyle == null) {
				defaultStyle = styles.get(0);
				for (Style style : styles) {
					if(style.isDefault) {
						defaultStyle = style;
						break;
					}
				}
			}
			return defaultStyle;
		}
	}
	
	/**
	 * 切片样式信息元数据模型
	 */
	static class Style{
		//样式的唯一标识
		String identifier;
		//是否为默认样式
		boolean isDefault;
	}
	
	/**
	 * 图层关联的矩阵集（坐标系）信息元数据模型
	 */
	static class TileMatrixSetLink {
		//标识
		String tileMatrixSet;
		//图层的矩阵集限制集合（每一个层级对应一个集合对象）
		Map<String, TileMatrixSetLimit> tileMatrixSetLimits = new HashMap<String, TileMatrixSetLimit>();
	}
	
	/**
	 * 图层的矩阵层级行列信息元数据模型
	 */
	static class TileMatrixSetLimit{
		//对应矩阵集层级的标识
		String tileMatrix;
		//行的最小值
		int minTileRow;
		//行的最大值
		int maxTileRow;
		//列的最小值
		int minTileCol;
		//列的最大值
		int maxTileCol;
	}
	
	/**
	 * 矩阵集（坐标系）信息元数据模型
	 */
	static class TileMatrixSet {
		//唯一标识
		String identifier;
		//可选，矩阵集的有效范围
		Envelope boundingBox;
		//支持的坐标系srs的标识
		String supportedCRS;
		//矩阵集的矩阵行列视图在各层级的显示信息集合
		List<TileMatrix> tileMatrixes = new LinkedList<TileMatrix>();

		public TileMatrixSet() {
		}
	}
	
	/**
	 * 切片行列信息元数据模型
	 */
	static class TileMatrix {
		//唯一标识
		String identifier;
		//当前层级的缩放比例
		double scaleDenominator;
		//当前层级的矩阵左上角对应的地理坐标
		GeoPoint topLeftCorner;
		//每一个行列切片的宽度
		int tileWidth;
		//每一个行列切片的高度
		int tileHeight;
		//当前层级的列数量
		int matrixWidth;
		//当前层级的行数量
		int matrixHeight;
	}
	
	/**
	 * WMTS服务GetCapabilites解析器
	 */
	static class WMTSCapabilitiesCompiler{
		
		String qName;//xml当前解析的标签名称
		/**
		 * The parser is one shared cursor, and qName is overwritten on every event by whichever
		 * method is running; each sub-parser starts on the start tag its caller just saw and stops
		 * on the matching end tag without advancing past it.
		 */
		XmlPullParser pullParser;
		WMTSCapabilities wmtsCapabilities;//解析结果对象
		
		WMTSCapabilities compile(String xml)
		{
			if(xml == null || xml.length( ) <= 0)
			{
				return null;
			}
			pullParser =  new KXmlParser( );
			StringReader sr = new StringReader(xml);
			try
			{
				pullParser.setInput(sr);
				int tag = pullParser.getEventType(); 
				// A new result is made for each call, and the catch below sets it to null, so a
				// failure anywhere discards everything parsed so far.
				wmtsCapabilities = new WMTSCapabilities( );
				while(tag != XmlPullParser.END_DOCUMENT) 
				{ 
					switch(tag)
					{ 
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG: 
							startElement();
							break;  
						case XmlPullParser.END_TAG: 
							endElement();
							break;  
					} 
					// Sub-parsers leave the parser on their element's end tag, so this next()
					// moves past it; END_TAG events go to endElement, which does nothing.
					tag = pullParser.next( ); //获取下一个触发事件 
				}  
				endDocument( );
			}
			catch( Exception e)
			{
				if(MapViewDelegate.isDebug)
				{
					e.printStackTrace( );
				}
				wmtsCapabilities = null;
			}
			return wmtsCapabilities;
		}
		
		void startElement( ) throws XmlPullParserException, IOException
		{
			qName = pullParser.getName( );
			if("Capabilities".equals(qName) == true)
			{
				wmtsCapabilities.version = pullParser.getAttributeValue(pullParser.getNamespace( ), "version");
				if(wmtsCapabilities.version == null)
					wmtsCapabilities.version = "1.0.0";//默认版本号
			}
			else if("Layer".equals(qName))//解析图层信息
			{
				// parseLayer consumes everything up to the layer's end tag, so tags nested in a
				// layer, including the TileMatrixSet inside a TileMatrixSetLink, never reach this
				// method.
				Layer layer = parseLayer( );
				if(layer != null && layer.identifier != null)
					wmtsCapabilities.layers.put(layer.identifier, layer);
			}
			else if(qName.endsWith("TileMatrixSet"))//解析矩阵集信息
			{
				TileMatrixSet tileMatrixSet = parseTileMatrixSet( );
				if(tileMatrixSet != null)
					wmtsCapabilities.tileMatrixSets.put(tileMatrixSet.identifier, tileMatrixSet);
			}
		}
		
		void endElement( ) throws XmlPullParserException
		{
		}
		
		void endDocument( )
		{
		}
		
		/**
		 * 解析图层信息
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		Layer parseLayer( ) throws XmlPullParserException, IOException
		{
			Layer layer = new Layer( );
			int tag = pullParser.getEventType( );
			String textStr = null;
			do{
				qName = pullParser.getName( );
				switch(tag)
				{
				case XmlPullParser.START_TAG:
					// Names are matched by suffix because, with namespace processing off (the pull
					// parser default), names keep their prefix, so "ows:Identifier" matches; style
					// identifiers never get here, as parseStyle consumes them.
					if(qName.endsWith("Identifier"))
					{
						layer.identifier = pullParser.nextText( );
					}
					else if(qName.endsWith("WGS84BoundingBox"))//暂未使用
					{
						
					}
					else if(qName.endsWith("BoundingBox"))
					{
						
					}
					else if(qName.endsWith("Style"))
					{
						Style style = parseStyle( );
						if(style != null)
						{
							layer.styles.add(style);
						}
					}
					else if(qName.endsWith("Format") == true && qName.endsWith("InfoFormat") == false)
					{
						textStr = pullParser.nextText( );
						if(textStr != null)
						{
							layer.formats.add(textStr);
						}
					}
					else if(qName.endsWith("TileMatrixSetLink") == true)
					{
						TileMatrixSetLink tileMatrixSetLink = parseTileMatrixSetLink( );
						if(tileMatrixSetLink != null)
						{
							layer.tileMatrixSetLinks.add(tileMatrixSetLink);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Child end tags do not match "Layer". Resolving the default style here needs
					// at least one parsed style; with none, the exception ends the whole compile
					// with null.
					if("Layer".equals(qName))
					{
						if(layer.identifier == null)
						{
							return null;
						}
						layer.defaultStyle( );
						return layer;
					}
					break;
				}
				tag = pullParser.next( );
			}while(tag != XmlPullParser.END_DOCUMENT);
			// Reaching the end of the document before the layer's end tag gives null.
			return null;
		}
		
		/**
		 * 解析样式信息
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		Style parseStyle( ) throws XmlPullParserException, IOException
		{
			Style style = new Style( );
			int tag = pullParser.getEventType( );
			do{
				qName = pullParser.getName( );
				switch(tag)
				{
				case XmlPullParser.START_TAG:
					if(qName.endsWith("Style"))
					{
						// The isDefault attribute sits on the Style element itself; parseBoolean
						// yields false when it is missing or anything other than "true" in any
						// case.
						style.isDefault = Boolean.parseBoolean(pullParser.getAttributeValue(pullParser.getNamespace( ), "isDefault"));
					}
					else if(qName.endsWith("Identifier"))
					{
						style.identifier = pullParser.nextText( );
					}
					break;
				case XmlPullParser.END_TAG:
					if("Style".equals(qName))
					{
						if(style.identifier == null)
						{
							return null;
						}
						return style;
					}
					break;
				}
				tag = pullParser.next( );
			}while(tag != XmlPullParser.END_DOCUMENT);
			return null;
		}
		
		/**
		 * 解析图层关联的矩阵集对象
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		TileMatrixSetLink parseTileMatrixSetLink( ) throws XmlPullParserException, IOException
		{
			TileMatrixSetLink tileMatrixSetLink = new TileMatrixSetLink( );
			int tag = pullParser.getEventType( );
			do{
				qName = pullParser.getName( );
				switch(tag)
				{
				case XmlPullParser.START_TAG:
					// Skips the link's own start tag. "TileMatrixLimits" does not end with
					// "TileMatrixSet", so the two branches never overlap.
					if(qName.endsWith("TileMatrixSetLink") == false)
					{
						if(qName.endsWith("TileMatrixSet"))
						{
							// nextText reads the linked matrix set identifier and leaves the
							// parser on that element's end tag.
							tileMatrixSetLink.tileMatrixSet = pullParser.nextText( );
						}
						else if(qName.endsWith("TileMatrixLimits"))
						{
							TileMatrixSetLimit tileMatrixSetLimit = parseTileMatrixSetLimit( );
							if(tileMatrixSetLimit != null)
							{
								// Limits are keyed by matrix identifier, so a repeated identifier
								// keeps the last one; the TileMatrixSetLimits container matches
								// neither suffix and is passed over.
								tileMatrixSetLink.tileMatrixSetLimits.put(tileMatrixSetLimit.tileMatrix, tileMatrixSetLimit);
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if("TileMatrixSetLink".equals(qName))
					{
						if(tileMatrixSetLink.tileMatrixSet == null)
							return null;
						return tileMatrixSetLink;
					}
					break;
				}
				tag = pullParser.next( );
			}while(tag != XmlPullParser.END_DOCUMENT);
			return null;
		}
		
		/**
		 * 解析图层矩阵集的行列信息
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		TileMatrixSetLimit parseTileMatrixSetLimit( ) throws XmlPullParserException, IOException
		{
			TileMatrixSetLimit tileMatrixSetLimit = new TileMatrixSetLimit( );
			int tag = pullParser.getEventType( );
			do{
				qName = pullParser.getName( );
				switch(tag)
				{
				case XmlPullParser.START_TAG:
					if(qName.endsWith("TileMatrixLimits") == false)
					{
						// The element's own TileMatrixLimits tag was excluded above; this child
						// TileMatrix holds the matrix identifier.
						if(qName.endsWith("TileMatrix"))//标识
						{
							tileMatrixSetLimit.tileMatrix = pullParser.nextText( );
						}
						else if(qName.endsWith("MinTileRow"))//行的最小值
						{
							// A non-numeric bound clears the identifier so the limit is dropped at
							// the end tag; this holds when the bad value follows the TileMatrix
							// element, since a later TileMatrix sets the identifier again.
							try
							{
								tileMatrixSetLimit.minTileRow = Integer.parseInt(pullParser.nextText( ));
							}
							catch(Exception s)
							{
								tileMatrixSetLimit.tileMatrix = null;
							}
						}
						else if(qName.endsWith("MaxTileRow"))//行的最大值
						{
							try
							{
								tileMatrixSetLimit.maxTileRow = Integer.parseInt(pullParser.nextText( ));
							}
							catch(Exception s)
							{
								tileMatrixSetLimit.tileMatrix = null;
							}
						}
						else if(qName.endsWith("MinTileCol"))//列的最小值
						{
							try
							{
								tileMatrixSetLimit.minTileCol = Integer.parseInt(pullParser.nextText( ));
							}
							catch(Exception s)
							{
								tileMatrixSetLimit.tileMatrix = null;
							}
						}
						else if(qName.endsWith("MaxTileCol"))//列的最大值
						{
							try
							{
								tileMatrixSetLimit.maxTileCol = Integer.parseInt(pullParser.nextText( ));
							}
							catch(Exception s)
							{
								tileMatrixSetLimit.tileMatrix = null;
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if("TileMatrixLimits".equals(qName))
					{
						if(tileMatrixSetLimit.tileMatrix == null)//未获取到标识，则未解析成功
						{
							return null;
						}
						return tileMatrixSetLimit;
					}
					break;
				}
				tag = pullParser.next( );
			}while(tag != XmlPullParser.END_DOCUMENT);
			return null;
		}
		
		/**
		 * 解析矩阵集（坐标系）信息
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		TileMatrixSet parseTileMatrixSet( ) throws XmlPullParserException, IOException
		{
			TileMatrixSet tileMatrixSet = new TileMatrixSet( );
			int tag = pullParser.getEventType( );
			do{
				qName = pullParser.getName( );
				switch(tag)
				{
				case XmlPullParser.START_TAG:
					// Only the set's own Identifier reaches this branch, because each matrix's
					// identifier is read inside parseTileMatrix.
					if(qName.endsWith("Identifier"))
					{
						tileMatrixSet.identifier = pullParser.nextText( );
					}
					else if(qName.endsWith("SupportedCRS"))
					{
						tileMatrixSet.supportedCRS = pullParser.nextText( );
					}
					else if(qName.endsWith("BoundingBox"))
					{
					}
					else if(qName.endsWith("TileMatrix"))
					{
						TileMatrix tileMatrix = parseTileMatrix( );
						if(tileMatrix != null)
						{
							tileMatrixSet.tileMatrixes.add(tileMatrix);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if("TileMatrixSet".equals(qName))
					{
						// A set lacking an identifier or a supported CRS is dropped.
						if(tileMatrixSet.identifier == null || tileMatrixSet.supportedCRS == null)
							return null;
						return tileMatrixSet;
					}
					break;
				}
				tag = pullParser.next( );
			}while(tag != XmlPullParser.END_DOCUMENT);
			return null;
		}
		
		/**
		 * 解析矩阵层级的行列图片信息
		 * @throws XmlPullParserException
		 * @throws IOException
		 */
		TileMatrix parseTileMatrix( ) throws XmlPullParserException, IOException
		{
			TileMatrix tileMatrix = new TileMatrix( );
			int tag = pullParser.getEventType( );
			do{
				qName = pullParser.getName( );
				switch(tag)
				{
				case XmlPullParser.START_TAG:
					// The checked suffixes do not overlap; for example "MatrixWidth" does not end
					// with "TileWidth".
					if(qName.endsWith("Style") == false)
					{
						if(qName.endsWith("Identifier"))//标识
						{
							tileMatrix.identifier = pullParser.nextText( );
						}
						else if(qName.endsWith("ScaleDenominator"))//比例尺
						{
							try
							{
								tileMatrix.scaleDenominator = Double.parseDouble(pullParser.nextText( ));
							}
							catch(Exception s)
							{
								// An unparsable number or corner clears the identifier, which
								// makes the end-tag check discard the matrix; as with limits, a
								// later Identifier element would restore it.
								tileMatrix.identifier = null;//未解析成功的标志
							}
						}
						else if(qName.endsWith("TopLeftCorner"))//左上角坐标
						{
							try
							{
								String text = pullParser.nextText( );
								// Splits on single spaces: "-180 90" gives two parts, but a double
								// space yields an empty part, the parse fails and the matrix is
								// dropped, as it is with fewer than two parts.
								String[] textes = text.trim( ).split(" ");
								double x = Double.parseDouble(textes[0]);
								double y = Double.parseDouble(textes[1]);
								// The value with the larger absolute value becomes x: "90 -180"
								// becomes x = -180, y = 90, "-180 90" stays, and equal magnitudes
								// such as "-20037508.34 20037508.34" keep their order.
								if(Math.abs(x) < Math.abs(y))
								{
									double temp = x;
									x = y;
									y = temp;
								}
								tileMatrix.topLeftCorner = new GeoPoint(x, y);
							}
							catch(Exception s)
							{
								tileMatrix.identifier = null;//未解析成功的标志
							}
						}
						else if(qName.endsWith("TileWidth"))//切片图片宽度
						{
							try
							{
								tileMatrix.tileWidth = Integer.parseInt(pullParser.nextText( ));
							}
							catch(Exception s)
							{
								tileMatrix.identifier = null;//未解析成功的标志
							}
						}
						else if(qName.endsWith("TileHeight"))//切片图片高度
						{
							try
							{
								tileMatrix.tileHeight = Integer.parseInt(pullParser.nextText( ));
							}
							catch(Exception s)
							{
								tileMatrix.identifier = null;//未解析成功的标志
							}
						}
						else if(qName.endsWith("MatrixWidth"))//列数量
						{
							try
							{
								tileMatrix.matrixWidth = Integer.parseInt(pullParser.nextText( ));
							}
							catch(Exception s)
							{
								tileMatrix.identifier = null;//未解析成功的标志
							}
						}
						else if(qName.endsWith("MatrixHeight"))//行数量
						{
							try
							{
								tileMatrix.matrixHeight = Integer.parseInt(pullParser.nextText( ));
							}
							catch(Exception s)
							{
								tileMatrix.identifier = null;//未解析成功的标志
							}
						}
					}	
					break;
				case XmlPullParser.END_TAG:
					if("TileMatrix".equals(qName))
					{
						if(tileMatrix.identifier == null)//未获取到标识，则未解析成功
						{
							return null;
						}
						return tileMatrix;
					}
					break;
				}
				tag = pullParser.next( );
			}while(tag != XmlPullParser.END_DOCUMENT);
			return null;
		}
	}
}
