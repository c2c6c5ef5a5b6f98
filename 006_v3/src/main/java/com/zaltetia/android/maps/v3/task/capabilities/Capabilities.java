/*
 * Holds the content of a tile service capabilities document as plain getter and setter beans;
 * nothing here parses, validates or links the parts. The tree runs from Capabilities to the
 * service identification, the provider, the operations metadata (a list of Operation) and
 * Contents, which holds the layers and the tile matrix sets. A Layer2 refers to the sets it uses
 * by name through TileMatrixSetLink, and TileMatrixLimits names a TileMatrix the same way, so
 * resolving those names is left to the caller. Getters return the stored objects and lists
 * themselves, so changes made through them show up here.
 */
package com.zaltetia.android.maps.v3.task.capabilities;

import java.util.ArrayList;

public class Capabilities {

	/**
	 * Stored as given; nothing checks its format.
	 */
	private String				version;

	/**
	 * Null until set, like every object field of Capabilities.
	 */
	private ServiceIdentification serviceIdentification;

	private ServiceProvider		serviceProvider;

	private OperationsMetadata	operationsMetadata;

	/**
	 * Null until setContents is called, so readers must check it before reaching the layers or the
	 * tile matrix sets.
	 */
	private Contents			contents;

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public ServiceIdentification getServiceIdentification()
	{
		return serviceIdentification;
	}

	public void setServiceIdentification(ServiceIdentification serviceIdentification)
	{
		this.serviceIdentification = serviceIdentification;
	}

	public ServiceProvider getServiceProvider()
	{
		return serviceProvider;
	}

	public void setServiceProvider(ServiceProvider serviceProvider)
	{
		this.serviceProvider = serviceProvider;
	}

	public OperationsMetadata getOperationsMetadata()
	{
		return operationsMetadata;
	}

	public void setOperationsMetadata(OperationsMetadata operationsMetadata)
	{
		this.operationsMetadata = operationsMetadata;
	}

	public Contents getContents()
	{
		return contents;
	}

	public void setContents(Contents contents)
	{
		this.contents = contents;
	}

	/**
	 * Describes the service: its title, type and type version, all plain strings.
	 */
	public static class ServiceIdentification {

		private String	title;
		private String	serviceType;
		private String	serviceTypeVersion;

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getServiceType()
		{
			return serviceType;
		}

		public void setServiceType(String serviceType)
		{
			this.serviceType = serviceType;
		}

		public String getServiceTypeVersion()
		{
			return serviceTypeVersion;
		}

		public void setServiceTypeVersion(String serviceTypeVersion)
		{
			this.serviceTypeVersion = serviceTypeVersion;
		}

	}

	/**
	 * Identifies who runs the service; providerSite is kept as a string and is not parsed.
	 */
	public static class ServiceProvider {

		private String	providerName;
		private String	providerSite;
		private String	individualName;

		public String getProviderName()
		{
			return providerName;
		}

		public void setProviderName(String providerName)
		{
			this.providerName = providerName;
		}

		public String getProviderSite()
		{
			return providerSite;
		}

		public void setProviderSite(String providerSite)
		{
			this.providerSite = providerSite;
		}

		public String getIndividualName()
		{
			return individualName;
		}

		public void setIndividualName(String individualName)
		{
			this.individualName = individualName;
		}

	}

	/**
	 * Wraps the list of operations the service offers; the list stays null until set.
	 */
	public static class OperationsMetadata {

		private ArrayList<Operation>	operations;

		public ArrayList<Operation> getOperations()
		{
			return operations;
		}

		public void setOperations(ArrayList<Operation> operations)
		{
			this.operations = operations;
		}

	}

	/**
	 * One operation: its name, its href and the encodings it lists, each kept as a string.
	 */
	public static class Operation {

		private String				name;
		private String				href;
		/**
		 * Null until set, so readers must check it before iterating.
		 */
		private ArrayList<String>	encodings;

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getHref()
		{
			return href;
		}

		public void setHref(String href)
		{
			this.href = href;
		}

		public ArrayList<String> getEncodings()
		{
			return encodings;
		}

		public void setEncodings(ArrayList<String> encodings)
		{
			this.encodings = encodings;
		}

	}

	/**
	 * One layer in Contents: descriptive text, styles and formats, bounding boxes, and links to
	 * the tile matrix sets it can be drawn with.
	 */
	public static class Layer2 {

		private String					title;
		private String					layerAbstract;
		private String					identifier;
		/**
		 * These three lists start null rather than empty, so code that adds to them must first
		 * create a list and set it.
		 */
		private ArrayList<Style>		styles			= null;
		private ArrayList<String>		formats			= null;
		private ArrayList<String>		infoFormats		= null;
		private ArrayList<BoundingBox>	boundingBoxes;
		/**
		 * Kept apart from boundingBoxes but of the same BoundingBox type, whose crs field can
		 * record which system it is in.
		 */
		private BoundingBox				wgs84BoundingBox;
		private ArrayList<TileMatrixSetLink>	tileMatrixSetLinks;

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getLayerAbstract()
		{
			return layerAbstract;
		}

