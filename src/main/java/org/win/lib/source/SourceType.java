package org.win.lib.source;

public enum SourceType {
	ASSERT, RES
}
