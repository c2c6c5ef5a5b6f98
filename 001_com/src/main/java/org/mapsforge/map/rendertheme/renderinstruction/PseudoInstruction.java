package org.mapsforge.map.rendertheme.renderinstruction;

import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.map.datastore.PointOfInterest;
import org.mapsforge.map.layer.renderer.PolylineContainer;
import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.map.rendertheme.RenderCallback;
import org.mapsforge.map.rendertheme.RenderContext;
import org.xmlpull.v1.XmlPullParser;

/**
 * A render instruction that draws nothing and only reads its category from the "cat" attribute.
 */
public class PseudoInstruction extends RenderInstruction {

	/**
	 * Attributes are read during construction, so the parser must sit on this element's start tag;
	 * elsewhere getAttributeCount returns -1 and no category is read.
	 */
	public PseudoInstruction(GraphicFactory graphicFactory, DisplayModel displayModel,
			String elementName, XmlPullParser pullParser) {
		super(graphicFactory, displayModel);

		this.extractValues(elementName, pullParser);
	}

	@Override
	public void destroy() {
		// Nothing to do, as nothing was created in ctor

	}

	@Override
	public void renderNode(RenderCallback renderCallback, RenderContext renderContext,
			PointOfInterest poi) {
		// Nothing to do, as this is a pseudo element

	}

	@Override
	public void renderWay(RenderCallback renderCallback, RenderContext renderContext,
			PolylineContainer way) {
		// Nothing to do, as this is a pseudo element

	}

	@Override
	public void scaleStrokeWidth(float scaleFactor, byte zoomLevel) {
		// Nothing to do, as this is a pseudo element

	}

	@Override
	public void scaleTextSize(float scaleFactor, byte zoomLevel) {
		// Nothing to do, as this is a pseudo element

	}

	private void extractValues(String elementName, XmlPullParser pullParser) {
		for (int i = 0; i < pullParser.getAttributeCount(); ++i) {
			String name = pullParser.getAttributeName(i);
			String value = pullParser.getAttributeValue(i);

			// Every other attribute is ignored without error. If "cat" appears more than once, the
			// last value wins; if it is absent, the category stays as the superclass set it.
			if ("cat".equals(name)) {
				this.category = value;
			}
		}
	}
}
