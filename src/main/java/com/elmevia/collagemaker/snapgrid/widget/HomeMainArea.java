/*
 * A home screen panel with three entry tiles and two optional hint labels. Each tile click fills
 * one Intent. The collage and scrapbook tiles both open MyPhotoSelectActivity allowing nine photos
 * in XTemplate mode, and differ only in collage_style. The single tile opens
 * MySinglePhotoSelectorActivity with no photo count extra. The hint labels keep their layout state
 * until setCollageNewHint or setFreeNewHint sets their text and shows them.
 */
package com.elmevia.collagemaker.snapgrid.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.common.MyPhotoSelectActivity;
import com.elmevia.collagemaker.snapgrid.activity.common.MySinglePhotoSelectorActivity;

import java.util.HashMap;
import java.util.Map;

public class HomeMainArea extends LinearLayout implements View.OnClickListener
{
	private View collageView;
	
	private View freeView;

	private View singleView;

	private TextView collageNewHint;

	private TextView freeNewHint;

	public HomeMainArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_home_main_area, this, true);
		collageView = findViewById(R.id.ly_collage);
		freeView = findViewById(R.id.ly_free);
		singleView = findViewById(R.id.ly_Single);

		collageNewHint = findViewById(R.id.collage_new_hint);
		freeNewHint = findViewById(R.id.free_new_hint);

		// Runs after the lookups, since setListeners uses the found views.
		setListeners();
	}

	private void setListeners() {
		collageView.setOnClickListener(this);
		freeView.setOnClickListener(this);
		singleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent per click; a view id matching no case starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
			// Collage tile: up to nine photos, XTemplate mode, style "Collage".
			case R.id.ly_collage:
				intent.setClass(getContext(),
						MyPhotoSelectActivity.class);
				intent.putExtra("maxPhotoCount", 9);
				intent.putExtra("mode", "XTemplate");
				intent.putExtra("collage_style", "Collage");
				getContext().startActivity(intent);
				trackHomeButton("collage");

				break;
			// The free tile launches with style "Scrapbook", not "Free".
			case R.id.ly_free:
				intent.setClass(getContext(),
						MyPhotoSelectActivity.class);
				intent.putExtra("maxPhotoCount", 9);
				intent.putExtra("mode", "XTemplate");
				intent.putExtra("collage_style", "Scrapbook");
				getContext().startActivity(intent);
				trackHomeButton("Scrapbook");
				break;
			// Single tile: no maxPhotoCount extra, a separate selector activity.
			case R.id.ly_Single:
				intent.setClass(getContext(), MySinglePhotoSelectorActivity.class);
				intent.putExtra("mode", "XTemplate");
				intent.putExtra("collage_style", "Single");
				getContext().startActivity(intent);
				trackHomeButton("Single");
				break;
		}
	}

	/**
	 * Sets text and forces the label visible; nothing in this class hides it again.
	 */
	public void setCollageNewHint(String newHint) {
		collageNewHint.setText(newHint);
		collageNewHint.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as setCollageNewHint, for the free tile's label.
	 */
	public void setFreeNewHint(String newHint) {
		freeNewHint.setText(newHint);
		freeNewHint.setVisibility(View.VISIBLE);

	}

	void trackHomeButton(String action) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("HomeButton", action);
	}
}
