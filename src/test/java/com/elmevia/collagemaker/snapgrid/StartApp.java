/*
 * Finds the launcher component through the package manager and builds that class by reflection, so
 * no activity class is named in the code. Output goes to System.out, and the PNGs are written
 * relative to the working directory. The main looper is paused, so delayed posts such as the start
 * page's timer run only when the test moves the clock by hand. The local server starts once for
 * the whole class, and show and print handle both screens.
 */
package com.elmevia.collagemaker.snapgrid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots the app as the launcher does, prints what is on screen, lets the
 * start page's 5 s run out, then shows the home screen it opens. Screenshots go to target/.
 * Its name misses surefire's test patterns, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void startServer() {
		// before the app boots, so that its start reaches the ip service
		localserver.MaterialServer.start();
	}

	@Test
	public void launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		System.out.println("app=" + RuntimeEnvironment.getApplication().getClass().getName()
				+ " launcher=" + launch.getComponent().getClassName());
		// Class.forName with asSubclass throws ClassCastException if the launcher is not an
		// Activity; setup runs the lifecycle through resume, so the layout exists before the dump.
		Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().visible().get();
		// Runs the tasks already queued on the main looper without moving the clock, so work
		// posted during setup finishes before the dump.
		shadowOf(Looper.getMainLooper()).idle();
		show(start, "target/screenshot-start.png");

		// Advances the looper clock by 5 s, running every delayed task that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(start).getNextStartedActivity();
		System.out.println("after 5 s: " + (next == null ? "nothing started" : next.getComponent().getClassName()));
		// Ends without error when nothing was started, so only the start screen is reported.
		if (next == null) {
			return;
		}
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().visible().get();
		// A real sleep gives other threads 500 ms of wall-clock time to post their results before
		// the looper is drained again.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		show(home, "target/screenshot-home.png");
		System.out.println("ip answer stored at app start: "
				+ RuntimeEnvironment.getApplication().getSharedPreferences("cloak_tracker", 0).getAll());
	}

	/**
	 * Dumps the decor view tree, then draws it into an ARGB bitmap and writes that as a
	 * full-quality PNG.
	 */
	private static void show(Activity activity, String png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		print(decor, "");
		// Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
		// width or height, such as for a decor that was never laid out.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png);
	}

	/**
	 * Prints one line per visible view, indenting two spaces per level; a view that is not VISIBLE
	 * is skipped along with its whole subtree.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (v.getId() != View.NO_ID) {
			// getResourceEntryName throws for ids that have no resource entry, such as generated
			// ids, and the id is then left out of the line.
			try {
				id = " #" + v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				id = "";
			}
		}
		// Only TextView and its subclasses, such as Button and EditText, add their text in quotes.
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + " [" + v.getLeft() + "," + v.getTop() + " "
				+ v.getWidth() + "x" + v.getHeight() + "]" + text);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
