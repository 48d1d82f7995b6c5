/*
 * Callback that receives a newly chosen color as an int.
 */
package org.win.lib.widget.color;

public interface ColorListener {
	void onColorChanged(int color);
}
