/*
 * Destination choices for the save methods; the only one is the app's Pictures folder.
 */
package org.win.lib.bitmap.io.save;

public enum SaveDir {
	PICTURESAPPDIR
}
