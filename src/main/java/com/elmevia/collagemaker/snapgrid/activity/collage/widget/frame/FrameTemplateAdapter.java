/*
 * Binds an array of SquareResource items to rows that show an icon, an optional caption and a
 * highlighted icon for the selected position. getView inflates a row once and keeps its views in a
 * ViewHolder stored as the view's tag, recording every new holder in holders. Each later bind
 * first recycles the bitmaps the holder shows. It then loads the new icon, directly or, for
 * InstaFilterResource items, through a listener. setSelectedIndex invalidates the data so
 * observers redraw, and recycle frees the bitmaps of every holder created so far.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.util.BitmapTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.win.instafilter.FilterHelper;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.resource.BitmapLoadListener;
import org.win.lib.resource.SquareResource;

public class FrameTemplateAdapter extends BaseAdapter {
    private Context context;
    private SquareResource[] items;
    /**
     * Every holder getView has created, so recycle can free bitmaps even of rows the list no
     * longer shows.
     */
    private List<ViewHolder> holders = new ArrayList<>();
    private int selectedIndex = 0;
    HashMap<Integer, View> viewCache = new HashMap<>();
    ImageView selectedImageView;

    private int itemHeight = 0;

    private LayoutInflater inflater;

    HashMap<Integer, ViewHolder> holderCache = new HashMap<>();

    public FrameTemplateAdapter(Context c, SquareResource[] resources) {
        context = c;
        items = resources;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * No range check: an index outside 0..getCount()-1 matches no row, so no row is highlighted.
     */
    public void setSelectedIndex(int idx) {
        selectedIndex = idx;
        notifyDataSetInvalidated();
    }

    /**
     * Recycles the imageMain and imageSelected bitmaps of every tracked holder and forgets them;
     * holders created afterwards are tracked from an empty list.
     */
    public void recycle() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).recycle();
        }
        holders.clear();
    }

    public int getCount() {
        if (items != null) {
            return items.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            // No bounds check; a position outside the array throws ArrayIndexOutOfBoundsException.
            return items[position];
        }
        return null;
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent without attaching, so the layout's layout_ attributes are
            // applied and the list adds the row itself.
            convertView = inflater.inflate(R.layout.collage_template_collage_item, parent, false);

            ViewGroup lyItem = convertView.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams layoutParams = lyItem.getLayoutParams();
            if (itemHeight > 0) {
                layoutParams.height = itemHeight;
            }
            lyItem.setLayoutParams(layoutParams);
            ImageView imgMain = convertView.findViewById(R.id.img_main);
            ImageView imgSelect = convertView.findViewById(R.id.img_select);
            ImageView imgSelected = convertView.findViewById(R.id.img_selected);
            TextView textTitle = convertView.findViewById(R.id.txt_name);

            holder = new ViewHolder();
            holder.imageMain = imgMain;
            holder.imageSelect = imgSelect;
            holder.textName = textTitle;
            holder.imageSelected = imgSelected;

            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused view that carries no ViewHolder tag yields null instead of a row.
        if (holder == null) {
            return null;
        }

        holderCache.put(position, holder);

        if (items != null) {
            // Frees the bitmaps left by the previous binding before the new resource is bound; an
            // image view with no drawable is skipped.
            holder.recycle();
            final SquareResource resource = items[position];
            resource.setContext(context);
            // This tag is what the listener compares against to tell that the row was rebound.
            holder.imageMain.setTag(resource);
            // Filter resources load their icon asynchronously. The listener writes into the holder
            // captured when the request was made, unless the row now shows another resource or is
            // the selected row, which already shows its highlighted icon.
            if (resource instanceof InstaFilterResource) {
                final ViewHolder capturedHolder = holder;
                resource.getAsyncIconBitmap(new BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (capturedHolder.imageMain.getTag() != resource || position == selectedIndex) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        // When the asynchronous load yields no bitmap, the plain icon is filtered
                        // here with the resource's filter type instead.
                        if (bitmap == null) {
                            bitmap = FilterHelper.filterBitmap(context, resource.getIconBitmap(), ((InstaFilterResource) resource).getFilterType());
                        }

                        // The earlier bitmap in imageMain is recycled before the loaded one
                        // replaces it.
                        capturedHolder.recycleImage(capturedHolder.imageMain);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            capturedHolder.imageMain.setImageBitmap(bitmap);
                        } else {
                            capturedHolder.imageMain.setImageBitmap(null);
                        }
                    }
                });
            } else {
                Bitmap bitmap = resource.getIconBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    holder.imageMain.setImageBitmap(bitmap);
                } else {
                    holder.imageMain.setImageBitmap(null);
                }
            }

            if (resource.isShowText()) {
                holder.textName.setText(resource.getShowText());
                holder.textName.setVisibility(View.VISIBLE);
            } else {
                holder.textName.setVisibility(View.GONE);
            }

            // imageSelected shows the plain icon from getIconBitmap on every row, whichever branch
            // loaded imageMain.
            Bitmap mainBmp = resource.getIconBitmap();
            if (mainBmp != null && !mainBmp.isRecycled()) {
                holder.imageSelected.setImageBitmap(mainBmp);
            } else {
                holder.imageSelected.setImageBitmap(null);
            }

            // The selected row shows the bitmap from BitmapTools.createSelectedBitmap in
            // imageMain; the async listener leaves it there. imageSelect stays INVISIBLE in both
            // branches.
            if (position == selectedIndex) {
                holder.imageSelect.setVisibility(View.INVISIBLE);
                selectedImageView = holder.imageSelect;

                // This replaces the icon set above for the selected row; mainBmp is passed on even
                // when it is null or recycled.
                Bitmap bitmap = BitmapTools.createSelectedBitmap(mainBmp, context);
                holder.imageMain.setImageBitmap(bitmap);

            } else {
                holder.imageSelect.setVisibility(View.INVISIBLE);
            }
        }

        viewCache.put(position, convertView);

        return convertView;
    }

    /**
     * Holds the four views of one row; its recycle frees only the bitmaps behind imageMain and
     * imageSelected, leaving imageSelect and textName untouched.
     */
    private static class ViewHolder {
        public ImageView imageMain;
        public ImageView imageSelect;
        public TextView textName;
        public ImageView imageSelected;

        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                // The view is emptied before its bitmap is recycled, so it never holds a recycled
                // bitmap. The cast below throws ClassCastException if the drawable is not a
                // BitmapDrawable.
                imageView.setImageBitmap(null);
                if (drawable != null) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                    bmpDrawable.setCallback(null);
                    Bitmap bitmap = bmpDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        public void recycle() {
            recycleImage(imageMain);
            recycleImage(imageSelected);
        }
    }
}
