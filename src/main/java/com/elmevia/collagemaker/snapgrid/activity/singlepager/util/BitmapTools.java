package com.elmevia.collagemaker.snapgrid.activity.singlepager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elmevia.collagemaker.snapgrid.R;

/**
 * Bitmap helpers of the item lists.
 */
public class BitmapTools {

    /**
     * A copy of the icon framed in the main colour, the look of a selected item. Null for a
     * missing or recycled icon.
     */
    public static Bitmap toSelectedBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getResources().getColor(R.color.common_collage_main_color));
        float stroke = Math.max(2, Math.min(result.getWidth(), result.getHeight()) / 12);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, result.getWidth() - stroke / 2,
                result.getHeight() - stroke / 2, paint);
        return result;
    }

    public static Bitmap createSelectedBitmap(Bitmap bitmap, Context context) {
        return toSelectedBitmap(bitmap, context);
    }
}
