/*
 * Callback for task results: onStatus reports a status code, such as the constants below, together
 * with a payload, and onError reports a failure.
 */
package com.zaltetia.android.maps.v3.task;

public interface TaskListener {

	public final static short	STATUS_IDLE		= 0;

	public final static short	STATUS_OK		= 1;

	public final static short	STATUS_FAILED	= -1;

	public void onStatus(short thisStatus, Object bundle);

	public void onError(Throwable error);
}
