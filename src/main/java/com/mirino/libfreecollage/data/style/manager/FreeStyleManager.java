/*
 * The constructor reads the JSON array at once and makes one FreeStyleRes per entry, with its icon
 * and image taken from assets. It stores the image path a second time as styleInfo, the value
 * passed on to StyleHolder. readAsset is shared with FreeBgResManager.
 */
package com.mirino.libfreecollage.data.style.manager;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mirino.libfreecollage.resource.FreeStyleRes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.win.lib.resource.BaseResource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The free collage styles listed in assets/freecollage/styles.json, at most count of them.
 */
public class FreeStyleManager {

	private List<FreeStyleRes> styles = new ArrayList<FreeStyleRes>();

	public FreeStyleManager(Context context, int count) {
		try {
			JSONArray array = new JSONArray(readAsset(context, "freecollage/styles.json"));
			// count caps the list: an array of 10 with count 4 gives entries 0 to 3, and a count
			// of 0 or less gives an empty list.
			for (int i = 0; i < array.length() && i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				FreeStyleRes res = new FreeStyleRes();
				res.setContext(context);
				res.setName(obj.getString("name"));
				res.setIconFileName(obj.getString("icon"));
				res.setIconType(BaseResource.LocationType.ASSERT);
				res.setImageFileName(obj.getString("image"));
				res.setImageType(BaseResource.LocationType.ASSERT);
				res.setStyleInfo(obj.getString("image"));
				styles.add(res);
			}
		} catch (Exception e) {
			// A missing file, malformed JSON or missing key is only printed. Entries built before
			// the failure stay, so a bad entry at index 5 leaves a list of 5.
			ThrowableExtension.printStackTrace(e);
		}
	}

	public List<FreeStyleRes> getStyleList() {
		return styles;
	}

	/**
	 * Reads the whole asset into memory in 4 KB chunks and decodes it as UTF-8. The stream is
	 * closed even if reading throws, and the exception goes on to the caller.
	 */
	public static String readAsset(Context context, String path) throws Exception {
		InputStream in = context.getAssets().open(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
