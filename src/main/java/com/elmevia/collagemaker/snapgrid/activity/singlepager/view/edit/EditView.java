/*
 * Crops, rotates and flips a caller-owned picture in a screen that lays a crop frame from
 * CropController over a fitted view of the picture. editBitmap starts as the source. Each rotate
 * or flip replaces it with a new bitmap, and the crop controller and display matrix are then given
 * the new size. Confirm cuts the crop rectangle out of editBitmap before release recycles it;
 * cancel only releases. Both hide the crop bar and release the controller before the listener is
 * called.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.view.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.crop.CropBottomBar;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.crop.CropController;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.widget.crop.VersionUtils;

import org.win.lib.resource.view.ResImageLayout;

/**
 * Crop, rotate and flip of the picture. Done hands over a new bitmap: the picture turned and
 * flipped as chosen, then cut to the crop rectangle. The source bitmap is never changed.
 */
public class EditView extends FrameLayout {
    private EditListener listener;
    private Bitmap srcBitmap;
    private Bitmap editBitmap;
    private CropBottomBar cropBar;
    private CropController cropController;
    private PictureView pictureView;

    public EditView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_edit, this, true);
        pictureView = new PictureView(context);
        if (VersionUtils.isHoneycombOrLater()) {
            pictureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ((FrameLayout) findViewById(R.id.edit_canvas_container)).addView(pictureView);
        cropController = new CropController(context, pictureView);

        cropBar = findViewById(R.id.edit_crop_bar);
        cropBar.setItemClickListener(new ResImageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String name) {
                // The item's name is passed to the controller as the ratio.
                cropController.setRatio(name);
            }
        });
        cropBar.show();

        findViewById(R.id.edit_rotate_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotating left is -90 degrees with no mirroring; the flips below mirror one axis
                // with -1 and no rotation.
                transform(-90, 1, 1);
            }
        });
        findViewById(R.id.edit_rotate_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transform(90, 1, 1);
            }
        });
        findViewById(R.id.edit_flip_h).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transform(0, -1, 1);
            }
        });
        findViewById(R.id.edit_flip_v).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transform(0, 1, -1);
            }
        });
        findViewById(R.id.bar_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                if (listener != null) {
                    listener.onEditCancel();
                }
            }
        });
        findViewById(R.id.bar_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is built before release, because release recycles editBitmap.
                Bitmap result = createResult();
                release();
                if (listener != null) {
                    listener.onEditDone(result);
                }
            }
        });
    }

    // Takes all the room the container offers, even from a wrap_content container
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    public void setSrcBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
        editBitmap = bitmap;
        if (bitmap != null) {
            // The controller gets the picture size before fit hands it the display matrix, the
            // same order transform uses.
            cropController.setPictureSize(bitmap.getWidth(), bitmap.getHeight());
            // fit does nothing until the view is laid out; onSizeChanged runs it again once it is.
            pictureView.fit();
        }
    }

    public void setEditListener(EditListener listener) {
        this.listener = listener;
    }

    // Turns the picture by degrees, then scales it by sx, sy (-1 mirrors); the crop starts over
    private void transform(int degrees, int sx, int sy) {
        if (editBitmap == null || editBitmap.isRecycled()) {
            return;
        }
        Matrix m = new Matrix();
        // Rotating first turns a 400x300 bitmap into 300x400. createBitmap places the turned or
        // mirrored result at its new bounds.
        m.postRotate(degrees);
        m.postScale(sx, sy);
        Bitmap turned = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.getWidth(), editBitmap.getHeight(), m, true);
        // The source belongs to the caller and is never recycled; only earlier turned copies are.
        if (editBitmap != srcBitmap) {
            editBitmap.recycle();
        }
        editBitmap = turned;
        cropController.setPictureSize(editBitmap.getWidth(), editBitmap.getHeight());
        pictureView.fit();
    }

    private Bitmap createResult() {
        if (editBitmap == null || editBitmap.isRecycled()) {
            return null;
        }
        // The rectangle is used in editBitmap's pixel coordinates.
        Rect r = cropController.getCropRect();
        if (r.width() <= 0 || r.height() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        // Drawing at minus the rectangle's corner puts that corner at the origin; parts of the
        // rectangle outside the picture stay transparent.
        new Canvas(result).drawBitmap(editBitmap, -r.left, -r.top, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private void release() {
        cropBar.hide();
        cropController.release();
        // srcBitmap is kept, so a later setSrcBitmap is needed before editing again.
        if (editBitmap != null && editBitmap != srcBitmap) {
            editBitmap.recycle();
        }
        editBitmap = null;
    }

    /**
     * Shows the picture fitted with a margin for the handles, and the crop frame over it.
     */
    private class PictureView extends View {
        private Matrix matrix = new Matrix();

        PictureView(Context context) {
            super(context);
        }

        void fit() {
            if (editBitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // A 20 dp margin around the picture.
            float margin = 20 * getResources().getDisplayMetrics().density;
            matrix.setRectToRect(new RectF(0, 0, editBitmap.getWidth(), editBitmap.getHeight()),
                    new RectF(margin, margin, getWidth() - margin, getHeight() - margin), Matrix.ScaleToFit.CENTER);
            cropController.setDisplayMatrix(matrix);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (editBitmap == null || editBitmap.isRecycled()) {
                return;
            }
            canvas.drawBitmap(editBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            cropController.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches are taken only while a picture is set and the controller accepts them.
            return editBitmap != null && cropController.onTouchEvent(event);
        }
    }

    public interface EditListener {
        void onEditDone(Bitmap bitmap);

        void onEditCancel();
    }
}
