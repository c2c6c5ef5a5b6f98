/*
 * Checked exception carrying a message, thrown when request building or the HTTP call fails.
 */
package com.zaltetia.android.EzRouterAPI.entity;

public class EzRouterApiException extends Exception{

	private static final long serialVersionUID = -3900197686679873242L;

	public EzRouterApiException(String vMessage) {
        super(vMessage); 
    }
}
