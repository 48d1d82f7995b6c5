/*
 * Wraps an AlertDialog whose content comes from layout_dialog_save, which holds a progress bar,
 * progress text, an ad container and a cancel area. The constructor inflates the view and builds
 * the dialog straight away. The cancel area starts hidden. When it is tapped, it dismisses the
 * dialog and then notifies cancelListener if one is set.
 */
package com.elmevia.collagemaker.snapgrid.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;

public class SaveDialog
{
    public interface CancelListener
    {
        void onCancelled();
    }

    private android.support.v7.app.AlertDialog dialog;

    private Context context;

    private View view;

    private ProgressBar progressBar;

    private TextView progressText;

    private FrameLayout nativeAdLayout;

    private FrameLayout cancelLayout;

    private CancelListener cancelListener;


    public SaveDialog(Context context)
    {
        this.context = context;
        // prepare runs before initView, so any setup it does comes before the dialog is built.
        prepare();
        initView();
    }

    private void initView()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        view = View.inflate(context,R.layout.layout_dialog_save,null);

        progressBar = view.findViewById(R.id.pb_save);
        progressText = view.findViewById(R.id.tv_save_progress);
        nativeAdLayout = view.findViewById(R.id.ly_save_nativead);

        cancelLayout = view.findViewById(R.id.fl_cancle_save);

        // Hidden at build time, so cancelling needs this area to be made visible first.
        cancelLayout.setVisibility(View.GONE);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });

        // The inflated view becomes the dialog's whole content; create builds the dialog but does
        // not show it.
        builder.setView(view);
        dialog = builder.create();
    }

    private void prepare()
    {

    }

    private void onCancel()
    {
        // Both steps are null-checked, so cancelling works with or without a listener, and the
        // dialog is dismissed before the listener runs.
        if(dialog!=null)
            dialog.dismiss();
        if(cancelListener!=null)
            cancelListener.onCancelled();
    }
}
