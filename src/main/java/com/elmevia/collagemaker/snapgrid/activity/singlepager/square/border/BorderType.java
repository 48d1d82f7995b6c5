package com.elmevia.collagemaker.snapgrid.activity.singlepager.square.border;

/**
 * Where the pieces of a border are read from.
 */
public enum BorderType {
    ASSET
}
