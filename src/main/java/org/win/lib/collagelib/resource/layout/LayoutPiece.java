package org.win.lib.collagelib.resource.layout;

import java.util.List;

/**
 * One photo slot of a template: a polygon whose vertices lie on a square grid of gridSize
 * (3060 for every template here), with the gap the template was built with.
 */
public class LayoutPiece {
	private List<LayoutPoint> points;
	private int type;
	private int gap;
	private int gridSize;

	public LayoutPiece(List<LayoutPoint> points, int type, int gap, int gridSize) {
		this.points = points;
		this.type = type;
		this.gap = gap;
		this.gridSize = gridSize;
	}

	public List<LayoutPoint> getPoints() {
		return points;
	}

	public int getGridSize() {
		return gridSize;
	}
}
