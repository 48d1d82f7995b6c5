/*
 * Robolectric tests, run with native graphics so pixels are really computed, that judge each
 * GPUFilterType by its effect on solid 40×40 bitmaps. centre and corner run
 * FilterBitmapUtil.applyFilter and read one pixel. sat (highest minus lowest channel) measures
 * colour strength and sum (the channel total) measures brightness. Other tests check that
 * applyFilter returns a new bitmap and leaves the source alone, that FilterGroup applies its list
 * in order, that adjust filters change nothing at neutral settings, and that FilterManager counts
 * every type and the Vintage group.
 */
package org.win.lib.filter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;


import org.cyvirix.libcommoncollage.manager.FilterManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.win.instafilter.FilterBitmapUtil;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.lib.filter.gpu.adjust.*;
import org.win.lib.filter.gpu.father.FilterGroup;
import org.win.lib.filter.gpu.father.GPUImageFilter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTypesTest {

	/**
	 * Grey has equal channels, orange is strongly warm (sat 140) and blue is cool, so each one
	 * shows a different kind of shift.
	 */
	private static final int GREY = Color.rgb(128, 128, 128);
	private static final int ORANGE = Color.rgb(200, 120, 60);
	private static final int BLUE = Color.rgb(60, 110, 180);

	private static Bitmap solid(int color) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static int centre(GPUFilterType type, int color) {
		// The first argument is passed as null, so applyFilter must work without it.
		return FilterBitmapUtil.applyFilter(null, solid(color), type).getPixel(20, 20);
	}

	private static int corner(GPUFilterType type, int color) {
		// Comparing pixel (0,0) with the centre shows edge darkening or brightening, as LOMO and
		// HALO need.
		return FilterBitmapUtil.applyFilter(null, solid(color), type).getPixel(0, 0);
	}

	private static int sat(int c) {
		// For example, ORANGE gives 200 − 60 = 140 and GREY gives 0.
		return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
				- Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
	}

	private static int sum(int c) {
		// For example, GREY gives 384, which the 3 * 128 checks below use as the unfiltered
		// brightness.
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	/** Light minus dark after the filter: more than 160 is more contrast, less is less. */
	private static int spread(GPUFilterType type) {
		return Color.green(centre(type, Color.rgb(200, 200, 200))) - Color.green(centre(type, Color.rgb(40, 40, 40)));
	}

	@Test
	public void eachTypeChangesPixelsAsItsNameSays() {
		// The default branch fails, so a new enum constant with no rule here fails the test.
		for (GPUFilterType type : GPUFilterType.values()) {
			int g = centre(type, GREY);
			int o = centre(type, ORANGE);
			String msg = type + " grey " + Integer.toHexString(g) + " orange " + Integer.toHexString(o);
			int r = Color.red(g), gr = Color.green(g), b = Color.blue(g);
			switch (type) {
				case NOFILTER:
					assertTrue(msg, g == GREY && o == ORANGE); break;
				case SPRING:
					assertTrue(msg, gr > r && gr > b && sum(g) > 3 * 128); break;
				case SUMMER:
					assertTrue(msg, sat(o) > sat(ORANGE) && r > b); break;
				case AUTUMN:
					assertTrue(msg, r > gr && gr > b); break;
				case WINTER:
					assertTrue(msg, b > r && sat(o) < sat(ORANGE)); break;
				case CLASSIC:
					// The spread must be at least 20 more than the unfiltered 160.
					assertTrue(msg, spread(type) > 160 + 20); break;
				case WARM:
					assertTrue(msg, r > 128 && b < 128); break;
				case COOL:
					assertTrue(msg, b > 128 && r < 128); break;
				case SWEET:
					assertTrue(msg, r > gr && b > gr && sum(g) > 3 * 128); break;
				case LOMO:
					// Corners must be at least 60 darker in sum than the centre, and orange must
					// come out more saturated.
					assertTrue(msg, sum(corner(type, GREY)) < sum(g) - 60 && sat(o) > sat(ORANGE)); break;
				case FILM:
					assertTrue(msg, gr > r && gr > b && spread(type) < 160 && sat(o) < sat(ORANGE)); break;
				case FADE:
					// Black must be lifted above 30 and white pulled below 240.
					assertTrue(msg, Color.red(centre(type, Color.BLACK)) > 30 && Color.red(centre(type, Color.WHITE)) < 240); break;
				case BW:
					assertTrue(msg, Color.red(o) == Color.green(o) && Color.green(o) == Color.blue(o)); break;
				case VINTAGE:
					assertTrue(msg, sat(o) < sat(ORANGE) && r > b && Color.red(centre(type, Color.BLACK)) > 10); break;
				case SEPIA:
					// The blue input (60, 110, 180) runs red under green under blue, so getting
					// red > green > blue shows the tone was replaced.
					int s = centre(type, BLUE);
					assertTrue(msg, Color.red(s) > Color.green(s) && Color.green(s) > Color.blue(s)); break;
				case HALO:
					assertTrue(msg, sum(corner(type, GREY)) > sum(g) + 60); break;
				default:
					fail("no rule for " + type);
			}
		}
	}

	@Test
	public void applyGivesNewBitmapAndLeavesSource() {
		Bitmap src = solid(ORANGE);
		// Even NOFILTER must return a separate bitmap.
		assertNotSame(src, FilterBitmapUtil.applyFilter(null, src, GPUFilterType.NOFILTER));
		FilterBitmapUtil.applyFilter(null, src, GPUFilterType.BW);
		assertEquals(ORANGE, src.getPixel(5, 5));
		// A null input gives null rather than throwing.
		assertNull(FilterBitmapUtil.applyFilter(null, null, GPUFilterType.BW));
	}

	@Test
	public void groupAppliesInOrder() {
		// Grey then warm keeps a warm cast; warm then grey loses it.
		GPUImageFilter grey = FilterBitmapUtil.createFilter(GPUFilterType.BW);
		GPUImageFilter warm = FilterBitmapUtil.createFilter(GPUFilterType.WARM);
		// Both chains start from BLUE (60, 110, 180), whose red starts below its blue.
		int a = new FilterGroup(Arrays.asList(grey, warm)).apply(solid(BLUE)).getPixel(3, 3);
		int b = new FilterGroup(Arrays.asList(warm, grey)).apply(solid(BLUE)).getPixel(3, 3);
		assertTrue(Color.red(a) > Color.blue(a));
		assertTrue(Color.red(b) == Color.blue(b));
	}

	@Test
	public void adjustFiltersAtNeutralKeepPixelsAndMoveTheirWay() {
		Bitmap src = solid(ORANGE);
		GPUImageFilter[] neutral = {new BaseAdjustFilter(0f), new ContrastAdjustFilter(1f),
				new SaturationAdjustFilter(1f), new TemperatureAdjustFilter(0f), new SharpenAdjustFilter(0f)};
		for (GPUImageFilter f : neutral) {
			assertEquals(f.getClass().getSimpleName(), ORANGE, f.apply(src).getPixel(7, 7));
		}
		// A light dot on dark grows brighter when sharpened, dimmer when softened.
		Bitmap dot = solid(Color.rgb(60, 60, 60));
		// One pixel of 120 sits among neighbours of 60; sharpening should push it above 120 and
		// softening should pull it below.
		dot.setPixel(10, 10, Color.rgb(120, 120, 120));
		assertTrue(Color.red(new SharpenAdjustFilter(1f).apply(dot).getPixel(10, 10)) > 120);
		assertTrue(Color.red(new SharpenAdjustFilter(-1f).apply(dot).getPixel(10, 10)) < 120);
	}

	@Test
	public void filterManagerListsEveryFilterAndEachGroup() {
		assertEquals(GPUFilterType.values().length, new FilterManager(RuntimeEnvironment.getApplication()).getCount());
		// The "Vintage" group holds exactly two types.
		assertEquals(2, new FilterManager(RuntimeEnvironment.getApplication(), "Vintage").getCount());
	}
}
