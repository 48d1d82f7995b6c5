/*
 * Builds a fixed list of seven aspect-ratio entries, each a ScaleResource with an icon path under
 * scale/ and its ratio, and serves them by position.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.scale;

import android.content.Context;

import com.mirino.libbecommoncollage.widget.scale.ScaleResource;

import java.util.ArrayList;
import java.util.List;

import org.win.lib.resource.SquareResource;
import org.win.lib.resource.manager.ResourceManager;

public class ScaleItemSource implements ResourceManager {

    private List<SquareResource> items = new ArrayList<>();
    private Context context;

    public ScaleItemSource(Context context) {
        this.context = context;
        initItems();
    }

    /**
     * Clearing first means a second call rebuilds the list rather than doubling it. The order
     * fixes the positions that CollageConfig's scale index refers to.
     */
    private void initItems() {
        items.clear();

        // scale is the label's second number over its first: "2:3" gives 1.5 and "3:2" gives about
        // 0.667.
        items.add(createItem("1:1", "S1", "scale/scale_1_1.png",1.0f));
        items.add(createItem("2:3", "S4", "scale/scale_2_3.png",3.0f/2.0f));
        items.add(createItem("3:2", "S5", "scale/scale_3_2.png",2.0f/3.0f));
        items.add(createItem("3:4", "S6", "scale/scale_3_4.png",4.0f/3.0f));
        items.add(createItem("4:3", "S7", "scale/scale_4_3.png",3.0f/4.0f));
        items.add(createItem("5:7", "S9", "scale/scale_5_7.png",7.0f/5.0f));
        items.add(createItem("9:16", "S10", "scale/scale_9_16.png",16.0f/9.0f));
    }

    protected SquareResource createItem(String name, String id, String backgroundPath, float scale) {
        ScaleResource resource = new ScaleResource();
        resource.setContext(this.context);
        resource.setName(id);
        resource.setIconFileName(backgroundPath);
        resource.setIconType(SquareResource.LocationType.ASSERT);
        resource.setScale(scale);
        resource.setShowText(name);
        // The label is stored as show text but flagged not to be shown.
        resource.setIsShowText(false);
        return resource;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SquareResource getItem(int index) {
        // No bounds check: indexes outside 0..6 throw IndexOutOfBoundsException.
        return items.get(index);
    }
}
