package org.win.lib.collagelib.model;

import org.win.lib.collagelib.resource.layout.LayoutPiece;

import java.util.List;

/**
 * A set of pieces that replaces the template's own pieces when a view is laid out anew.
 */
public class CollageLayout {
	private List<LayoutPiece> pieces;

	public CollageLayout(List<LayoutPiece> pieces) {
		this.pieces = pieces;
	}

	public List<LayoutPiece> getPieces() {
		return pieces;
	}
}
