/*
 * Adapter that draws an array of SquareResource items as square cells with an optional caption. A
 * ColorResource paints its colour as the icon's background. Other items show an icon bitmap that
 * is decoded on first display and cached per position until recycle frees it. setSelectedIndex
 * paints one cell in the selection colour and redraws the list; the starting value -1 marks no
 * cell.
 */
package com.elmevia.collagemaker.snapgrid.activity.collage.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;

import org.win.lib.resource.ColorResource;
import org.win.lib.resource.SquareResource;

/**
 * Square items of a strip: a colour resource shows its colour, any other resource its icon. The
 * selected item gets a frame in the main colour. Icons are decoded once and freed by recycle().
 */
public class BackgroundListAdapter extends BaseAdapter {
    private Context context;
    private SquareResource[] items;
    private Bitmap[] icons;
    private int selectedIndex = -1;

    public BackgroundListAdapter(Context context, SquareResource[] items) {
        this.context = context;
        this.items = items;
        // One cache slot per item, using the same indexes as items.
        this.icons = new Bitmap[items.length];
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void recycle() {
        for (int i = 0; i < icons.length; i++) {
            // Skips bitmaps already recycled, and every slot is nulled so getView decodes again if
            // the adapter is shown after recycle.
            if (icons[i] != null && !icons[i].isRecycled()) {
                icons[i].recycle();
            }
            icons[i] = null;
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are reused, so the branches below reset image, icon background and caption
        // visibility that another item may have set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collage_bg_list_item, parent, false);
        }
        ImageView iconView = convertView.findViewById(R.id.bg_item_icon);
        TextView textView = convertView.findViewById(R.id.bg_item_text);
        SquareResource resource = items[position];
        // A null item shows no icon and returns before caption and selection are set.
        if (resource == null) {
            iconView.setImageBitmap(null);
            return convertView;
        }
        resource.setContext(context);
        if (resource instanceof ColorResource) {
            iconView.setImageBitmap(null);
            iconView.setBackgroundColor(((ColorResource) resource).getColor());
        } else {
            // Decodes again when the slot is empty or its bitmap was recycled.
            if (icons[position] == null || icons[position].isRecycled()) {
                icons[position] = resource.getIconBitmap();
            }
            iconView.setBackgroundColor(Color.TRANSPARENT);
            iconView.setImageBitmap(icons[position]);
        }
        // The caption shows only when the flag is on and text is present; the gallery item in
        // BackgroundBarView sets both.
        if (resource.isShowText() && resource.getShowText() != null) {
            textView.setText(resource.getShowText());
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        // The whole cell's background marks the selection, and every other cell is reset to
        // transparent.
        convertView.setBackgroundColor(position == selectedIndex
                ? context.getResources().getColor(R.color.tools_selected) : Color.TRANSPARENT);
        return convertView;
    }
}
