/*
 * Provides the base for layers drawn from a tile grid. TileInfo holds the grid's origin, level
 * count, dpi, tile size, and per-level scale and resolution arrays. TiledLayer keeps one TileInfo
 * that subclasses supply through setTileInfo, so getTileInfo returns null until they do.
 */
package com.zaltetia.android.maps.v3.layers;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class TiledLayer extends Layer
{
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public static class TileInfo
	{
		private double originx = 0.0;
		private double originy = 0.0;
		private int levels = 0;
		private int dpi = 0;
		private int tileWidth = 0;
		private int tileHeight = 0;
		private double[] scale = null;
		private double[] res = null;

		public TileInfo(
				double originx, double originy,
				double[] scale, double[] res,
				int levels, int dpi,
				int tileWidth, int tileHeight)
		{
			this.originx = originx;
			this.originy = originy;
			this.levels = levels;
			this.dpi = dpi;
			this.tileWidth = tileWidth;
			this.tileHeight = tileHeight;
			// Arrays are stored as passed, without copying, and the array getters return those
			// same arrays.
			this.scale = scale;
			this.res = res;
		}

		public double getOriginx()
		{
			return originx;
		}

		public double getOriginy()
		{
			return originy;
		}

		public int getLevels()
		{
			return levels;
		}

		public int getDpi()
		{
			return dpi;
		}

		public int getTileWidth()
		{
			return tileWidth;
		}

		public int getTileHeight()
		{
			return tileHeight;
		}

		public double[] getScale()
		{
			return scale;
		}

		public double getScale(int level)
		{
			// A missing array or a level past its end gives NaN instead of throwing. For example,
			// with a 3-entry array, level 3 returns NaN.
			if(scale != null && level < scale.length)
				return scale[level];
			else
				return Double.NaN;
		}

		public double[] getResolution()
		{
			return res;
		}

		public double getResolution(int level)
		{
			// Same bounds rule as getScale(int).
			if(res != null && level < res.length)
				return res[level];
			else
				return Double.NaN;
		}
	}

	/**
	 * Null until a subclass calls setTileInfo.
	 */
	private TileInfo tileInfo		= null;

	public TiledLayer(String url)
	{
		super(url);
	}

	public TileInfo getTileInfo()
	{
		return tileInfo;
	}

	protected void setTileInfo(TileInfo tileInfo)
	{
		this.tileInfo = tileInfo;
	}
}
