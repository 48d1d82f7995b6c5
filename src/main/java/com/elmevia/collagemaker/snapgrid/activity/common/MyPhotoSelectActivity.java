/*
 * Shows the device's images as a thumbnail grid, keeps an ordered list of the ones the user taps,
 * and then hands their uri strings to a collage editor. onCreate wires the views and listeners,
 * then loads the media store list either at once or after storage access is granted. Each tap goes
 * through onPhotoClick, which updates the picked list, the counter title and the grid tint. The
 * adapter reads the shared lists photos and picked on every redraw, and subclasses may replace
 * onPhotoClick and updateTitle, as the single-photo picker does.
 */
package com.elmevia.collagemaker.snapgrid.activity.common;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.MainActivity;
import com.elmevia.collagemaker.snapgrid.activity.free.FreeCollageActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.win.lib.util.ScreenUtil;
import org.win.permissionsdispatcher.PermissionHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the images of the media store in a grid; the user picks up to "maxPhotoCount" of them and
 * goes on to the editor of "collage_style".
 */
public class MyPhotoSelectActivity extends Activity {

    /**
     * Request code given to the permission helper along with the two storage permissions.
     */
    private static final int REQUEST_STORAGE = 171;

    /**
     * All image uris found, newest first, indexed by grid position; it changes only together with
     * notifyDataSetChanged, so the grid never reads a stale count.
     */
    protected List<Uri> photos = new ArrayList<Uri>();
    /**
     * The user's picks in tap order, never more than maxPhotoCount; this order is the order of the
     * uris sent to the editor.
     */
    protected ArrayList<Uri> picked = new ArrayList<Uri>();
    /**
     * Cap on picks, taken from the intent extra, or 9 when the extra is missing.
     */
    protected int maxPhotoCount;
    protected String collageStyle;
    protected TextView titleView;
    protected TextView nextView;
    private GridView gridView;
    private PhotoAdapter adapter;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        maxPhotoCount = getIntent().getIntExtra("maxPhotoCount", 9);
        collageStyle = getIntent().getStringExtra("collage_style");
        titleView = findViewById(R.id.picker_title);
        nextView = findViewById(R.id.picker_next);
        gridView = findViewById(R.id.picker_grid);
        findViewById(R.id.picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next does nothing until at least one photo is picked; updateTitle also disables
                // it then.
                if (!picked.isEmpty()) {
                    openEditor();
                }
            }
        });
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes photos directly, the same list the adapter counts.
                onPhotoClick(photos.get(position));
            }
        });
        // Runs before any load, so the counter shows 0 picked out of maxPhotoCount at once.
        updateTitle();

        // The media store is read only with storage access; without it the list waits for the
        // user's answer.
        permissionHelper = new PermissionHelper(this);
        permissionHelper.setPermissionCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(int requestCode) {
                // The callback runs for any answer, so the list is loaded only if access was
                // granted; on refusal the grid stays empty.
                if (permissionHelper.hasPermissions()) {
                    loadPhotos();
                }
            }
        });
        permissionHelper.setPermissions(new String[]{
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_STORAGE);
        if (permissionHelper.hasPermissions()) {
            loadPhotos();
        } else {
            permissionHelper.requestPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system's answer so the helper can run the callback set in onCreate.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Newest first. A row with a file path gives a file uri, any other its content uri.
     */
    protected void loadPhotos() {
        // Cleared first so a second load does not add the same images twice.
        photos.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor skips the loop and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                // Column 1 is DATA, the file path; column 0 is _ID, used only when the path is
                // empty.
                String path = cursor.getString(1);
                if (!TextUtils.isEmpty(path)) {
                    photos.add(Uri.fromFile(new File(path)));
                } else {
                    photos.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                }
            }
        } catch (Exception e) {
            // On a failed query the list keeps whatever rows were read before the failure.
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The empty view shows whenever no image was found, including when the query failed before
        // any row.
        findViewById(R.id.picker_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles a uri: a second tap removes it, a new one is added while below the cap, and
     * otherwise a toast names the cap; e.g. with a cap of 9 and 9 picked, a tenth new uri is
     * refused and the list is unchanged.
     */
    protected void onPhotoClick(Uri uri) {
        if (picked.contains(uri)) {
            picked.remove(uri);
        } else if (picked.size() < maxPhotoCount) {
            picked.add(uri);
        } else {
            Toast.makeText(this, getString(R.string.picker_max_reached, maxPhotoCount), Toast.LENGTH_SHORT).show();
        }
        updateTitle();
        // The grid is redrawn so the tints match the new picked list.
        adapter.notifyDataSetChanged();
    }

    protected void updateTitle() {
        titleView.setText(getString(R.string.picker_count, picked.size(), maxPhotoCount));
        nextView.setEnabled(!picked.isEmpty());
    }

    /**
     * "Free" and "Scrapbook" open the free collage editor, anything else the template collage.
     */
    protected void openEditor() {
        // Uris travel as strings under "uris", in pick order.
        ArrayList<String> uris = new ArrayList<String>();
        for (Uri uri : picked) {
            uris.add(uri.toString());
        }
        Intent intent = new Intent();
        // Constants on the left keep a null style from throwing; a null style opens the template
        // editor.
        if ("Free".equals(collageStyle) || "Scrapbook".equals(collageStyle)) {
            intent.setClass(this, FreeCollageActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        intent.putStringArrayListExtra("uris", uris);
        intent.putExtra("collage_style", collageStyle);
        // This activity stays open beneath the editor.
        startActivity(intent);
    }

    /**
     * Two passes: the first reads only the bounds, the second decodes with the largest
     * power-of-two sample that keeps both sides at least size. Any failure returns null.
     */
    private Bitmap decodeThumb(Uri uri, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // E.g. 4000x3000 with size 360: sample 2 gives 2000x1500, 4 gives 1000x750, 8 gives
            // 500x375, and 16 would give 250 < 360, so the sample stays 8.
            while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
            // Fresh options turn bounds-only decoding off; the stream is opened again because the
            // first pass already read it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * Serves photos to the grid; the item id is simply the position.
     */
    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cell height and thumbnail target are both a third of the screen width.
            int size = ScreenUtil.getScreenWidth(MyPhotoSelectActivity.this) / 3;
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(MyPhotoSelectActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Uri uri = photos.get(position);
            // The tag holds the bitmap this view showed before; it is detached from the view
            // before being recycled, so the view never draws a recycled bitmap.
            Bitmap old = (Bitmap) imageView.getTag();
            imageView.setImageBitmap(null);
            if (old != null) {
                old.recycle();
            }
            // May be null if decoding fails; the cell then shows nothing and its tag holds null.
            Bitmap thumb = decodeThumb(uri, size);
            imageView.setTag(thumb);
            imageView.setImageBitmap(thumb);
            // a picked photo is tinted half-transparent purple
            if (picked.contains(uri)) {
                imageView.setColorFilter(0x886A3DC9, PorterDuff.Mode.SRC_ATOP);
            } else {
                // A reused view must lose a tint left over from an earlier picked uri.
                imageView.clearColorFilter();
            }
            return imageView;
        }
    }
}
