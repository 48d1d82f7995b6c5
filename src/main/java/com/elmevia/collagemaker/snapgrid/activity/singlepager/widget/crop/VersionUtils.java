/*
 * Reports whether the device's API level is Honeycomb or newer.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.crop;

import android.os.Build;

public class VersionUtils {

  public static boolean isHoneycombOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }
}
