package org.win.lib.resource;

import android.content.Context;

/**
 * A named item of a resource list; where its files lie is told by LocationType.
 */
public class BaseResource {

	public enum LocationType {
		ASSERT, RES
	}

	protected Context context;
	private String name;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
