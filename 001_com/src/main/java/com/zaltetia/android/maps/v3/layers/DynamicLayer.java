/*
 * Base for layers whose subclasses supply image bytes for a requested pixel size and map extent.
 */
package com.zaltetia.android.maps.v3.layers;

import com.zaltetia.android.maps.v3.EzMap;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep  
@KeepName 
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class DynamicLayer extends Layer {
	
	public DynamicLayer(String url) {
		super(url);
	}
	
	/**
	 * Sets the loaded status and the initialized flag before notifying, so a registered listener
	 * receives LAYER_LOADED; with no listener, no one is notified.
	 */
	protected void initLayer() {
		setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED);
		setInitialized(true);
		EzMap.OnStatusChangeListener listener = getStatusChangeListener();
		if (listener != null) {
			listener.onStatusChanged(getStatus());
		}
		
	}
	
	protected abstract byte[] getImage(int width, int height, double xMin, double yMin,
			double xMax, double yMax);

}
