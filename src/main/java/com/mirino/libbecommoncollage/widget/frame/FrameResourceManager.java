/*
 * Builds the border list once, in the constructor, and serves it by index through the
 * ResourceManager interface. Entry 0 is "ori", which has an icon but a null image. After it come
 * frame_1 to frame_6, each of which uses the same asset file as both its icon and its image.
 */
package com.mirino.libbecommoncollage.widget.frame;

import android.content.Context;

import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage borders: first "ori", which draws none, then the borders in assets frame/.
 */
public class FrameResourceManager implements ResourceManager {
    private static final int BORDER_COUNT = 6;

    private List<SquareResource> items = new ArrayList<>();

    public FrameResourceManager(Context context) {
        items.add(createItem(context, "ori", "frame/ori.png", null));
        // The bound is inclusive: with BORDER_COUNT at 6, the list ends up with 7 entries, so
        // getCount returns 7 and the valid indices run from 0 to 6.
        for (int i = 1; i <= BORDER_COUNT; i++) {
            items.add(createItem(context, "frame_" + i, "frame/frame_" + i + ".png", "frame/frame_" + i + ".png"));
        }
    }

    private FrameBorderRes createItem(Context context, String name, String icon, String image) {
        FrameBorderRes res = new FrameBorderRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(icon);
        res.setIconType(SquareResource.LocationType.ASSERT);
        res.setImageFileName(image);
        res.setImageType(SquareResource.LocationType.ASSERT);
        return res;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SquareResource getItem(int index) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        return items.get(index);
    }
}
