package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;

import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The items of one filter group: the filtered picture and the filter name, a heart for a liked
 * filter. Each icon is computed once and kept in the icon folder; a reload reads them again.
 */
public class FilterAdapter extends BaseAdapter {
    private Context context;
    private InstaFilterResource[] filters;
    private Bitmap[] icons;
    private int selectedPosition = -1;

    public FilterAdapter(Context context, InstaFilterResource[] filters) {
        this.context = context;
        this.filters = filters;
        this.icons = new Bitmap[filters.length];
    }

    /**
     * The folder of the computed icons; the filter bar empties it each time it is built.
     */
    public static String getIconDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/SquareMakerFilterIcon/";
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Drops the icons held, so the items read them again from the icon folder. They are not
     * recycled here: the shown items may still draw them until the list is rebuilt.
     */
    public void setReload(boolean reload) {
        if (reload) {
            icons = new Bitmap[filters.length];
        }
    }

    public void dispose() {
        recycleIcons();
    }

    private void recycleIcons() {
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null && !icons[i].isRecycled()) {
                icons[i].recycle();
            }
            icons[i] = null;
        }
    }

    private Bitmap getIcon(int position) {
        if (icons[position] != null && !icons[position].isRecycled()) {
            return icons[position];
        }
        File file = new File(getIconDir(), filters[position].getFilterType().toString() + ".png");
        Bitmap icon = null;
        if (file.exists()) {
            icon = BitmapFactory.decodeFile(file.getPath());
        }
        if (icon == null) {
            icon = filters[position].getIconBitmap();
            if (icon != null) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        icons[position] = icon;
        return icon;
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public Object getItem(int position) {
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(context, 65), ViewGroup.LayoutParams.MATCH_PARENT));
        if (position == selectedPosition) {
            item.setBackgroundColor(context.getResources().getColor(R.color.singletools_selected));
        }
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageBitmap(getIcon(position));
        int size = ScreenUtil.dip2px(context, 50);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextSize(10);
        name.setSingleLine(true);
        name.setTextColor(context.getResources().getColor(R.color.singletools_text));
        name.setText((filters[position].isLike() ? "\u2665 " : "") + filters[position].getName());
        item.addView(name);
        return item;
    }
}
