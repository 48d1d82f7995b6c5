package com.elmevia.collagemaker.snapgrid.activity.singlepager.helper;

import android.content.Context;

import java.io.File;

/**
 * Makes ready the folder in which the resources of one kind (e.g. "background") are kept.
 */
public class ResourceHelper {

    public static void prepare(Context context, String kind) {
        File dir = new File(context.getFilesDir(), kind);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
