/*
 * Draws a map layer from a WMS server by building one GetMap request per image and downloading the
 * reply into a byte array. The request is assembled from the base URL and a WMSLayerInfo, which
 * supplies the service, version, layer list, CRS, format, styles, size limits and extra
 * parameters. The constructor fixes the spatial reference, full extent and projection once.
 * initLayer then attaches the internal layer.
 */
package com.zaltetia.android.maps.v3.layers.ogc;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.layers.DynamicLayer;
import com.zaltetia.android.maps.v3.layers.internal.DynamicLayerInternal;
import com.zaltetia.android.maps.v3.projections.UniversalProjection;
import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import com.zaltetia.android.maps.v3.geometry.Envelope;
import org.mapsforge.core.model.LatLong;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public final class WMSLayer extends DynamicLayer {
		
	/**
	 * Read on every getImage call; when it is null, getImage returns null and sends no request.
	 */
	private WMSLayerInfo layerInfo = null;

	//--------------------------------
	public WMSLayer(String url, WMSLayerInfo layerInfo) {
		
		this(url, layerInfo, null);
	}
	
	public WMSLayer(String url, WMSLayerInfo layerInfo, SpatialReference sr) {

		super(url);
		
		this.layerInfo = layerInfo;

		// Without a spatial reference the layer uses WGS84, and its pannable extent serves as both
		// the full extent and the projection's envelope.
		if (sr == null) {

			sr = SpatialReference.create(SpatialReference.WKID_WGS84);
		}

		setDefaultSpatialReference(sr);

		setFullExtent(sr.getPannableExtent());	

		projection = new UniversalProjection(sr.getCoordinateSystemType(), sr.getSemiMajorAxis(), sr.getPannableExtent());
	}
	
	@Override
	protected void initLayer() {

		// mapsforgeLayer is set before super.initLayer() is called; keep this order in case the
		// superclass step reads it.
		mapsforgeLayer = new DynamicLayerInternal(this);
		
		super.initLayer();
	}
	
	@Override
	protected byte[] getImage(int width, int height, double xmin, double ymin, double xmax, double ymax) {

		String baseUrl = getUrl();

		if (baseUrl == null || baseUrl.length() <= 0 || layerInfo == null) {

			return null;
		}

		String[] visibleLayers = layerInfo.getVisibleLayers();

		if (visibleLayers == null || visibleLayers.length <= 0) {

			return null;
		}

		// 如果要求的图片宽或高超过限制，只取中心位置的图片部分
		int maxWidth = layerInfo.getMaxWidth();
		int maxHeight = layerInfo.getMaxHeight();

		// Clamping needs both limits above 0 and at least one side over its limit. Example: a 3000
		// by 1000 request across 30 map units gives 0.01 units per pixel; with a 2048 by 2048
		// limit only the width drops to 2048, and the box is rebuilt at that same resolution.
		if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {			
		
			// map units (degrees for WGS84) per pixel of the requested box
			double resolution = (xmax - xmin) / width;

			// 重新定宽高
			if (width > maxWidth) {				
				width = maxWidth;
			}
			
			if (height > maxHeight) {				
				height = maxHeight;
			}			
			
			// 重新计算坐标范围			
			LatLong center = mapsforgeMapView.getModel().mapViewPosition.getCenter();
			// The new box is centered on the map view's current center, not on the requested box,
			// and uses the clamped size with the unclamped resolution.
			Envelope bbox = MapUtils.computeEnvelope(center.longitude, center.latitude, resolution, width, height);
			
			if (bbox == null) {
				
				return null;
			}
						
			xmin = bbox.getxMin();
			ymin = bbox.getyMin();
			xmax = bbox.getxMax();
			ymax = bbox.getyMax();
			
		}

		boolean endsWithQuestionMark = false;

		// A base URL that already ends in "?" takes the parameters directly; any other URL gets
		// whatever separator IOUtils.querySeparator picks for it.
		if (baseUrl.endsWith("?")) {

			endsWithQuestionMark = true;
		}

		StringBuilder sb = new StringBuilder();

		sb.append(baseUrl);

		if (false == endsWithQuestionMark) {

			sb.append(IOUtils.querySeparator(baseUrl));
		}
		
		sb.append("service=");
		sb.append(layerInfo.getService());
		sb.append("&version=");
		sb.append(layerInfo.getVersion());
		sb.append("&request=GetMap");
		sb.append("&layers=");

		int len = visibleLayers.length;
		String layerName = null;

		// Names are joined in array order, so {"roads","rivers"} gives layers=roads,rivers.
		for (int i = 0; i < len; i++) {

			layerName = visibleLayers[i];

			if (i > 0) {

				sb.append(",");
			}

			sb.append(layerName);
		}

		if (layerInfo.getCrs() != null) {

			sb.append("&CRS=");
			sb.append(layerInfo.getCrs());
		}

		sb.append("&bbox=");		
		sb.append(xmin);
		sb.append(",");
		sb.append(ymin);
		sb.append(",");
		sb.append(xmax);		
		sb.append(",");
		sb.append(ymax);
		
		sb.append("&width=");
		sb.append(width);
		sb.append("&height=");
		sb.append(height);
		sb.append("&format=");
		sb.append(layerInfo.getFormat());

		String[] styles = layerInfo.getStyles();

		// Styles are sent only when there is exactly one per visible layer; a count mismatch drops
		// the styles parameter entirely.
		if (styles != null && styles.length == len) {

			sb.append("&styles=");

			len = styles.length;

			for (int i = 0; i < len; i++) {

				if (i > 0) {

					sb.append(",");
				}

				sb.append(styles[i]);
			}
		}

		Map<String,String> extras = layerInfo.getExtras();

		// Each extra entry follows as &key=value, in the map's iteration order.
		if (extras != null && extras.size() > 0) {

			Set<String> keys = extras.keySet();

			for (String key : keys) {

				sb.append("&");
				sb.append(key);
				sb.append("=");
				sb.append(extras.get(key));
			}
		}

		URL url = null;
		HttpURLConnection connection = null;

		try {

			url = new URL(sb.toString());
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.setRequestMethod("GET");

			InputStream input = connection.getInputStream();			
			byte[] buffer = new byte[2048];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();		

			// Thread.interrupted() also clears the interrupt flag; a cancelled download stops
			// after the current 2048-byte chunk and returns null.
			while (!Thread.interrupted()) {
				
				len = input.read(buffer);
				
				// A read of -1 marks the end of the stream, and the bytes gathered so far become
				// the image.
				if (len <= 0) {
					
					input.close();

					byte[] data = outStream.toByteArray();

					outStream.close();

					return data;
				}								
				
				outStream.write(buffer, 0, len);
			}

			// 线程被中断
			return null;
			
		} catch (Exception e) {

			// Any failure, including a malformed URL or an HTTP error status, yields null.
			if (MapViewDelegate.isDebug) {
				
				e.printStackTrace();	
			}
			
			return null;

		} finally {

			// Runs on every exit path, including interrupt and failure.
			if (connection != null) {

				connection.disconnect();
			}
		}
	}

	@Override
	public void onDestroy() {

		// 暂时不需要实现
	}
}
