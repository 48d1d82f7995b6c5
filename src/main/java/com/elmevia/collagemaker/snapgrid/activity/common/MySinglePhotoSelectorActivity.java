package com.elmevia.collagemaker.snapgrid.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.SquareActivityNew;

/**
 * Lists the images of the media store; a tap opens that one photo in the single-photo editor.
 */
public class MySinglePhotoSelectorActivity extends MyPhotoSelectActivity {

    @Override
    protected void onPhotoClick(Uri uri) {
        Intent intent = new Intent(this, SquareActivityNew.class);
        intent.putExtra("SelectPicturePath2", uri);
        startActivity(intent);
        finish();
    }

    @Override
    protected void updateTitle() {
        titleView.setText(R.string.picker_title_single);
        nextView.setVisibility(View.GONE);
    }
}
