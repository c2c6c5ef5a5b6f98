/*
 * Abstract base for layers built from a URL that supply vector graphics. Subclasses initialize the
 * layer, return the graphics within a bounding box at a resolution, and derive text graphics from
 * a list of graphics.
 */
package com.zaltetia.android.maps.v3.layers;

import com.zaltetia.android.maps.v3.graphics.Graphic;

import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class VectorMapLayer extends Layer{
	protected VectorMapLayer(String url) {
		super(url);
	}
	@Override
	protected abstract void initLayer();
	protected abstract List<Graphic> getVMGraphics(double xmin, double ymin, double xmax, double ymax, double resolution);
	protected abstract List<Graphic> getTexts(List<Graphic> graphics);	
}
