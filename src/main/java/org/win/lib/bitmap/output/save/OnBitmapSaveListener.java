/*
 * The OnSaveListener callbacks, under the type the output.save saver accepts.
 */
package org.win.lib.bitmap.output.save;

import org.win.lib.bitmap.io.save.OnSaveListener;

public interface OnBitmapSaveListener extends OnSaveListener {
}
