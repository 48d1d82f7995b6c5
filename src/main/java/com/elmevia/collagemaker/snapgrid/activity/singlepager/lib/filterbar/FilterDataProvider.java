/*
 * Builds the filter list for one group of the filter bar, once, in the constructor. For favourites
 * it parses the liked triples and resolves each through find. For any other group it lists that
 * group's filters and flags the liked ones. Every resource then gets the optional bitmap, and
 * getCount and getItem read the finished list.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.libcommoncollage.manager.FilterManager;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.lib.resource.SquareResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of one group of the filter bar. Group 0 is the favourites: the original picture,
 * then the liked filters in the order they were liked. Groups 1 to 9 are FilterManager.GROUPS.
 * likeList is the "FilterLike" preference: "group,type,param" entries joined by commas.
 */
public class FilterDataProvider {
    private List<InstaFilterResource> resList = new ArrayList<InstaFilterResource>();

    public FilterDataProvider(Context context, int group, String likeList) {
        this(context, group, likeList, null);
    }

    public FilterDataProvider(Context context, int group, String likeList, Bitmap bitmap) {
        // A null list acts as empty, so no filter is marked liked.
        if (likeList == null) {
            likeList = "";
        }
        if (group == 0) {
            InstaFilterResource ori = new InstaFilterResource();
            ori.setContext(context);
            ori.setName("Original");
            ori.setShowText("Original");
            ori.setFilterType(GPUFilterType.NOFILTER);
            resList.add(ori);
            String[] parts = likeList.split(",");
            // Only complete triples are read. For example, seven parts give two entries and the
            // last part is skipped.
            for (int i = 0; i + 2 < parts.length; i += 3) {
                // Entries whose group has no filter of that type come back null and are dropped.
                InstaFilterResource res = find(context, parts[i], parts[i + 1]);
                if (res != null) {
                    // The text "null" becomes a null param.
                    res.setParam("null".equals(parts[i + 2]) ? null : parts[i + 2]);
                    res.setLike(true);
                    resList.add(res);
                }
            }
        } else if (group > 0 && group <= FilterManager.GROUPS.length) {
            FilterManager manager = new FilterManager(context, FilterManager.GROUPS[group - 1]);
            for (int i = 0; i < manager.getCount(); i++) {
                InstaFilterResource res = (InstaFilterResource) manager.getRes(i);
                // Both sides are wrapped in commas, so only a whole triple matches. A null param
                // concatenates as "null", the same text the stored list holds.
                res.setLike(("," + likeList + ",").contains("," + res.getGroupName() + "," + res.getFilterType().toString() + "," + res.getParam() + ","));
                resList.add(res);
            }
        }
        if (bitmap != null) {
            for (InstaFilterResource res : resList) {
                res.setBitmap(bitmap);
            }
        }
    }

    /**
     * Returns the group's first resource whose type name equals type, or null if none does.
     */
    private static InstaFilterResource find(Context context, String group, String type) {
        FilterManager manager = new FilterManager(context, group);
        for (int i = 0; i < manager.getCount(); i++) {
            InstaFilterResource res = (InstaFilterResource) manager.getRes(i);
            if (res.getFilterType().toString().equals(type)) {
                return res;
            }
        }
        return null;
    }

    public int getCount() {
        return resList.size();
    }

    /**
     * position must be 0 to getCount() - 1, or the list throws.
     */
    public SquareResource getItem(int position) {
        return resList.get(position);
    }
}
