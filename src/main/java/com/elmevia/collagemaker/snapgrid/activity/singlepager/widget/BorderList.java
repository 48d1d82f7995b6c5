/*
 * Builds a fixed, ordered catalogue of asset-backed frame borders and serves it by position
 * through the ResourceManager interface. The constructor fills the list once, and getCount and
 * getRes then read it. Entry 0 is a plain frame built from a single image with zero margins. Each
 * later entry takes its images from a numbered asset folder and its four margins from a row of
 * borderMargins. Because callers address borders by index, the order in which entries are added is
 * the order they are shown and selected in.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.widget;

import android.content.Context;

import com.elmevia.collagemaker.snapgrid.activity.singlepager.square.border.BorderItem;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.square.border.BorderType;

import org.win.lib.resource.SquareResource;
import org.win.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class BorderList implements ResourceManager {

    /**
     * Position in this list is the index that getRes and getCount expose, so entry 0 is the plain
     * frame and entries 1 to 9 follow in the order the constructor adds them.
     */
    List<BorderItem> borders = new ArrayList<BorderItem>();
    /**
     * Each row holds the margins in the order left, top, right, bottom, matching how every caller
     * reads columns 0 to 3. A row can be shared by several borders: rows 3 and 8 are each used
     * more than once.
     */
    public static final int[][] borderMargins = {
            {20, 30, 20, 30}, {14, 14, 14, 14},
            {8, 8, 8, 8}, {10, 4, 10, 4}, {4, 4, 4, 4},
            {15, 15, 15, 15}, {40, 40, 40, 40}, {80, 70, 80, 70},
            {28, 28, 28, 28},
            {30, 30, 30, 30}};


    /**
     * Adds ten entries in total, so getCount returns 10 once construction finishes.
     */
    public BorderList(Context context) {
        // The plain frame points all eight edge and corner slots at the same image,
        // border00/b.png, and uses the id "b00". The numbered borders below use unpadded ids such
        // as "b1".
        BorderItem none = createBorderItem(context, "b00", "border/border00/icon.png", "border/border00/b.png",
                "border/border00/b.png", "border/border00/b.png", "border/border00/b.png",
                "border/border00/b.png", "border/border00/b.png", "border/border00/b.png",
                "border/border00/b.png", 0, 0, 0, 0);
        borders.add(none);

        //1
        String tmp = ""+(1);
        // Border 1 reads row 0, so its margins are 20, 30, 20, 30 for left, top, right, bottom.
        int left = borderMargins[0][0];
        int top = borderMargins[0][1];
        int right = borderMargins[0][2];
        int bottom = borderMargins[0][3];

        // Builds the asset folder name from the number, so border 1 loads border/border1/l.png,
        // r.png, t.png, b.png and the four corner images l-t, r-t, l-b and r-b.
        BorderItem border = createBorderItem(context, "b"+tmp, "border/border"+tmp+"/icon.png", "border/border"+tmp+"/l.png",
                "border/border"+tmp+"/r.png", "border/border"+tmp+"/t.png", "border/border"+tmp+"/b.png",
                "border/border"+tmp+"/l-t.png", "border/border"+tmp+"/r-t.png", "border/border"+tmp+"/l-b.png",
                "border/border"+tmp+"/r-b.png", left, top, right, bottom);
        borders.add(border);

        //2
        tmp = ""+(2);
        left = borderMargins[1][0];
        top = borderMargins[1][1];
        right = borderMargins[1][2];
        bottom = borderMargins[1][3];

        border = createBorderItem(context, "b"+tmp, "border/border"+tmp+"/icon.png", "border/border"+tmp+"/l.png",
                "border/border"+tmp+"/r.png", "border/border"+tmp+"/t.png", "border/border"+tmp+"/b.png",
                "border/border"+tmp+"/l-t.png", "border/border"+tmp+"/r-t.png", "border/border"+tmp+"/l-b.png",
                "border/border"+tmp+"/r-b.png", left, top, right, bottom);
        borders.add(border);

        //3
        tmp = ""+(3);
        left = borderMargins[2][0];
        top = borderMargins[2][1];
        right = borderMargins[2][2];
        bottom = borderMargins[2][3];

        border = createBorderItem(context, "b"+tmp, "border/border"+tmp+"/icon.png", "border/border"+tmp+"/l.png",
                "border/border"+tmp+"/r.png", "border/border"+tmp+"/t.png", "border/border"+tmp+"/b.png",
                "border/border"+tmp+"/l-t.png", "border/border"+tmp+"/r-t.png", "border/border"+tmp+"/l-b.png",
                "border/border"+tmp+"/r-b.png", left, top, right, bottom);
        borders.add(border);

        //4
        tmp = ""+(4);
        // Borders 4, 5 and 6 do not follow their own number here. All three read row 8, giving
        // margins of 28 on every side.
        left = borderMargins[8][0];
        top = borderMargins[8][1];
        right = borderMargins[8][2];
        bottom = borderMargins[8][3];

        border = createBorderItem(context, "b"+tmp, "border/border"+tmp+"/icon.png", "border/border"+tmp+"/l.png",
                "border/border"+tmp+"/r.png", "border/border"+tmp+"/t.png", "border/border"+tmp+"/b.png",
                "border/border"+tmp+"/l-t.png", "border/border"+tmp+"/r-t.png", "border/border"+tmp+"/l-b.png",
                "border/border"+tmp+"/r-b.png", left, top, right, bottom);
        borders.add(border);

        //5
        tmp = ""+(5);
        left = borderMargins[8][0];
        top = borderMargins[8][1];
        right = borderMargins[8][2];
        bottom = borderMargins[8][3];

        border = createBorderItem(context, "b"+tmp, "border/border"+tmp+"/icon.png", "border/border"+tmp+"/l.png",
                "border/border"+tmp+"/r.png", "border/border"+tmp+"/t.png", "border/border"+tmp+"/b.png",
                "border/border"+tmp+"/l-t.png", "border/border"+tmp+"/r-t.png", "border/border"+tmp+"/l-b.png",
                "border/border"+tmp+"/r-b.png", left, top, right, bottom);
        borders.add(border);

        //6
        tmp = ""+(6);
        left = borderMargins[8][0];
        top = borderMargins[8][1];
        right = borderMargins[8][2];
        bottom = borderMargins[8][3];

        border = createBorderItem(context, "b"+tmp, "border/border"+tmp+"/icon.png", "border/border"+tmp+"/l.png",
                "border/border"+tmp+"/r.png", "border/border"+tmp+"/t.png", "border/border"+tmp+"/b.png",
                "border/border"+tmp+"/l-t.png", "border/border"+tmp+"/r-t.png", "border/border"+tmp+"/l-b.png",
                "border/border"+tmp+"/r-b.png", left, top, right, bottom);
        borders.add(border);

        //7
        tmp = ""+(7);
        // Borders 7 and 8 both read row 3, giving 10 on the left and right and 4 on the top and
        // bottom.
        left = borderMargins[3][0];
        top = borderMargins[3][1];
        right = borderMargins[3][2];
        bottom = borderMargins[3][3];

        border = createBorderItem(context, "b"+tmp, "border/border"+tmp+"/icon.png", "border/border"+tmp+"/l.png",
                "border/border"+tmp+"/r.png", "border/border"+tmp+"/t.png", "border/border"+tmp+"/b.png",
                "border/border"+tmp+"/l-t.png", "border/border"+tmp+"/r-t.png", "border/border"+tmp+"/l-b.png",
                "border/border"+tmp+"/r-b.png", left, top, right, bottom);
        borders.add(border);

        //8
        tmp = ""+(8);
        left = borderMargins[3][0];
        top = borderMargins[3][1];
        right = borderMargins[3][2];
        bottom = borderMargins[3][3];

        border = createBorderItem(context, "b"+tmp, "border/border"+tmp+"/icon.png", "border/border"+tmp+"/l.png",
                "border/border"+tmp+"/r.png", "border/border"+tmp+"/t.png", "border/border"+tmp+"/b.png",
                "border/border"+tmp+"/l-t.png", "border/border"+tmp+"/r-t.png", "border/border"+tmp+"/l-b.png",
                "border/border"+tmp+"/r-b.png", left, top, right, bottom);
        borders.add(border);

        // Border 9 goes through the helper. Its margins come from row index-1, which is row 8, so
        // it also gets 28 on every side.
        loadBorder(context, 9);
    }

    /**
     * Appends border number index using row index-1 of borderMargins. The index must lie between 1
     * and borderMargins.length, which is 10. Any other value throws ArrayIndexOutOfBoundsException
     * before anything is added.
     */
    private void loadBorder(Context context, int index)
    {
        String tmp = ""+(index);
        int left = borderMargins[index-1][0];
        int top = borderMargins[index-1][1];
        int right = borderMargins[index-1][2];
        int bottom = borderMargins[index-1][3];

        BorderItem border = createBorderItem(context, "b"+tmp, "border/border"+tmp+"/icon.png", "border/border"+tmp+"/l.png",
                "border/border"+tmp+"/r.png", "border/border"+tmp+"/t.png", "border/border"+tmp+"/b.png",
                "border/border"+tmp+"/l-t.png", "border/border"+tmp+"/r-t.png", "border/border"+tmp+"/l-b.png",
                "border/border"+tmp+"/r-b.png", left, top, right, bottom);
        borders.add(border);
    }

    @Override
    public int getCount() {
        return borders.size();
    }

    @Override
    public SquareResource getRes(int index) {
        return borders.get(index);
    }

    /**
     * The eight path parameters are ordered left, right, top, bottom, left-top, right-top,
     * left-bottom, right-bottom. Every caller passes l, r, t, b, l-t, r-t, l-b, r-b in that order.
     * Changing the parameter order without changing the callers would swap images between edges.
     */
    private BorderItem createBorderItem(Context context, String id, String iconImagePath,
                                        String left, String right, String top, String bottom,
                                        String lefttop, String righttop, String leftbottom, String rightbottom,
                                        int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        BorderItem borderItem = new BorderItem(context);
        // Every border is marked as an asset type, and both the normal and selected icon sources
        // are set to Source.ASSERT, so all paths are resolved from the app's assets.
        borderItem.setType(BorderType.ASSET);
        borderItem.setId(id);
        borderItem.setIconPath(iconImagePath);
        borderItem.setNormalSourceType(SquareResource.Source.ASSERT);
        borderItem.setSelectedSourceType(SquareResource.Source.ASSERT);
        borderItem.setLeftPath(left);
        borderItem.setRightPath(right);
        borderItem.setTopPath(top);
        borderItem.setBottomPath(bottom);
        borderItem.setLeftTopPath(lefttop);
        borderItem.setLeftBottomPath(leftbottom);
        borderItem.setRightTopPath(righttop);
        borderItem.setRightBottomPath(rightbottom);

        // Margins are copied without checks, so a zero margin, as used by the plain frame, is
        // passed through as is.
        borderItem.setMarginLeft(leftMargin);
        borderItem.setMarginTop(topMargin);
        borderItem.setMarginRight(rightMargin);
        borderItem.setMarginBottom(bottomMargin);

        return borderItem;
    }
}
