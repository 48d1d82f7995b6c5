package org.win.lib.resource.manager;

import org.win.lib.resource.SquareResource;

/**
 * A numbered list of resources; an implementer gives getRes or getItem, the other follows.
 */
public interface ResourceManager {

	int getCount();

	default SquareResource getRes(int index) {
		return getItem(index);
	}

	default SquareResource getItem(int index) {
		return getRes(index);
	}
}
