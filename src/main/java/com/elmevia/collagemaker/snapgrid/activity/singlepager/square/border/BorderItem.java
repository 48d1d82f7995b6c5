/*
 * Describes one asset border as a SquareResource: asset paths for four edge images and four corner
 * images, plus four margins, all held in plain getters and setters. setId and setIconPath also
 * write the superclass name and icon file, so the item can be listed and show its icon like any
 * other resource. The type, source and icon path fields have setters but no getters in this class.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.square.border;

import android.content.Context;

import org.win.lib.resource.SquareResource;

/**
 * A picture border made of four edge images and four corner images, all in assets. The margins
 * tell how far the border reaches into the picture.
 */
public class BorderItem extends SquareResource {
    private BorderType type;
    private String id;
    private String iconPath;
    private Source normalSourceType;
    private Source selectedSourceType;
    /**
     * Asset paths of the four edge images; each getter returns null until its setter runs.
     */
    private String leftPath;
    private String rightPath;
    private String topPath;
    private String bottomPath;
    /**
     * Asset paths of the four corner images, each named by the two sides it joins.
     */
    private String leftTopPath;
    private String leftBottomPath;
    private String rightTopPath;
    private String rightBottomPath;
    /**
     * Margins default to 0 until set; this class does not check their range.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public BorderItem(Context context) {
        setContext(context);
    }

    public void setType(BorderType type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
        // The id also serves as the resource name.
        setName(id);
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
        setIconFileName(iconPath);
        // The icon is looked up with LocationType.ASSERT, the location type this class gives every
        // border icon.
        setIconType(LocationType.ASSERT);
    }

    public void setNormalSourceType(Source normalSourceType) {
        this.normalSourceType = normalSourceType;
    }

    public void setSelectedSourceType(Source selectedSourceType) {
        this.selectedSourceType = selectedSourceType;
    }

    public void setLeftPath(String leftPath) {
        this.leftPath = leftPath;
    }

    public String getLeftPath() {
        return leftPath;
    }

    public void setRightPath(String rightPath) {
        this.rightPath = rightPath;
    }

    public String getRightPath() {
        return rightPath;
    }

    public void setTopPath(String topPath) {
        this.topPath = topPath;
    }

    public String getTopPath() {
        return topPath;
    }

    public void setBottomPath(String bottomPath) {
        this.bottomPath = bottomPath;
    }

    public String getBottomPath() {
        return bottomPath;
    }

    public void setLeftTopPath(String leftTopPath) {
        this.leftTopPath = leftTopPath;
    }

    public String getLeftTopPath() {
        return leftTopPath;
    }

    public void setLeftBottomPath(String leftBottomPath) {
        this.leftBottomPath = leftBottomPath;
    }

    public String getLeftBottomPath() {
        return leftBottomPath;
    }

    public void setRightTopPath(String rightTopPath) {
        this.rightTopPath = rightTopPath;
    }

    public String getRightTopPath() {
        return rightTopPath;
    }

    public void setRightBottomPath(String rightBottomPath) {
        this.rightBottomPath = rightBottomPath;
    }

    public String getRightBottomPath() {
        return rightBottomPath;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginBottom() {
        return marginBottom;
    }
}
