/*
 * Renders a map layer by fetching one image per view from a WMS server with a GetMap request. The
 * constructor stores the request settings and runs initLayer, which falls back to WGS84 and that
 * reference's pannable extent. update keeps the latest RenderContext, and getImage needs it before
 * it will build any request. getImage assembles the query from the WMSLayerInfo, may shrink the
 * image and its bounding box to the configured maximum size, and returns the downloaded bytes, or
 * null on missing input or any failure.
 */
package com.zaltetia.android.maps.v3.layers.ogc;

import com.zaltetia.android.maps.v3.RenderContext;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.layers.DynamicLayer;
import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 通过OGC WMS协议访问在线地图
 * 
 */
public final class WMSLayer extends DynamicLayer
{
	private WMSLayerInfo layerInfo;

	private RenderContext drawContext;

	public WMSLayer(String url, WMSLayerInfo layerInfo)
	{
		this(url, layerInfo, null);
	}

	public WMSLayer(String url, WMSLayerInfo layerInfo, SpatialReference sr)
	{
		super(url);

		this.layerInfo = layerInfo;
		// Set before initLayer so its null check sees the caller's reference; a null here becomes
		// WGS84.
		setDefaultSpatialReference(sr);

		initLayer();
	}

	@Override
	protected void update(RenderContext drawContext)
	{
		// Kept for getImage, which needs its center and resolution to rebuild the box when the
		// size is clamped; before the first update, getImage returns null.
		this.drawContext = drawContext;
		super.update(drawContext);
	}

	@Override
	protected void initLayer()
	{
		SpatialReference sr = getDefaultSpatialReference();
		if (sr == null)
		{
			sr = SpatialReference.create(SpatialReference.WKID_WGS84);
			setDefaultSpatialReference(sr);
		}

		setFullExtent(sr.getPannableExtent());

		super.initLayer();
	}

	@Override
	protected byte[] getImage(int width, int height, double xmin, double ymin, double xmax, double ymax)
	{
		String baseUrl = getUrl();
		if ((baseUrl == null) || (baseUrl.length() <= 0) || (layerInfo == null))
			return null;

		// 获取需要显示的图层
		String visibleLayers[] = layerInfo.getVisibleLayers();
		if ((visibleLayers == null) || (visibleLayers.length <= 0))
			return null;

		if (drawContext == null)
			return null;

		// 仅当设置了最大宽度和最大高度再使用此功能
		int maxWidth = layerInfo.getMaxWidth();
		int maxHeight = layerInfo.getMaxHeight();
		// Clamping applies only when both limits are positive. Example: 2000 by 800 with limits
		// 1024 by 1024 becomes 1024 by 800, and the box is rebuilt around the view center at the
		// current resolution, so the image covers less ground rather than getting coarser.
		if ((maxWidth > 0) && (maxHeight > 0) && ((width > maxWidth) || (height > maxHeight)))
		{
			if (width > maxWidth)
				width = maxWidth;
			if (height > maxHeight)
				height = maxHeight;

			Envelope env = MapUtils.computeEnvelope(drawContext.getCenterX(), drawContext.getCenterY(), drawContext.getResolution(), width, height);
			if (env == null)
				return null;
			xmin = env.getxMin();
			ymin = env.getyMin();
			xmax = env.getxMax();
			ymax = env.getyMax();
		}

		boolean endsWithQuestionMark = false;
		if (baseUrl.endsWith("?"))
			endsWithQuestionMark = true;

		StringBuilder url = new StringBuilder();
		url.append(baseUrl);
		// A base URL already ending in ? takes parameters directly; otherwise the separator from
		// IOUtils.querySeparator is added first.
		if (false == endsWithQuestionMark)
			url.append(IOUtils.querySeparator(baseUrl));

		url.append("service=").append(layerInfo.getService());
		url.append("&version=").append(layerInfo.getVersion());
		url.append("&request=GetMap");
		url.append("&layers=");
		String s = null;
		for (int index = 0; index < visibleLayers.length; index++)
		{
			s = visibleLayers[index];
			if (index > 0)
				url.append(",");
			url.append(s);
		}
		if (layerInfo.getCrs() != null)
		{
			url.append("&CRS=");
			url.append(layerInfo.getCrs());
		}
		url.append("&bbox=").append(xmin).append(",").append(ymin).append(",").append(xmax).append(",").append(ymax);
		url.append("&width=").append(width);
		url.append("&height=").append(height);
		url.append("&format=").append(layerInfo.getFormat());

		String styles[] = layerInfo.getStyles();
		// Styles are sent only when there is exactly one per visible layer; any other count omits
		// the parameter.
		if ((styles != null) && (styles.length == visibleLayers.length))
		{
			url.append("&styles=");
			int len = styles.length;
			for (int i = 0; i < len; i++)
			{
				if (i > 0)
					url.append(",");
				url.append(styles[i]);
			}
		}

		Map<String, String> extras = layerInfo.getExtras();
		if ((extras != null) && (extras.size() > 0))
		{
			Set<String> keys = extras.keySet();
			// Extras go out unencoded, in the map's iteration order.
			for (String key : keys)
			{
				url.append("&").append(key).append("=").append(extras.get(key));
			}
		}

		URL wms_url = null;
		HttpURLConnection httpConn = null;
		try
		{
			wms_url = new URL(url.toString());
			httpConn = (HttpURLConnection) wms_url.openConnection();
			httpConn.setDoInput(true);
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(60000);
			httpConn.setRequestMethod("GET");
			InputStream inStream = httpConn.getInputStream();

			int len = 0;

			byte[] buffer = new byte[2048];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Reads until the stream reports no more data. If the thread is interrupted, the loop
			// ends, Thread.interrupted clears the flag, and null is returned.
			while (false == Thread.interrupted())
			{
				len = inStream.read(buffer);
				if (len <= 0)
				{
					inStream.close();
					byte[] data = outStream.toByteArray();
					outStream.close();
					return data;
				}
				outStream.write(buffer, 0, len);
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, including success and interruption.
			if (httpConn != null)
				httpConn.disconnect();
		}
		return null;
	}
}
