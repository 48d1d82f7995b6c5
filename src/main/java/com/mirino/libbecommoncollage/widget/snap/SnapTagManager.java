package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag frames, first "framenone" (text on a dark strip), then the image tags in assets.
 */
public class SnapTagManager {
    private static SnapTagManager instance;

    private List<SnapTagRes> tags = new ArrayList<>();

    public static SnapTagManager getInstance(Context context) {
        if (instance == null) {
            instance = new SnapTagManager(context.getApplicationContext());
        }
        return instance;
    }

    private SnapTagManager(Context context) {
        tags.add(createTag(context, "framenone", "snap/tag_none.png", null, 0));
        // textTop is where the text sits on the tag image, in the image's pixels.
        tags.add(createTag(context, "tag1", "snap/tag_1.png", "snap/tag_1.png", 24));
        tags.add(createTag(context, "tag2", "snap/tag_2.png", "snap/tag_2.png", 32));
        tags.add(createTag(context, "tag3", "snap/tag_3.png", "snap/tag_3.png", 16));
        tags.add(createTag(context, "tag4", "snap/tag_4.png", "snap/tag_4.png", 40));
    }

    private SnapTagRes createTag(Context context, String name, String icon, String image, int textTop) {
        SnapTagRes tag = new SnapTagRes();
        tag.setContext(context);
        tag.setName(name);
        tag.setIconFileName(icon);
        tag.setImageFileName(image);
        tag.setTextTop(textTop);
        return tag;
    }

    public int getCount() {
        return tags.size();
    }

    public SnapTagRes getRes(int index) {
        return tags.get(index);
    }
}
