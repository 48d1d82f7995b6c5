/*
 * Shows a horizontal list of free-collage backgrounds and starts photo selection with the one
 * tapped. loadItems fetches the background list from FreeBgResManager, copies it into an array for
 * FuncRecommendAdapter and registers this view as the item click listener. A tap first stores the
 * chosen background in FreeCollageSettings. It then launches MyPhotoSelectActivity in Free style
 * with a limit of nine photos.
 */
package com.elmevia.collagemaker.snapgrid.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mirino.libfreecollage.Application.FreeCollageSettings;
import com.mirino.libfreecollage.manager.res.bg.FreeBgResManager;
import com.mirino.libfreecollage.model.FreeBgRes;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.common.MyPhotoSelectActivity;
import com.elmevia.collagemaker.snapgrid.widget.adapter.FuncRecommendAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.win.lib.resource.widget.WBHorizontalListView;

public class FuncRecommendView extends RelativeLayout implements
        AdapterView.OnItemClickListener {

    private WBHorizontalListView horizontalList;

    FuncRecommendAdapter adapter;

    /**
     * Kept so onItemClick can map a list position back to its background; the adapter array has
     * the same order.
     */
    List<FreeBgRes> items;

    public FuncRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_func_recommend, this, true);
        horizontalList = findViewById(R.id.home_hot_horizontal_listview);
        loadItems();
    }

    private void loadItems() {
        items = new FreeBgResManager(
                getContext(), 27).getResList();
        // Copies in list order, so array index and list position match; an empty list gives an
        // empty adapter.
        FreeBgRes[] recs = new FreeBgRes[items.size()];
        for (int i = 0; i < items.size(); i++) {
            recs[i] = items.get(i);
        }
        adapter = new FuncRecommendAdapter(
                getContext(), recs);
        // The listener is set after the adapter, and both come from the same items.
        horizontalList.setAdapter(adapter);
        horizontalList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent recommendIntent = new Intent();
        recommendIntent.setClass(getContext(),
                MyPhotoSelectActivity.class);
        // Caps photo selection at nine.
        recommendIntent.putExtra("maxPhotoCount", 9);
        // Stored before the activity starts, so the selection is already in FreeCollageSettings
        // when it launches.
        FreeCollageSettings.setBackground(items.get(position).getBackground());
        recommendIntent.putExtra("collage_style", "Free");
        getContext().startActivity(recommendIntent);
        trackHomeButton("FreeBgRes");
        // The tapped position is recorded as a string, e.g. "0" for the first background.
        trackBgRes(String.valueOf(position));
    }
    
    void trackHomeButton(String action) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("HomeButton", action);
	  }

	  void trackBgRes(String name) {
		  Map<String, String> m = new HashMap<String, String>();
		  m.put("FreeBgRes", name);
	}
}
