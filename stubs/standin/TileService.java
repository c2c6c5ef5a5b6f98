package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in tile server: answers the EzMap tile URL ({@code /EzMap?Service=getImage&Col=&Row=&Zoom=}),
 * WMTS GetCapabilities (the layers below, built from what it serves) and GetTile
 * ({@code layer=&TileCol=&TileRow=&TileMatrix=}) and WMS GetMap ({@code bbox=&width=&height=})
 * with a plain PNG that shows its own column, row and level (or its box). Tiles outside the
 * levels it serves (0..MAX_LEVEL), with a negative column/row or of a layer it lacks are answered 404;
 * a GetMap box outside the world (it serves longitude/latitude only) is answered 400.
 */
public class TileService implements StandIns.Service {
	static final int MAX_LEVEL = 20;
	static final int TILE_SIZE = 256;
	/** The WMTS layers served: name, format, style, tile matrix set, and the two fills of its tiles. */
	static final String[] LAYERS = { "vec", "img" };
	static final String FORMAT = "tiles", STYLE = "default", MATRIX_SET = "c";
	static final int[][] FILLS = { { 0xFFD8E8F8, 0xFFF8ECD0 }, { 0xFFB8E0B0, 0xFFD0F0C8 } };

	@Override
	public boolean handle(StandIns.Request request) throws IOException {
		if ("getImage".equalsIgnoreCase(request.param("service"))) {
			return tile(request, request.param("col"), request.param("row"), request.param("zoom"), FILLS[0]);
		}
		if ("GetCapabilities".equalsIgnoreCase(request.param("request"))) {
			request.reply(200, "text/xml", capabilities());
			return true;
		}
		if ("GetTile".equalsIgnoreCase(request.param("request"))) {
			int layer = java.util.Arrays.asList(LAYERS).indexOf(request.param("layer"));
			if (layer < 0) {
				request.reply(404, "text/plain", "no layer " + request.param("layer"));
				return true;
			}
			return tile(request, request.param("tilecol"), request.param("tilerow"), request.param("tilematrix"), FILLS[layer]);
		}
		if ("GetMap".equalsIgnoreCase(request.param("request"))) {
			int width = Integer.parseInt(request.param("width"));
			int height = Integer.parseInt(request.param("height"));
			String[] box = request.param("bbox").split(",");
			for (int i = 0; i < 4; i++) { // it serves geographic coordinates only
				if (Math.abs(Double.parseDouble(box[i])) > (i % 2 == 0 ? 180 : 90)) {
					request.reply(400, "text/xml", "<ServiceExceptionReport><ServiceException code=\"InvalidBBOX\"/></ServiceExceptionReport>");
					return true;
				}
			}
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			fill(image, 0x5533AA33);
			int y = 8;
			for (String number : box) {
				y = text(image, number, 8, y, 0xFF004400) + 4;
			}
			request.reply(200, "image/png", png(image));
			return true;
		}
		return false;
	}

	/** WMTS 1.0.0 capabilities of LAYERS on one geographic matrix set, 256-pixel tiles from (-180, 90). */
	static String capabilities() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.0.0\">\n<Contents>\n");
		for (String layer : LAYERS) {
			sb.append("<Layer><ows:Identifier>").append(layer).append("</ows:Identifier>")
					.append("<Style isDefault=\"true\"><ows:Identifier>").append(STYLE).append("</ows:Identifier></Style>")
					.append("<Format>").append(FORMAT).append("</Format>")
					.append("<TileMatrixSetLink><TileMatrixSet>").append(MATRIX_SET).append("</TileMatrixSet></TileMatrixSetLink></Layer>\n");
		}
		sb.append("<TileMatrixSet><ows:Identifier>").append(MATRIX_SET)
				.append("</ows:Identifier><ows:SupportedCRS>urn:ogc:def:crs:EPSG::4326</ows:SupportedCRS>\n");
		for (int z = 0; z <= MAX_LEVEL; z++) {
			sb.append("<TileMatrix><ows:Identifier>").append(z).append("</ows:Identifier><ScaleDenominator>")
					.append(5.916587109091312E8 / (1L << z)).append("</ScaleDenominator><TopLeftCorner>90 -180</TopLeftCorner>")
					.append("<TileWidth>").append(TILE_SIZE).append("</TileWidth><TileHeight>").append(TILE_SIZE)
					.append("</TileHeight><MatrixWidth>").append(1L << z).append("</MatrixWidth><MatrixHeight>")
					.append(Math.max(1L, 1L << z >> 1)).append("</MatrixHeight></TileMatrix>\n");
		}
		return sb.append("</TileMatrixSet>\n</Contents>\n</Capabilities>\n").toString();
	}

	private boolean tile(StandIns.Request request, String col, String row, String level, int[] fills) throws IOException {
		int c = Integer.parseInt(col.trim());
		int r = Integer.parseInt(row.trim());
		int z = Integer.parseInt(level.trim());
		if (c < 0 || r < 0 || z < 0 || z > MAX_LEVEL) {
			request.reply(404, "text/plain", "no tile " + c + "/" + r + "/" + z);
			return true;
		}
		BufferedImage image = new BufferedImage(TILE_SIZE, TILE_SIZE, BufferedImage.TYPE_INT_ARGB);
		fill(image, fills[(c + r) % 2]);
		for (int i = 0; i < TILE_SIZE; i++) {
			image.setRGB(i, 0, 0xFF406080);
			image.setRGB(0, i, 0xFF406080);
		}
		int y = text(image, "C" + c, 12, 12, 0xFF202020);
		y = text(image, "R" + r, 12, y + 6, 0xFF202020);
		text(image, "L" + z, 12, y + 6, 0xFFB02020);
		request.reply(200, "image/png", png(image));
		return true;
	}

	static void fill(BufferedImage image, int argb) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, argb);
			}
		}
	}

	/** 3x5 pixel glyphs, drawn 4 pixels to a dot: digits, '-', '.', 'C', 'R', 'L'. */
	private static final String GLYPHS = "0123456789-.CRL";
	private static final int[] MASKS = { 0x7B6F, 0x2492, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF,
			0x7BCF, 0x01C0, 0x0002, 0x7927, 0x7BF5, 0x4927 };

	/** Draws text and returns the y below it. Unknown characters leave a gap. */
	static int text(BufferedImage image, String text, int x, int y, int argb) {
		final int dot = 4;
		for (char ch : text.toCharArray()) {
			int g = GLYPHS.indexOf(Character.toUpperCase(ch));
			for (int bit = 0; g >= 0 && bit < 15; bit++) {
				if ((MASKS[g] >> (14 - bit) & 1) != 0) {
					for (int dx = 0; dx < dot; dx++) {
						for (int dy = 0; dy < dot; dy++) {
							int px = x + (bit % 3) * dot + dx, py = y + (bit / 3) * dot + dy;
							if (px < image.getWidth() && py < image.getHeight()) {
								image.setRGB(px, py, argb);
							}
						}
					}
				}
			}
			x += 4 * dot;
		}
		return y + 5 * dot;
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
