package com.mirino.libbecommoncollage;

/**
 * Sizes for decoding the collage photos and for the saved collage.
 */
public class CollageSizeUtil {

    /**
     * The longest side a photo is decoded at: the base size for up to two photos, less as more
     * photos share the collage, never below half the base.
     */
    public static int calculateImageSize(int baseSize, int count) {
        if (count <= 2) {
            return baseSize;
        }
        int size = (int) (baseSize * Math.sqrt(2.0 / count));
        return Math.max(size, baseSize / 2);
    }

    /**
     * The longest side of the saved collage for a quality name: "small", "middle" or "large";
     * any other name gives the middle size.
     */
    public static int getOutputSize(String quality) {
        if ("small".equals(quality)) {
            return 960;
        }
        if ("large".equals(quality)) {
            return 1600;
        }
        return 1280;
    }
}
