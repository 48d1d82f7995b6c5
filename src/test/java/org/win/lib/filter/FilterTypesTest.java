package org.win.lib.filter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mirino.libbecommoncollage.widget.filter.FilterBarManager;

import org.cyvirix.libcommoncollage.manager.FilterManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.win.instafilter.FilterBitmapUtil;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.lib.filter.gpu.adjust.BaseAdjustFilter;
import org.win.lib.filter.gpu.adjust.ContrastAdjustFilter;
import org.win.lib.filter.gpu.adjust.SaturationAdjustFilter;
import org.win.lib.filter.gpu.adjust.SharpenAdjustFilter;
import org.win.lib.filter.gpu.adjust.TemperatureAdjustFilter;
import org.win.lib.filter.gpu.father.FilterGroup;
import org.win.lib.filter.gpu.father.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTypesTest {

	private static final int GREY = Color.rgb(128, 128, 128);
	private static final int ORANGE = Color.rgb(200, 120, 60);
	private static final int BLUE = Color.rgb(60, 110, 180);

	private static Bitmap solid(int color) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static int centre(GPUFilterType type, int color) {
		return FilterBitmapUtil.applyFilter(null, solid(color), type).getPixel(20, 20);
	}

	private static int corner(GPUFilterType type, int color) {
		return FilterBitmapUtil.applyFilter(null, solid(color), type).getPixel(0, 0);
	}

	private static int sat(int c) {
		return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
				- Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
	}

	private static int sum(int c) {
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	/** Light minus dark after the filter: more than 160 is more contrast, less is less. */
	private static int spread(GPUFilterType type) {
		return Color.green(centre(type, Color.rgb(200, 200, 200))) - Color.green(centre(type, Color.rgb(40, 40, 40)));
	}

	@Test
	public void eachTypeChangesPixelsAsItsNameSays() {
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
					assertTrue(msg, spread(type) > 160 + 20); break;
				case WARM:
					assertTrue(msg, r > 128 && b < 128); break;
				case COOL:
					assertTrue(msg, b > 128 && r < 128); break;
				case SWEET:
					assertTrue(msg, r > gr && b > gr && sum(g) > 3 * 128); break;
				case LOMO:
					assertTrue(msg, sum(corner(type, GREY)) < sum(g) - 60 && sat(o) > sat(ORANGE)); break;
				case FILM:
					assertTrue(msg, gr > r && gr > b && spread(type) < 160 && sat(o) < sat(ORANGE)); break;
				case FADE:
					assertTrue(msg, Color.red(centre(type, Color.BLACK)) > 30 && Color.red(centre(type, Color.WHITE)) < 240); break;
				case BW:
					assertTrue(msg, Color.red(o) == Color.green(o) && Color.green(o) == Color.blue(o)); break;
				case VINTAGE:
					assertTrue(msg, sat(o) < sat(ORANGE) && r > b && Color.red(centre(type, Color.BLACK)) > 10); break;
				case SEPIA:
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
		Bitmap out = FilterBitmapUtil.applyFilter(null, src, GPUFilterType.NOFILTER);
		assertNotSame(src, out);
		assertEquals(ORANGE, out.getPixel(5, 5));
		FilterBitmapUtil.applyFilter(null, src, GPUFilterType.BW);
		assertEquals(ORANGE, src.getPixel(5, 5));
		assertNull(FilterBitmapUtil.applyFilter(null, null, GPUFilterType.BW));
	}

	@Test
	public void groupAppliesInOrder() {
		// Grey then warm keeps a warm cast; warm then grey loses it.
		List<GPUImageFilter> greyFirst = new ArrayList<GPUImageFilter>();
		greyFirst.add(FilterBitmapUtil.createFilter(GPUFilterType.BW));
		greyFirst.add(FilterBitmapUtil.createFilter(GPUFilterType.WARM));
		List<GPUImageFilter> warmFirst = new ArrayList<GPUImageFilter>();
		warmFirst.add(FilterBitmapUtil.createFilter(GPUFilterType.WARM));
		warmFirst.add(FilterBitmapUtil.createFilter(GPUFilterType.BW));
		int a = new FilterGroup(greyFirst).apply(solid(BLUE)).getPixel(3, 3);
		int b = new FilterGroup(warmFirst).apply(solid(BLUE)).getPixel(3, 3);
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
		assertTrue(sum(new BaseAdjustFilter(0.2f).apply(src).getPixel(7, 7)) > sum(ORANGE));
		assertTrue(sat(new SaturationAdjustFilter(0f).apply(src).getPixel(7, 7)) == 0);
		int warm = new TemperatureAdjustFilter(1f).apply(src).getPixel(7, 7);
		assertTrue(Color.red(warm) > 200 && Color.blue(warm) < 60);
		assertTrue(Color.red(new ContrastAdjustFilter(2f).apply(src).getPixel(7, 7)) == 255);
		// A light dot on dark grows brighter when sharpened, dimmer when softened.
		Bitmap dot = solid(Color.rgb(60, 60, 60));
		dot.setPixel(10, 10, Color.rgb(120, 120, 120));
		assertTrue(Color.red(new SharpenAdjustFilter(1f).apply(dot).getPixel(10, 10)) > 120);
		assertTrue(Color.red(new SharpenAdjustFilter(-1f).apply(dot).getPixel(10, 10)) < 120);
	}

	@Test
	public void collageFilterListShowsEachFilterOnTheSamplePicture() {
		FilterBarManager manager = FilterBarManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(GPUFilterType.values().length, manager.getCount());
		InstaFilterResource original = (InstaFilterResource) manager.getRes(0);
		assertEquals(GPUFilterType.NOFILTER, original.getFilterType());
		int sample = original.getIconBitmap().getPixel(1, 1);
		for (int i = 1; i < manager.getCount(); i++) {
			InstaFilterResource res = (InstaFilterResource) manager.getRes(i);
			assertNotNull(res.getGroupName());
			int icon = res.getIconBitmap().getPixel(1, 1);
			assertTrue(res.getName(), icon != sample);
			if (res.getFilterType() == GPUFilterType.BW) {
				assertTrue(Color.red(icon) == Color.green(icon) && Color.green(icon) == Color.blue(icon));
			}
		}
		manager.release();
		assertEquals(2, new FilterManager(RuntimeEnvironment.getApplication(), "Vintage").getCount());
	}
}
