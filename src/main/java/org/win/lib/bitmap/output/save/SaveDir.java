package org.win.lib.bitmap.output.save;

public enum SaveDir {
	PICTURESAPPDIR
}
