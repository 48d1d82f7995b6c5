package com.mirino.libbecommoncollage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.win.lib.activity.ProcessDialogFragment;

/**
 * Base of the collage editor fragments. onCreateView calls loadArguments, onPrepare and
 * initViews in that order; initViews puts its layout in place with setContentLayout.
 */
public abstract class CollageBaseFragment extends BaseCollageFragment {

    public interface OnResultBitmapListener {
        void onResultBitmap(Bitmap bitmap);
    }

    private FrameLayout rootView;
    private ProcessDialogFragment processDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(getContext());
        loadArguments();
        onPrepare();
        initViews();
        return rootView;
    }

    protected void loadArguments() {
    }

    protected void onPrepare() {
    }

    protected abstract void initViews();

    public void setContentLayout(int layoutId) {
        rootView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, rootView, true);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void finishFragment() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void showProcessDialog() {
        dismissProcessDialog();
        try {
            processDialog = new ProcessDialogFragment();
            processDialog.show(getFragmentManager(), "process");
        } catch (Exception e) {
            processDialog = null;
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null) {
            processDialog.dismissAllowingStateLoss();
            processDialog = null;
        }
    }

    public abstract void getResultBitmap(OnResultBitmapListener listener);

    @Override
    public void getResultBitmap(final OnBitmapReadyListener listener) {
        getResultBitmap(new OnResultBitmapListener() {
            public void onResultBitmap(Bitmap bitmap) {
                listener.onBitmapReady(bitmap);
            }
        });
    }

    /**
     * Closes the fragment's own open panel; false when there was none.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * True while the fragment holds the back press itself: an open panel is closed by it.
     */
    @Override
    public boolean isActive() {
        return isAdded() && onBackPressed();
    }
}
