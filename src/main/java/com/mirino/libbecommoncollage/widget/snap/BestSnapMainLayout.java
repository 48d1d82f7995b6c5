/*
 * The constructor fixes the look once. If the tag has a loaded, unrecycled bitmap of known width,
 * a copy of that image is sized to the given width and the text is laid over it at textTop, scaled
 * to the same width. Otherwise the text sits alone on a translucent dark background. textMargin
 * and imageHeight are scaled to the screen width instead, and release recycles the copy.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One tag snap: the text on its tag image, or on a dark strip for a tag without one. textMargin
 * and imageHeight keep the editor's layout of the tag (in screen pixels) for editing it again.
 */
public class BestSnapMainLayout extends FrameLayout {
    public TextView textView;
    public int textMargin;
    public int imageHeight;
    public int textBgColor;
    public boolean hasTagImage;
    public SnapTagRes tagRes;

    private Bitmap imageBitmap;

    public BestSnapMainLayout(Context context, CharSequence text, SnapTagRes tag, int width) {
        super(context);
        tagRes = tag;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        Bitmap tagBitmap = tag != null ? tag.getTagBitmap() : null;
        // The check on getImageWidth() > 0 also keeps the divisions below from dividing by zero.
        hasTagImage = tagBitmap != null && !tagBitmap.isRecycled() && tag.getImageWidth() > 0;

        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        if (hasTagImage) {
            textBgColor = Color.TRANSPARENT;
            // Example: a 1080 px screen and a tag image 540 px wide with textTop 24 give
            // textMargin 48. imageHeight is 1080 * imageHeight / 540.
            textMargin = screenWidth * tag.getTextTop() / tag.getImageWidth();
            imageHeight = screenWidth * tag.getImageHeight() / tag.getImageWidth();
            // The editor recycles the tag's own bitmap, so the snap draws a copy of it.
            imageBitmap = tagBitmap.copy(Bitmap.Config.ARGB_8888, false);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(imageBitmap);
            // Keeps the tag's aspect ratio. For example, width 648 and a 540x270 tag give an image
            // 324 tall. The text's top margin below is then 648 * 24 / 540 = 28 after integer
            // division.
            addView(imageView, new LayoutParams(width, width * tag.getImageHeight() / tag.getImageWidth()));
            LayoutParams textParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            textParams.topMargin = width * tag.getTextTop() / tag.getImageWidth();
            addView(textView, textParams);
        } else {
            textBgColor = Color.parseColor("#88000000");
            textMargin = 0;
            // Without an image, imageHeight is a fixed 30 dp, for example 90 px at density 3.
            imageHeight = (int) (30 * context.getResources().getDisplayMetrics().density);
            textView.setBackgroundColor(textBgColor);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Call it only once the snap is off screen, because its ImageView still shows this bitmap.
     * Because the field is nulled, a second call does nothing more.
     */
    public void release() {
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }
        imageBitmap = null;
    }
}
