/*
 * Entity with a version defaulting to "1.1", with no setter, plus either an execute request or a
 * metadata result.
 */
package com.zaltetia.model;

public class Request2 extends Entity {
	protected String version = "1.1";
	protected Request execute;
	protected Result metadata;

	public Request2() {
		this.execute = null;
		this.metadata = null;
	}

	public Request getExecute() {
		return this.execute;
	}

	public Result getMetadata() {
		return this.metadata;
	}

	public String getVersion() {
		return version;
	}

	private void reset() {
		this.execute = null;
		this.metadata = null;
	}

	public void setExecute(Request value) {
		// A non-null argument first clears both slots, so setting one drops the other; passing
		// null clears only this slot.
		if (value != null) {
			this.reset();
		}
		this.execute = value;
	}

	public void setMetadata(Result value) {
		if (value != null) {
			this.reset();
		}
		this.metadata = value;
	}
}