		public void setLayerAbstract(String layerAbstract)
		{
			this.layerAbstract = layerAbstract;
		}

		public String getIdentifier()
		{
			return identifier;
		}

		public void setIdentifier(String identifier)
		{
			this.identifier = identifier;
		}

		public ArrayList<Style> getStyles()
		{
			return styles;
		}

		public void setStyles(ArrayList<Style> styles)
		{
			this.styles = styles;
		}

		public ArrayList<String> getFormats()
		{
			return formats;
		}

		public void setFormats(ArrayList<String> formats)
		{
			this.formats = formats;
		}

		public ArrayList<String> getInfoFormats()
		{
			return infoFormats;
		}

		public void setInfoFormats(ArrayList<String> infoFormats)
		{
			this.infoFormats = infoFormats;
		}

		public ArrayList<BoundingBox> getBoundingBoxes()
		{
			return boundingBoxes;
		}

		public void setBoundingBoxes(ArrayList<BoundingBox> boundingBoxes)
		{
			this.boundingBoxes = boundingBoxes;
		}

		public BoundingBox getWgs84BoundingBox()
		{
			return wgs84BoundingBox;
		}

		public void setWgs84BoundingBox(BoundingBox wgs84BoundingBox)
		{
			this.wgs84BoundingBox = wgs84BoundingBox;
		}

		/**
		 * Writes the same styles field as setStyles, so the two setters are interchangeable.
		 */
		public void setStyles2(ArrayList<Style> styles)
		{
			this.styles = styles;
		}

		public ArrayList<TileMatrixSetLink> getTileMatrixSetLinks()
		{
			return tileMatrixSetLinks;
		}

		public void setTileMatrixSetLinks(ArrayList<TileMatrixSetLink> tileMatrixSetLinks)
		{
			this.tileMatrixSetLinks = tileMatrixSetLinks;
		}

	}

	/**
	 * An extent given by two corners; the setters store any values, and nothing orders min against
	 * max.
	 */
	public static class BoundingBox {

		private double	xmin;
		private double	ymin;
		private double	xmax;
		private double	ymax;

		// dimensions : The number of dimensions
		// CRS : Coordinate Reference System,坐标参考系统
		private int		dimensions;
		/**
		 * Null unless set; nothing here converts coordinates between systems.
		 */
		private String	crs;

		public double getXmin()
		{
			return xmin;
		}

		public void setXmin(double xmin)
		{
			this.xmin = xmin;
		}

		public double getYmin()
		{
			return ymin;
		}

		public void setYmin(double ymin)
		{
			this.ymin = ymin;
		}

		public double getXmax()
		{
			return xmax;
		}

		public void setXmax(double xmax)
		{
			this.xmax = xmax;
		}

		public double getYmax()
		{
			return ymax;
		}

		public void setYmax(double ymax)
		{
			this.ymax = ymax;
		}

		public int getDimensions()
		{
			return dimensions;
		}

		public void setDimensions(int dimensions)
		{
			this.dimensions = dimensions;
		}

		public String getCrs()
		{
			return crs;
		}

		public void setCrs(String crs)
		{
			this.crs = crs;
		}

	}

	/**
	 * A style a layer offers, identified by a string.
	 */
	public static class Style {

		private String	identifier;
		// isDefault : 风格是否为默认值
		private boolean	isDefault;

		public String getIdentifier()
		{
			return identifier;
		}

		public void setIdentifier(String identifier)
		{
			this.identifier = identifier;
		}

		public boolean isDefault()
		{
			return isDefault;
		}

		/**
		 * Named setDefault and isDefault, so bean-style tools map it to a property called default.
		 */
		public void setDefault(boolean isDefault)
		{
			this.isDefault = isDefault;
		}

	}

	/**
	 * Connects a layer to a tile matrix set by the set's identifier string, with a list of
	 * per-matrix limits that stays null unless set.
	 */
	public static class TileMatrixSetLink {

		private String					tileMatrixSet;
		private ArrayList<TileMatrixLimits> tileMatrixLimits;

		public String getTileMatrixSet()
		{
			return tileMatrixSet;
		}

		public void setTileMatrixSet(String tileMatrixSet)
		{
			this.tileMatrixSet = tileMatrixSet;
		}

		public ArrayList<TileMatrixLimits> getTileMatrixLimits()
		{
			return tileMatrixLimits;
		}

		public void setTileMatrixLimits(ArrayList<TileMatrixLimits> tileMatrixLimits)
		{
			this.tileMatrixLimits = tileMatrixLimits;
		}

	}

	/**
	 * Row and column range for one tile matrix, named by tileMatrix; the ints default to 0 and
	 * nothing checks min against max.
	 */
	public static class TileMatrixLimits {

		private String	tileMatrix;
		private int		minTileRow;
		private int		maxTileRow;
		private int		minTileCol;
		private int		maxTileCol;

		public String getTileMatrix()
		{
			return tileMatrix;
		}

