/*
 * Builds all collage templates for one photo count in the constructor, then serves them by index.
 * TemplateBuilder's group methods fill counts 5 to 9, and addGrid builds equal-cell grids for 1 to
 * 4 and 10. Any other count leaves the list empty, so getCount is 0 and getRes returns null.
 * Templates from both sources then get the context before they are used.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage;

import android.content.Context;
import android.graphics.Point;

import org.cyvirix.libcommoncollage.widget.template.TemplateBuilder;
import org.win.lib.collagelib.resource.TemplateRes;
import org.win.lib.collagelib.resource.layout.LayoutPiece;
import org.win.lib.collagelib.resource.layout.LayoutPoint;
import org.win.lib.resource.BaseResource;
import org.win.lib.resource.SquareResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates for a photo count: TemplateBuilder's group for 5 to 9 photos, and plain grids for
 * the counts it has no group for (1 to 4 and 10).
 */
public class TemplateProvider {
    /**
     * Used as outer, inner and default gap on the grid templates and passed to TemplateBuilder for
     * the others.
     */
    private static final int GAP = 10;

    private Context context;
    private List<TemplateRes> templates = new ArrayList<>();

    public TemplateProvider(Context context, int count) {
        this.context = context;
        TemplateBuilder builder = new TemplateBuilder(context);
        int grid = TemplateRes.GRID_SIZE;
        // Each int after the boolean in addGrid is the cell count of one line; for example,
        // ("g3_3", false, 1, 2) makes two columns, one whole and one split in two, three pieces in
        // all.
        switch (count) {
            case 1:
                addGrid("g1_1", false, 1);
                break;
            case 2:
                addGrid("g2_1", false, 2);
                addGrid("g2_2", true, 2);
                break;
            case 3:
                addGrid("g3_1", false, 3);
                addGrid("g3_2", true, 3);
                addGrid("g3_3", false, 1, 2);
                addGrid("g3_4", true, 1, 2);
                break;
            case 4:
                addGrid("g4_1", true, 2, 2);
                addGrid("g4_2", false, 4);
                addGrid("g4_3", true, 4);
                addGrid("g4_4", true, 1, 3);
                break;
            case 5:
                builder.addGroup5Templates(templates, context, grid, GAP, 5, 0);
                break;
            case 6:
                builder.addGroup6Templates(templates, context, grid, GAP, 6, 0);
                break;
            case 7:
                builder.addGroup7Templates(templates, context, grid, GAP, 7, 0);
                break;
            case 8:
                builder.addGroup8Templates(templates, context, grid, GAP, 8, 0);
                break;
            case 9:
                builder.addGroup9Templates(templates, context, grid, GAP, 9, 0);
                break;
            case 10:
                addGrid("g10_1", true, 2, 2, 2, 2, 2);
                addGrid("g10_2", false, 5, 5);
                addGrid("g10_3", true, 3, 4, 3);
                break;
        }
        // TemplateBuilder sets no context on the templates it builds in code.
        for (TemplateRes res : templates) {
            res.setContext(context);
        }
    }

    /**
     * The size of the single photo changes nothing: its templates are the count's templates.
     */
    public TemplateProvider(Context context, int count, int width, int height) {
        this(context, count);
    }

    public int getCount() {
        return templates.size();
    }

    public TemplateRes getRes(int index) {
        // An out-of-range index returns null instead of throwing, so callers must check.
        if (index < 0 || index >= templates.size()) {
            return null;
        }
        return templates.get(index);
    }

    /**
     * A grid of lines (rows, or columns when rows is false), each line split into the given
     * number of equal cells. The icon is template/grid/NAME.png.
     */
    private void addGrid(String name, boolean rows, int... cells) {
        int grid = TemplateRes.GRID_SIZE;
        List<LayoutPiece> pieces = new ArrayList<>();
        for (int line = 0; line < cells.length; line++) {
            // Integer division splits the grid into equal lines: with a grid size of 100 and 3
            // lines the edges are 0, 33, 66 and 100, and neighbouring lines share an edge, leaving
            // no gap or overlap.
            int a0 = grid * line / cells.length;
            int a1 = grid * (line + 1) / cells.length;
            for (int cell = 0; cell < cells[line]; cell++) {
                // The same split runs across the line, using that line's own cell count.
                int b0 = grid * cell / cells[line];
                int b1 = grid * (cell + 1) / cells[line];
                List<LayoutPoint> points = new ArrayList<>();
                // With rows, a runs down y and b across x; otherwise the axes swap so lines become
                // columns. Both cases list corners top-left, top-right, bottom-right, bottom-left.
                if (rows) {
                    points.add(point(b0, a0));
                    points.add(point(b1, a0));
                    points.add(point(b1, a1));
                    points.add(point(b0, a1));
                } else {
                    points.add(point(a0, b0));
                    points.add(point(a1, b0));
                    points.add(point(a1, b1));
                    points.add(point(a0, b1));
                }
                pieces.add(new LayoutPiece(points, 10, GAP, grid));
            }
        }
        TemplateRes res = new TemplateRes();
        res.setName(name);
        res.setIconFileName("template/grid/" + name + ".png");
        res.setIconType(BaseResource.LocationType.ASSERT);
        res.setOuterGap(GAP);
        res.setInnerGap(GAP);
        res.setDefaultGap(GAP);
        // Group id and collage number both equal the piece count, which is the sum of the cell
        // counts.
        res.setGroupId(pieces.size());
        res.setCollageNum(pieces.size());
        res.setFitType(SquareResource.FitType.TITLE);
        res.setPieces(pieces);
        templates.add(res);
    }

    private LayoutPoint point(int x, int y) {
        LayoutPoint point = new LayoutPoint();
        point.setPoint(new Point(x, y));
        return point;
    }
}
