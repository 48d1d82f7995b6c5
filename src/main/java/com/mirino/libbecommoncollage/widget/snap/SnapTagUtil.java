package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads a tag's image from assets, again if the one it held has been recycled.
 */
public class SnapTagUtil {

    public static SnapTagRes loadTag(SnapTagRes tag, Context context) {
        if (tag == null) {
            return null;
        }
        tag.setContext(context);
        Bitmap bitmap = tag.getTagBitmap();
        if ((bitmap == null || bitmap.isRecycled()) && tag.getImageFileName() != null) {
            bitmap = tag.loadBitmap();
            tag.setTagBitmap(bitmap);
            if (bitmap != null) {
                tag.setImageWidth(bitmap.getWidth());
                tag.setImageHeight(bitmap.getHeight());
            }
        }
        return tag;
    }
}
