package com.elmevia.collagemaker.snapgrid;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

public class UiHelper {

    /** Shows text in a snackbar of the app's main colour; duration is a Snackbar.LENGTH_* value. */
    public static void showStyledSnackbar(RecyclerView anchor, String text, int duration) {
        Snackbar snackbar = Snackbar.make(anchor, text, duration);
        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(anchor.getContext(), R.color.common_collage_main_color));
        TextView textView = view.findViewById(android.support.design.R.id.snackbar_text);
        if (textView != null) {
            textView.setTextColor(Color.WHITE);
        }
        snackbar.show();
    }

    /** True for screens at least 16:9 tall, which leave room for a banner under the collage. */
    public static boolean isWideScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && longSide * 9 >= shortSide * 16;
    }
}
