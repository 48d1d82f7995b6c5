package com.mirino.libbecommoncollage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpShot {
    @Test
    public void shot() throws Exception {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.GRAY};
        for (int n : new int[]{2, 5}) {
            ArrayList<String> uris = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
                photo.eraseColor(colors[i]);
                new Canvas(photo).drawCircle(150, 100, 60, new android.graphics.Paint());
                File f = File.createTempFile("photo", ".jpg");
                FileOutputStream out = new FileOutputStream(f);
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                uris.add(Uri.fromFile(f).toString());
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
            intent.putStringArrayListExtra("uris", uris);
            intent.putExtra("collage_style", "Collage");
            MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View decor = a.getWindow().getDecorView();
            if (n == 5) {
                com.mirino.libbecommoncollage.view.CommonCollageView cv = (com.mirino.libbecommoncollage.view.CommonCollageView) a.findViewById(R.id.templateView);
                com.elmevia.collagemaker.snapgrid.activity.collage.TemplateProvider pr = new com.elmevia.collagemaker.snapgrid.activity.collage.TemplateProvider(a, 5);
                int k = 0;
                for (int idx : new int[]{2, 5, 6, 21}) {
                    cv.setTemplate(pr.getRes(idx), 16, 24);
                    cv.setCornerRadius(k % 2 == 0 ? 30 : 0);
                    cv.setShadow(k % 2 == 0);
                    if (k == 3) { cv.setSelectedIndex(1); cv.rotate(90); cv.setBlurBackground(8); }
                    k++;
                    Bitmap b = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
                    cv.draw(new Canvas(b));
                    FileOutputStream o = new FileOutputStream("/tmp/gen/tpl" + idx + ".png");
                    b.compress(Bitmap.CompressFormat.PNG, 100, o);
                    o.close();
                }
            }
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            FileOutputStream out = new FileOutputStream("/tmp/gen/shot" + n + ".png");
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    static void print(View v, String indent) {
        String id = "";
        try { id = v.getId() != View.NO_ID ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        int[] loc = new int[2]; v.getLocationInWindow(loc);
        System.out.println(indent + v.getClass().getSimpleName() + " #" + id + " vis=" + v.getVisibility() + " [" + loc[0] + "," + loc[1] + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
