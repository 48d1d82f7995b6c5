package com.mirino.libbecommoncollage.widget.collage;

/**
 * The tabs of the collage bottom bar, by which the bar sizes its button row.
 */
public class BestViewTemplateBottomBar {

    public enum BottomItem {
        ADJUST, BG, FRAME, FILTER, SCALE, BLUR, STICKER, SNAP, TEXT
    }
}
