package com.elmevia.collagemaker.snapgrid.activity.singlepager.helper;

import android.content.Context;

import java.io.File;

/**
 * Makes ready the app's folder for the resources of one kind (e.g. "background"); nothing here
 * stores any in it yet.
 */
public class ResourceHelper {

    public static void prepare(Context context, String kind) {
        File dir = new File(context.getFilesDir(), kind);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