		public void setTileMatrix(String tileMatrix)
		{
			this.tileMatrix = tileMatrix;
		}

		public int getMinTileRow()
		{
			return minTileRow;
		}

		public void setMinTileRow(int minTileRow)
		{
			this.minTileRow = minTileRow;
		}

		public int getMaxTileRow()
		{
			return maxTileRow;
		}

		public void setMaxTileRow(int maxTileRow)
		{
			this.maxTileRow = maxTileRow;
		}

		public int getMinTileCol()
		{
			return minTileCol;
		}

		public void setMinTileCol(int minTileCol)
		{
			this.minTileCol = minTileCol;
		}

		public int getMaxTileCol()
		{
			return maxTileCol;
		}

		public void setMaxTileCol(int maxTileCol)
		{
			this.maxTileCol = maxTileCol;
		}

	}

	/**
	 * Holds the layer data: both lists start null, and a layer's TileMatrixSetLink names entries
	 * of tileMatrixSets by their identifier.
	 */
	public static class Contents {

		private ArrayList<Layer2>		layers			= null;
		private ArrayList<TileMatrixSet>	tileMatrixSets	= null;

		public ArrayList<Layer2> getLayers()
		{
			return layers;
		}

		public void setLayers(ArrayList<Layer2> layers)
		{
			this.layers = layers;
		}

		public ArrayList<TileMatrixSet> getTileMatrixSets()
		{
			return tileMatrixSets;
		}

		public void setTileMatrixSets(ArrayList<TileMatrixSet> tileMatrixSets)
		{
			this.tileMatrixSets = tileMatrixSets;
		}
		
	}

	/**
	 * One tile matrix set: its identifier, supported CRS, well-known scale set name, bounding box
	 * and list of matrices, each stored as given.
	 */
	public static class TileMatrixSet {

		private String				identifier;
		private String				supportedCRS;
		private String				wellKnownScaleSet;
		private BoundingBox			boundingBox;

		/**
		 * Null until set; the getter returns this list itself, so adding to it changes the set.
		 */
		private ArrayList<TileMatrix>	tileMatrixes	= null;

		public ArrayList<TileMatrix> getTileMatrixes()
		{
			return tileMatrixes;
		}

		public void setTileMatrixes(ArrayList<TileMatrix> tileMatrixes)
		{
			this.tileMatrixes = tileMatrixes;
		}

		public String getIdentifier()
		{
			return identifier;
		}

		public void setIdentifier(String identifier)
		{
			this.identifier = identifier;
		}

		public String getSupportedCRS()
		{
			return supportedCRS;
		}

		public void setSupportedCRS(String supportedCRS)
		{
			this.supportedCRS = supportedCRS;
		}

		public String getWellKnownScaleSet()
		{
			return wellKnownScaleSet;
		}

		public void setWellKnownScaleSet(String wellKnownScaleSet)
		{
			this.wellKnownScaleSet = wellKnownScaleSet;
		}

		public BoundingBox getBoundingBox()
		{
			return boundingBox;
		}

		public void setBoundingBox(BoundingBox boundingBox)
		{
			this.boundingBox = boundingBox;
		}

	}

	/**
	 * One level of a tile matrix set, stored as given: scale denominator, top-left corner, tile
	 * size and matrix size.
	 */
	public static class TileMatrix {

		private String	identifier;
		private double	scaleDenominator;
		private double	topLeftX;
		private double	topLeftY;
		private int		tileWidth;
		private int		tileHeight;
		/**
		 * The sizes are ints that stay 0 until set, and nothing here derives any value from them.
		 */
		private int		matrixWidth;
		private int		matrixHeight;

		public String getIdentifier()
		{
			return identifier;
		}

		public void setIdentifier(String identifier)
		{
			this.identifier = identifier;
		}

		public double getScaleDenominator()
		{
			return scaleDenominator;
		}

		public void setScaleDenominator(double scaleDenominator)
		{
			this.scaleDenominator = scaleDenominator;
		}

		public int getTileWidth()
		{
			return tileWidth;
		}

		public void setTileWidth(int tileWidth)
		{
			this.tileWidth = tileWidth;
		}

		public int getTileHeight()
		{
			return tileHeight;
		}

		public void setTileHeight(int tileHeight)
		{
			this.tileHeight = tileHeight;
		}

		public int getMatrixWidth()
		{
			return matrixWidth;
		}

		public void setMatrixWidth(int matrixWidth)
		{
			this.matrixWidth = matrixWidth;
		}

		public int getMatrixHeight()
		{
			return matrixHeight;
		}

		public void setMatrixHeight(int matrixHeight)
		{
			this.matrixHeight = matrixHeight;
		}

		public double getTopLeftX()
		{
			return topLeftX;
		}

		public void setTopLeftX(double topLeftX)
		{
			this.topLeftX = topLeftX;
		}

		public double getTopLeftY()
		{
			return topLeftY;
		}

		public void setTopLeftY(double topLeftY)
		{
			this.topLeftY = topLeftY;
		}

	}

}
