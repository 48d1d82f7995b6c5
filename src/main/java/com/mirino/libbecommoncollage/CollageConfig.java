package com.mirino.libbecommoncollage;

import org.win.lib.collagelib.resource.TemplateRes;

/**
 * The settings of the collage being edited, shared by the collage view and its bars. reset()
 * brings back the defaults for the next collage.
 */
public class CollageConfig {
    public static final int DEFAULT_OUTER_PADDING = 10;
    public static final int DEFAULT_INNER_PADDING = 10;

    private static int outerPadding = DEFAULT_OUTER_PADDING;
    private static int innerPadding = DEFAULT_INNER_PADDING;
    private static int cornerRadius = 0;
    private static boolean shadow = false;
    private static int templateIndex = 0;
    private static int frameIndex = 0;
    private static int scaleIndex = 0;
    private static int viewWidth = 0;
    private static int viewHeight = 0;
    private static int templateWidth = 0;
    private static int templateHeight = 0;
    private static TemplateRes currentTemplate;

    public static void reset() {
        outerPadding = DEFAULT_OUTER_PADDING;
        innerPadding = DEFAULT_INNER_PADDING;
        cornerRadius = 0;
        shadow = false;
        templateIndex = 0;
        frameIndex = 0;
        scaleIndex = 0;
        viewWidth = 0;
        viewHeight = 0;
        templateWidth = 0;
        templateHeight = 0;
        currentTemplate = null;
    }

    public static int getOuterPadding() {
        return outerPadding;
    }

    public static void setOuterPadding(int padding) {
        outerPadding = padding;
    }

    public static int getInnerPadding() {
        return innerPadding;
    }

    public static void setInnerPadding(int padding) {
        innerPadding = padding;
    }

    public static int getCornerRadius() {
        return cornerRadius;
    }

    public static void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    public static boolean getShadow() {
        return shadow;
    }

    public static void setShadow(boolean hasShadow) {
        shadow = hasShadow;
    }

    public static int getTemplateIndex() {
        return templateIndex;
    }

    public static void setTemplateIndex(int index) {
        templateIndex = index;
    }

    public static int getFrameIndex() {
        return frameIndex;
    }

    public static void setFrameIndex(int index) {
        frameIndex = index;
    }

    /** The frame shows from the border resource that FrameBarView hands the view; nothing reads this state. */
    public static void setFrameState(boolean state) {
    }

    public static int getScaleIndex() {
        return scaleIndex;
    }

    public static void setScaleIndex(int index) {
        scaleIndex = index;
    }

    /**
     * The size the collage view was given on screen, height first.
     */
    public static void setViewSize(int height, int width) {
        viewHeight = height;
        viewWidth = width;
        templateHeight = height;
        templateWidth = width;
    }

    /**
     * The size the scale bar gave the collage view, height first.
     */
    public static void setTemplateSize(int height, int width) {
        templateHeight = height;
        templateWidth = width;
    }

    public static TemplateRes getCurrentTemplate() {
        return currentTemplate;
    }

    public static void setCurrentTemplate(TemplateRes template) {
        currentTemplate = template;
    }
}
