/*
 * A top bar for the collage editor that hosts the current collage fragment and saves its output.
 * The host calls setActivity, setContainerId and setPhotoPaths before setMode; setMode then puts a
 * CollageTemplateFragment into the container. Tapping save asks that fragment for its bitmap and
 * keeps it in savedBitmap. BitmapSaver then writes it as a JPEG to the app pictures folder. On
 * success the bitmap is recycled and ShareActivityNew is started for a result with the saved uri.
 * Tapping back is passed to TopBarListener if one is set.
 */
package com.elmevia.collagemaker.snapgrid.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.UiHelper;
import com.elmevia.collagemaker.snapgrid.activity.MainActivity;
import com.elmevia.collagemaker.snapgrid.activity.ShareActivityNew;
import com.elmevia.collagemaker.snapgrid.activity.collage.CollageTemplateFragment;

import java.util.ArrayList;

import org.win.lib.bitmap.io.save.BitmapSaver;
import org.win.lib.bitmap.io.save.OnSaveListener;
import org.win.lib.bitmap.io.save.SaveDir;
import org.win.lib.util.LogUtil;

public class MainTopBar extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	public interface TopBarListener {
		void onBack();
	}

	/**
	 * Optional; back taps are dropped while it is null.
	 */
	private TopBarListener topBarListener;

	/**
	 * Held as MainActivity; setActivity casts, so any other FragmentActivity throws
	 * ClassCastException.
	 */
	private MainActivity activity;

	/**
	 * Container view id that onItemSelected and removeFragment work on.
	 */
	private int containerId;

	private ArrayList<String> photoPaths;

	/**
	 * Parallel to modeIcons: index 0 is collage, index 1 free.
	 */
	private String[] modeNames = { "Collage", "Free" };

	private int[] modeIcons = { R.drawable.icon_main_top_collage,
			R.drawable.icon_main_top_free };

	private String logTag = "MainTopBar";

	/**
	 * Null until onItemSelected runs; save taps do nothing while it is null.
	 */
	private com.mirino.libbecommoncollage.activity.BaseCollageFragment currentFragment;

	private Handler handler = new Handler();

	/**
	 * Uri of the last successful save, set in onSaveDone.
	 */
	private Uri savedUri;

	private Runnable shareRunnable = new Runnable() {
		@Override
		public void run() {
			Intent shareIntent = new Intent(getContext(), ShareActivityNew.class);
			getContext().startActivity(shareIntent);
		}
	};

	/**
	 * Cleared when a save starts and set on success, but startShare clears it again for any
	 * non-null uri, so it stays true only when the saved uri is null.
	 */
	public boolean saved = false;

	private boolean pendingSave = false;

	public MainTopBar(Context context) {
		super(context);
		initViews();
	}

	public MainTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void setOnTopBarListener(TopBarListener topBarListener) {
		this.topBarListener = topBarListener;
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_main_top_bar,
				this, true);
		findViewById(R.id.main_back).setOnClickListener(this);
		findViewById(R.id.main_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_back:
			if (topBarListener != null) {
				topBarListener.onBack();
			}
			break;
		case R.id.main_save:
			if (currentFragment != null) {
				currentFragment
						.getResultBitmap(new com.mirino.libbecommoncollage.activity.BaseCollageFragment.OnBitmapReadyListener() {
							@Override
							public void onBitmapReady(Bitmap collageBitmap) {
								savedBitmap = collageBitmap;
								saveAndShare();
							}
						});
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		FragmentTransaction fragmentTransaction = activity
				.getSupportFragmentManager().beginTransaction();
		// Only position 0 creates a fragment; any other position keeps the previous one and
		// replaces it into the container again.
		switch (position) {
		case 0:
			currentFragment = CollageTemplateFragment.newInstance(photoPaths,
					UiHelper.isWideScreen(getContext()));
			break;
		}

		fragmentTransaction.replace(containerId, currentFragment);
		// commitAllowingStateLoss lets the swap go through even after the activity saved its
		// state, though the change can then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void setMode(String mode) {
		// The mode string is not read; it always selects position 0, with null parent and view.
		onItemSelected(null, null, 0, 0);
	}

	public MainTopBar setContainerId(int containerId) {
		this.containerId = containerId;
		return this;
	}

	public MainTopBar setPhotoPaths(ArrayList<String> photoPaths) {
		this.photoPaths = photoPaths;
		return this;
	}

	public MainTopBar setActivity(FragmentActivity activity) {
		this.activity = (MainActivity) activity;
		return this;
	}

	public boolean hasFragment() {
		// A fragment counts only if it exists and reports itself active.
		return currentFragment != null && currentFragment.isActive();
	}

	public void removeFragment() {
		if (currentFragment != null && activity != null) {
			FragmentTransaction fragmentTransaction = activity
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(currentFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
		// Recycles the save bitmap even when there is no fragment; recycleBitmap tolerates null
		// and already-recycled bitmaps.
		recycleBitmap(savedBitmap);
	}

	Bitmap savedBitmap;

	/**
	 * Saves the bitmap to the pictures folder and opens the share screen when done.
	 */
	private void saveAndShare() {
		// Reset before each save so a failed save leaves it false.
		saved = false;
		LogUtil.log(logTag, "shareBitmap");
		BitmapSaver.save(activity, savedBitmap,
				SaveDir.PICTURESAPPDIR,
				Bitmap.CompressFormat.JPEG, new OnSaveListener() {
					@Override
					public void onSaveFailed(Exception e){
						// On failure the stack trace is printed, the error is logged and a short
						// toast is shown; saved stays false.
						com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
						LogUtil.log(logTag, e.toString());
						Toast.makeText(getContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSaveDone(String path, Uri uri)
					{
						savedUri = uri;
						saved = true;
						LogUtil.log(logTag, uri.toString());
						LogUtil.log(logTag, path);
						// The bitmap is recycled once written; savedBitmap still points at it,
						// which is harmless because recycleBitmap skips recycled bitmaps.
						recycleBitmap(savedBitmap);
						LogUtil.log(logTag, "onSaveDone");

						startShare(uri);
					}
				});
	}

	private void recycleBitmap(Bitmap bitmap) {
		// Guards against null and double recycle.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void startShare(Uri fileUri) {
		// A null uri starts nothing and leaves saved unchanged.
		if (fileUri != null) {
			saved = false;
			Intent intent = new Intent(getContext(), ShareActivityNew.class);
			intent.putExtra("uri", fileUri.toString());
			// The result comes back to MainActivity under request code 272.
			activity.startActivityForResult(intent, 272);

		}
	}

	Handler uiHandler = new Handler();

}
