package com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.crop;

import android.content.Context;

import org.win.lib.resource.SquareResource;
import org.win.lib.resource.adapter.ResImageAdapter;

/**
 * The crop choices: the picture's own shape, free, then fixed ratios. The item name is what
 * CropController.setRatio reads.
 */
public class CropAdapter extends ResImageAdapter {
    public static final String[] NAMES = new String[]{"ori", "free", "1:1", "4:3", "3:4", "16:9", "9:16", "3:2", "2:3"};

    public CropAdapter(Context context) {
        super(context);
        for (String name : NAMES) {
            SquareResource res = new SquareResource();
            res.setName(name);
            res.setIconFileName("crop/" + name.replace(':', '_') + ".png");
            addRes(res);
        }
    }
}
