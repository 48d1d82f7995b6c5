package com.elmevia.collagemaker.snapgrid.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.HomeActivity;
import com.elmevia.collagemaker.snapgrid.activity.common.MyPhotoSelectActivity;
import com.elmevia.collagemaker.snapgrid.activity.free.FreeCollageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShots {
	@Test
	public void shots() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HomeFlowTest.STORAGE);
		File red = PhotoPickerTest.photo("red.jpg", Color.RED, 300, 200);
		File blue = PhotoPickerTest.photo("blue.jpg", Color.BLUE, 200, 300);
		PhotoPickerTest.FakeMediaProvider.files = Arrays.asList(red, blue);
		Robolectric.setupContentProvider(PhotoPickerTest.FakeMediaProvider.class, "media");
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		shot(home, "/tmp/shot-home.png");
		Activity picker = Robolectric.buildActivity(MyPhotoSelectActivity.class, new Intent().putExtra("maxPhotoCount", 9).putExtra("collage_style", "Free")).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView g = (GridView) picker.findViewById(R.id.picker_grid);
		g.performItemClick(g.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		shot(picker, "/tmp/shot-picker.png");
		Intent i = shadowOf(picker).getNextStartedActivity();
		picker.findViewById(R.id.picker_next).performClick();
		Intent ed = shadowOf(picker).getNextStartedActivity();
		System.out.println("EDITOR " + ed + " " + ed.getExtras());
		Activity free = Robolectric.buildActivity(FreeCollageActivity.class, ed).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		shot(free, "/tmp/shot-free.png");
	}

	static void shot(Activity a, String png) throws Exception {
		View decor = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
