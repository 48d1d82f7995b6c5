package com.elmevia.collagemaker.snapgrid.activity.singlepager.galleryad;

/**
 * Share screen switch: true hands the image to the installed app's package, false shares through
 * the platform helpers.
 */
public class GalleryAdFlags {
    public static boolean enabled = true;
}
