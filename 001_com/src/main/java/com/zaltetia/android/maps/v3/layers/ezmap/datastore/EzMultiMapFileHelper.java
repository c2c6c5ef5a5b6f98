/*
 * Reads vector map tiles from a directory of .vmp files through a mapsforge MultiMapDataStore and
 * turns them into MapReadResultEx, whose POI, way and label coordinates are integer microdegree
 * offsets from the tile's top-left corner. The constructor must run first, because it sets up the
 * projection that MercatorProjection uses for tile corners. readMapData opens the store on first
 * use and reads one tile. It can filter the tile against the render theme started by
 * loadStyleSheet, then hands it to toMapReadResultEx. fromMapReadResultEx maps such a result back
 * to absolute latitude and longitude. readMapFileInfo opens a single file only long enough to copy
 * its header into EzMapFileInfo.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.datastore;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.projections.Projection;
import com.zaltetia.android.maps.v3.projections.UniversalProjection;
import com.zaltetia.android.maps.v3.util.MapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Display;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Position;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Tag;
import org.mapsforge.core.model.Tile;
import org.mapsforge.core.util.LatLongUtils;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.datastore.MapReadResult;
import org.mapsforge.map.datastore.MultiMapDataStore;
import org.mapsforge.map.datastore.PointOfInterest;
import org.mapsforge.map.datastore.Way;
import org.mapsforge.map.layer.renderer.PolylineContainer;
import org.mapsforge.map.layer.renderer.PolylineContainers;
import org.mapsforge.map.layer.renderer.RendererJob;
import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.map.reader.header.MapFileInfo;
import org.mapsforge.map.rendertheme.RenderCallback;
import org.mapsforge.map.rendertheme.RenderContext;
import org.mapsforge.map.rendertheme.XmlRenderTheme;
import org.mapsforge.map.rendertheme.rule.RenderTheme;
import org.mapsforge.map.rendertheme.rule.RenderThemeFuture;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class EzMultiMapFileHelper {

	/**
	 * Built by the first readMapData call from that call's directory and reused afterwards; it
	 * stays null, and loading is retried, while loadLocal returns null.
	 */
	private MultiMapDataStore multiMapDataStore = null;
	/**
	 * Null until loadStyleSheet runs; readMapData with filterRequired waits on it until the theme
	 * has been parsed.
	 */
	private RenderThemeFuture renderThemeFuture;// 渲染风格信息对象
	private GraphicFactory graphicFactory;// 图形化信息对象，例如绘制线时会用到的线样式对象（Style）
	private DisplayModel displayModel;// 显示模式信息对象


	/**
	 * Must run before toMapReadResultEx or the static fromMapReadResultEx, since both compute tile
	 * corners through MercatorProjection, which is initialized here.
	 */
	public EzMultiMapFileHelper() {
		{
			// set MercatorProjection
			SpatialReference sr = SpatialReference.create(SpatialReference.WKID_WGS84);
			Envelope env = sr.getPannableExtent();
			// Moves the bottom edge one width below the top so the extent is square: a top of 4
			// and a width of 10 give a bottom of -6, a 10 by 10 extent.
			env.setyMin(env.getyMax() - env.getWidth());
			Projection projection = new UniversalProjection(sr.getCoordinateSystemType(), sr.getSemiMajorAxis(), env);
			// Installed through a static call, so the corner conversions in toMapReadResultEx and
			// fromMapReadResultEx depend on it.
			MercatorProjection.initialize(projection);

			// DisplayModel
			displayModel = new DisplayModel();
			// the factory that MapView.onCreate (or the caller) created for mapsforge
			graphicFactory = AndroidGraphicFactory.INSTANCE;

		}
	}

	public void loadStyleSheet(File styleSheet) {
		XmlRenderTheme xmlRenderTheme = MapUtils.loadStyleSheet(styleSheet);
		// The theme is parsed on its own thread, so this returns at once; renderThemeFuture.get()
		// in readMapData blocks until parsing ends. Calling again replaces the future used by
		// later reads.
		renderThemeFuture = new RenderThemeFuture(graphicFactory, xmlRenderTheme, displayModel);
		new Thread(renderThemeFuture).start();
	}

	
	/**
	 * 
	 * @param directory map directory
	 * @param col the tile column
	 * @param row the tile row
	 * @param zoomLevel the zoom level of the tile to be read
	 * @param tileSize the tile size
	 * @param filterRequired whether to keep only data matched by the render theme
	 * @return PointOfInterestEx and WayEx, filtered by the render theme if filterRequired is set.
	 * @throws Exception
	 */
	public MapReadResultEx readMapData(File directory, int col, int row, byte zoomLevel, int tileSize, boolean filterRequired) throws Exception {

		// Map directory  is necessary:
		if ((directory == null) || (!directory.exists() || !directory.isDirectory()) ) {
			throw new FileNotFoundException("directory为空指针、或者指向的目录不存在、或者指向的不是目录!");
		}


		// Only the first directory that yields a store is loaded; later calls read from that store
		// whatever directory they pass, so another directory needs another helper.
		if (multiMapDataStore == null) {
			multiMapDataStore = loadLocal(directory);
		}

		if (multiMapDataStore != null) {
			try {
				// The same tile object drives the read, the theme matching and the conversion, so
				// offsets are taken from this tile's top-left corner.
				Tile tile = new Tile(col, row, zoomLevel, tileSize);
				MapReadResult mapReadResult = multiMapDataStore.readMapData(tile);
				if (filterRequired) {
					RenderContext renderContext = null;
					try {
						// If loadStyleSheet was never called or parsing failed, this throws, the
						// catch below swallows it, and the tile is returned unfiltered.
						RenderTheme renderTheme = renderThemeFuture.get();
						// Built only because RenderContext takes a job; matching renders nothing
						// from it.
						RendererJob rendererJob = new RendererJob(tile, multiMapDataStore,
								renderThemeFuture, displayModel, 1f, false, false);
						renderContext = new RenderContext(renderTheme, rendererJob, null);
						// One callback serves both loops, since isMatched clears it after each
						// element.
						EzRenderCallback ezRenderCallback = new EzRenderCallback();
						PolylineContainer polylineContainer = null;
						List<PointOfInterest> poiList = new ArrayList<PointOfInterest>();
						for (PointOfInterest pointOfInterest : mapReadResult.pointOfInterests) {
							// The theme calls back once for every rule the POI satisfies, so the
							// flag is set when at least one rule applies.
							renderTheme.matchNode(ezRenderCallback, renderContext, pointOfInterest);
							if (ezRenderCallback.isMatched()) {
								poiList.add(pointOfInterest);
							}
						}
						List<Way> wayList = new ArrayList<Way>();
						for (Way way : mapReadResult.ways) {
							polylineContainer = PolylineContainers.create(way, tile);
							// Closed ways are matched against area rules and open ones against
							// line rules, so an area styled only as a polygon still counts as
							// matched.
							if (polylineContainer.isClosedWay()) {
								renderContext.renderTheme.matchClosedWay(ezRenderCallback, renderContext, polylineContainer);
							} else {
								renderContext.renderTheme.matchLinearWay(ezRenderCallback, renderContext, polylineContainer);
							}
							if (ezRenderCallback.isMatched()) {
								wayList.add(way);
							}
						}
						// The lists are swapped in only after both loops finish, so an exception
						// part way through leaves the tile's full data in place rather than a
						// half-filtered mix.
						mapReadResult.pointOfInterests = poiList;
						mapReadResult.ways = wayList;
					} catch (Exception e) {
					}
					// The context is made without a CanvasRasterer (matching draws nothing), so it
					// holds nothing to destroy; its destroy() would throw on the missing rasterer.
				}
				return toMapReadResultEx(mapReadResult, tile);
			} catch (Exception e) {
				// Any failure while reading or converting gives null instead of an exception; only
				// a missing directory throws.
				return null;
			}

		} else {
			// Reached when the directory has no entries or cannot be listed.
			return null;
		}
	}

	public EzMapFileInfo readMapFileInfo(File mapFile) throws Exception {

		// Map file is necessary:
		if ((mapFile == null) || (!mapFile.exists() || !mapFile.isFile()) ) {
			throw new FileNotFoundException("directory为空指针、或者指向的目录不存在、或者指向的不是目录!");
		}

		EzMapFile ezMapFile = new EzMapFile(mapFile);
		// The file is closed in finally whether or not the header could be read; a null header
		// gives a null result.
		try {
			if (ezMapFile != null){
				MapFileInfo mapFileInfo = ezMapFile.getMapFileInfo();
				if (mapFileInfo != null){
					return new EzMapFileInfo(mapFileInfo);
				}
			}
		} finally {
			ezMapFile.close();
		}
		return null;
	}

	/**
	 * Loads all .vmp files in a directory as map file data stores.
	 * 
	 * @param directory
	 *            the directory containing the map files.
	 * @return a multimap file data store, or null if the directory cannot be listed or is empty.
	 */
	private MultiMapDataStore loadLocal(File directory) {
		File[] files = directory.listFiles();
		if(files != null && files.length > 0){
			MapDataStore store = null;
			// RETURN_FIRST makes the combined store return the data of the first added file that
			// holds the tile, and files are added in File.listFiles order, which is not
			// guaranteed, so overlapping maps may resolve either way.
			MultiMapDataStore multiStore = new MultiMapDataStore(MultiMapDataStore.DataPolicy.RETURN_FIRST);
			String name = null;
			for(File f : files){
				if(f.isFile()){
					name = f.getName();
					// Only regular files ending in .vmp are used; one that fails to open is
					// skipped while the rest are still added, so a directory whose files hold no
					// usable .vmp map gives an empty store, not null.
					if(name.endsWith(".vmp")) {
						try {
							store = new EzMapFile(f);
							multiStore.addMapDataStore(store, false, false);
						} catch (Exception e) {
							if (MapViewDelegate.isDebug) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			return multiStore;
		}
		return null;
	}

	/**
	 * Null POIs, POIs without a position and ways without coordinates are left out, but any
	 * exception, such as a null tag list, makes the whole result null.
	 */
	protected MapReadResultEx toMapReadResultEx(MapReadResult mapReadResult, Tile tile) {
		try {
			MapReadResultEx mapReadResultEx = new MapReadResultEx();
			PointOfInterestEx poiEx = null;
			//PointOfInterest的p采用的是绝对经纬度坐标值.
			//转成相对坐标系值的时候，公式为：相对坐标=绝对坐标 - 本页左上角绝对坐标
			LatLongE6 latLongE6 = null;
			//计算本页左上角绝对坐标，定义它为x0和y0
			int x0 = LatLongUtils.degreesToMicrodegrees(MercatorProjection.tileXToLongitude(tile.tileX, tile.zoomLevel));
			// Worked example: a tile whose top-left corner is longitude 116.0, latitude 40.0 gives
			// x0 = 116000000 and y0 = 40000000.
			int y0 = LatLongUtils.degreesToMicrodegrees(MercatorProjection.tileYToLatitude(tile.tileY, tile.zoomLevel));
			int x = 0;
			int y = 0;

			for (PointOfInterest poi : mapReadResult.pointOfInterests) {
				if((poi != null) && (poi.position != null)){
					x = LatLongUtils.degreesToMicrodegrees(poi.position.longitude);
					y = LatLongUtils.degreesToMicrodegrees(poi.position.latitude);


					x -= x0;
					// y counts downward from the top edge, so points inside the tile get
					// non-negative offsets: a POI at longitude 116.25, latitude 39.75 becomes x =
					// 250000, y = 250000.
					y = y0 - y;

					//利用x和y生成我们自定义的坐标类latLongE6，和Way一个类型了
					latLongE6 = new LatLongE6(x, y);

					List<TagEx> tagExs = new ArrayList<TagEx>();
					for(Tag tag : poi.tags){
						tagExs.add(new TagEx(tag.key, tag.value));
					}
					poiEx = new PointOfInterestEx(poi.layer, tagExs, latLongE6);
					mapReadResultEx.pois.add(poiEx);
				}
			}
			WayEx wayEx = null;
			//Way的labelPosition也是绝对经纬度
			LatLongE6 labelPosition = null;
			LatLongE6[][] latLongs2D = null;
			LatLongE6[] latLongs1D = null;
			for (Way way : mapReadResult.ways) {
				if((way != null) && (way.latLongs != null)){
					// Reset for every way so a way without a label position does not inherit the
					// previous way's.
					labelPosition = null;
					if(way.labelPosition != null){
						x = LatLongUtils.degreesToMicrodegrees(way.labelPosition.longitude);
						y = LatLongUtils.degreesToMicrodegrees(way.labelPosition.latitude);
						x -= x0;
						y = y0 - y;
						labelPosition = new LatLongE6(x, y);
					}

					// The outer array keeps the way's segment count; a null segment stays a null
					// entry, and each segment gets a fresh inner array so no two entries share
					// one.
					latLongs2D = new LatLongE6[way.latLongs.length][];

					for (int i= 0; i < way.latLongs.length; i++) {
						if(way.latLongs[i] != null){
							latLongs1D = new LatLongE6[way.latLongs[i].length];

							for (int j=0; j < way.latLongs[i].length; j++) {
								x = LatLongUtils.degreesToMicrodegrees(way.latLongs[i][j].longitude);
								y = LatLongUtils.degreesToMicrodegrees(way.latLongs[i][j].latitude);
								x -= x0;
								y = y0 - y;
								latLongs1D[j] = new LatLongE6(x, y);
							}
							latLongs2D[i] = latLongs1D;
						}
					}

					List<TagEx> tagExs = new ArrayList<TagEx>();
					for(Tag tag : way.tags){
						tagExs.add(new TagEx(tag.key, tag.value));
					}
					wayEx = new WayEx(way.layer, tagExs, latLongs2D, labelPosition);
					mapReadResultEx.ways.add(wayEx);
				}
			}
			return mapReadResultEx;

		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
			return null;
		}
	}

	 /**
	  * Inverse of toMapReadResultEx for the same tile: offsets 250000, 250000 on the tile at
	  * 116.0, 40.0 return to longitude 116.25, latitude 39.75. Unlike the forward mapping it skips
	  * no nulls, so a null position, tag list or segment makes the whole call return null.
	  */
	 public static MapReadResult fromMapReadResultEx(MapReadResultEx mapReadResultEx, Tile tile) {
	 	    try {
			 	if(mapReadResultEx == null){
			 		return null;
				}
	    		MapReadResult mapReadResult = new MapReadResult();
				PointOfInterest poi = null;
				//PointOfInterestEx的p采用的是相对坐标值.
				//转回绝对坐标的时候，公式为：绝对坐标=相对坐标 + 本页左上角绝对坐标
				//计算本页左上角绝对坐标，定义它为x0和y0
				int x0 = LatLongUtils.degreesToMicrodegrees(MercatorProjection.tileXToLongitude(tile.tileX, tile.zoomLevel));
				int y0 = LatLongUtils.degreesToMicrodegrees(MercatorProjection.tileYToLatitude(tile.tileY, tile.zoomLevel));
				double x, y;
				List<Tag> tags = null;

				for (PointOfInterestEx poiEx : mapReadResultEx.pois) {
					tags = new ArrayList<Tag>();
					for (TagEx tagEx : poiEx.t) {
						tags.add(new Tag(tagEx.key, tagEx.value));
					}
					x = LatLongUtils.microdegreesToDegrees(poiEx.p.x + x0);
					y = LatLongUtils.microdegreesToDegrees(y0 - poiEx.p.y);
					// LatLong takes latitude first, hence y before x.
					poi = new PointOfInterest(poiEx.l, tags, new LatLong(y, x));
					mapReadResult.pointOfInterests.add(poi);
				}
				Way way = null;
				LatLong labelPosition = null;
				LatLong[] latLongs1D = null;
				LatLong[][] latLongs2D = null;
				int length1D = 0;
				int length2D = 0;

				for (WayEx wayEx : mapReadResultEx.ways) {
					tags = new ArrayList<Tag>();
					for (TagEx tagEx : wayEx.t) {
						tags.add(new Tag(tagEx.key, tagEx.value));
					}

					labelPosition = null;
					if(wayEx.b != null){
						x = LatLongUtils.microdegreesToDegrees(wayEx.b.x + x0);
						y = LatLongUtils.microdegreesToDegrees(y0 - wayEx.b.y);
						labelPosition = new LatLong(y, x);
					}

					length2D = wayEx.p.length;
					latLongs2D = new LatLong[length2D][];

					for(int i=0; i < length2D; i++){
						length1D = wayEx.p[i].length;
						latLongs1D = new LatLong[length1D];
						for(int j=0; j<length1D; j++){
							x = LatLongUtils.microdegreesToDegrees(wayEx.p[i][j].x + x0);
							y = LatLongUtils.microdegreesToDegrees(y0 - wayEx.p[i][j].y);
							latLongs1D[j] = new LatLong(y, x);
						}
						latLongs2D[i] = latLongs1D;
					}

					way = new Way(wayEx.l, tags, latLongs2D, labelPosition);
					mapReadResult.ways.add(way);
				}
	    		return mapReadResult;
	    	} catch (Exception e) {
	    		if (MapViewDelegate.isDebug) {
					e.printStackTrace();
				}
	    		return null;
	    	}
	 }
	 


	/**
	 * Each callback only records that the element matched (read by isMatched); nothing is drawn.
	 */
	class EzRenderCallback implements RenderCallback {
		// set by every render call: the element just matched has rules of the theme
		private boolean matched = false;

		/**
		 * Reads and clears the flag in one step, so each element is judged only on the callbacks
		 * it triggered itself.
		 */
		boolean isMatched() {
			boolean result = matched;
			matched = false;
			return result;
		}

		@Override
		public void renderArea(RenderContext renderContext, Paint fill, Paint stroke, int level, PolylineContainer way) {
			matched = true;

		}

		@Override
		public void renderAreaCaption(RenderContext renderContext, Display display,
				int priority, String caption, float horizontalOffset, float verticalOffset, Paint fill,
				Paint stroke, Position position, int maxTextWidth, PolylineContainer way) {
			matched = true;

		}

		@Override
		public void renderAreaSymbol(RenderContext renderContext,Display display, int priority, Bitmap symbol, PolylineContainer way) {
			matched = true;

		}

		@Override
		public void renderPointOfInterestCaption(RenderContext renderContext, Display display,
				int priority, String caption, float horizontalOffset, float verticalOffset, Paint fill,
				Paint stroke, Position position, int maxTextWidth, PointOfInterest poi) {
			matched = true;

		}

		@Override
		public void renderPointOfInterestCircle(RenderContext renderContext, float radius,
				Paint fill, Paint stroke, int level, PointOfInterest poi) {
			matched = true;

		}

		@Override
		public void renderPointOfInterestSymbol(RenderContext renderContext, Display display,
				int priority, Bitmap symbol, PointOfInterest poi) {
			matched = true;

		}

		@Override
		public void renderWay(RenderContext renderContext, Paint stroke, float dy, int level,
				PolylineContainer way) {
			matched = true;

		}

		@Override
		public void renderWaySymbol(RenderContext renderContext, Display display, int priority, Bitmap symbol,
				float dy, boolean alignCenter, boolean repeat, float repeatGap, float repeatStart,
				boolean rotate, PolylineContainer way) {
			matched = true;

		}

		@Override
		public void renderWayText(RenderContext renderContext, Display display, int priority, String text, float dy,
				Paint fill, Paint stroke, PolylineContainer way) {
			matched = true;

		}
	}

	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	static public class EzMapFileInfo{
		/**
		 * Holds the mapsforge bounds in x-then-y order: minimum longitude, minimum latitude,
		 * maximum longitude, maximum latitude.
		 */
		public final Envelope boundingBox;
		public final long fileSize;
		public final int fileVersion;
		public final long mapDate;
		public final String projectionName;
		/**
		 * Minimum zoom level of the map file.
		 */
		public byte zoomLevelMin ;

		/**
		 * Maximum zoom level of the map file.
		 */
		public byte zoomLevelMax ;

		/**
		 * Copies the header values so callers keep them after readMapFileInfo has closed the file.
		 */
		protected EzMapFileInfo(MapFileInfo mapFileInfo){
			BoundingBox bbox = mapFileInfo.boundingBox;
			this.boundingBox = new Envelope(bbox.minLongitude, bbox.minLatitude, bbox.maxLongitude, bbox.maxLatitude);
			this.fileSize = mapFileInfo.fileSize;
			this.fileVersion = mapFileInfo.fileVersion;
			this.mapDate = mapFileInfo.mapDate;
			this.projectionName = mapFileInfo.projectionName;
			this.zoomLevelMin = mapFileInfo.zoomLevelMin;
			this.zoomLevelMax = mapFileInfo.zoomLevelMax;
		}
	}
	
}
