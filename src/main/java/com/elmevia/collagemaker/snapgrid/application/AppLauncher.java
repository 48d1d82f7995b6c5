/*
 * Helpers that use the application context from CollageMakerApplication. They check whether a
 * package is installed, start a named activity, or open a package's store page. That context is
 * not an Activity, so every launch here adds FLAG_ACTIVITY_NEW_TASK. All of these helpers need
 * CollageMakerApplication to have set its context, which happens only in the main process.
 */
package com.elmevia.collagemaker.snapgrid.application;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AppLauncher {
    
    public static boolean isPackageInstalled(String pkgName) {
        Context context = CollageMakerApplication.getAppContext();
        // Null or empty names return false without querying the package manager.
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        } else {
            try {
                // GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled with their data
                // kept, so those count as installed here.
                context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException notFound) {
                return false;
            }
        }
    }

    /**
     * Nothing is caught here. ActivityNotFoundException or SecurityException from startActivity
     * reaches the caller.
     */
    public static void startActivityByComponent(String pkgName, String className) {
        Context context = CollageMakerApplication.getAppContext();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(pkgName, className));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    public static void openInMarket(String pkgName) {
        Context context = CollageMakerApplication.getAppContext();

        // Tries the market: scheme first and falls back to the Play web page when no app handles
        // it. An exception thrown by the fallback's startActivity is not caught by the sibling
        // Exception block.
        try {
            String marketUrl = "market://details?id=" + pkgName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(marketUrl));
            context.startActivity(intent);
        } catch (ActivityNotFoundException noMarket) {
            Intent gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName));
            context.startActivity(gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

}
