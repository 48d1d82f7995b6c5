package org.win.lib.collagelib.resource.layout;

import android.graphics.Point;

/**
 * A vertex of a template piece on the 3060 grid. Orientation and orientation index name the
 * divider line the vertex sits on, so vertices shared by neighbouring pieces carry the same pair.
 */
public class LayoutPoint {
	private Point point;
	private int orientation;
	private int orientationIndex;

	public void setPoint(Point point) {
		this.point = point;
	}

	public Point getPoint() {
		return point;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setOrientationIndex(int orientationIndex) {
		this.orientationIndex = orientationIndex;
	}

}
