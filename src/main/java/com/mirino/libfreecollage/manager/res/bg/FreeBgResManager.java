/*
 * Parses entries the same way FreeStyleManager does and reuses its readAsset, but builds FreeBgRes
 * entries. Each image path is what getBackground returns and what FreeCollageSettings stores.
 */
package com.mirino.libfreecollage.manager.res.bg;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mirino.libfreecollage.data.style.manager.FreeStyleManager;
import com.mirino.libfreecollage.model.FreeBgRes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.win.lib.resource.BaseResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The free collage backgrounds listed in assets/freecollage/backgrounds.json, at most count of
 * them.
 */
public class FreeBgResManager {

	private List<FreeBgRes> resList = new ArrayList<FreeBgRes>();

	public FreeBgResManager(Context context, int count) {
		try {
			JSONArray array = new JSONArray(FreeStyleManager.readAsset(context, "freecollage/backgrounds.json"));
			// Entries beyond count are skipped, and a count larger than the array simply takes all
			// of them.
			for (int i = 0; i < array.length() && i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				FreeBgRes res = new FreeBgRes();
				res.setContext(context);
				res.setName(obj.getString("name"));
				res.setIconFileName(obj.getString("icon"));
				res.setIconType(BaseResource.LocationType.ASSERT);
				res.setImageFileName(obj.getString("image"));
				res.setImageType(BaseResource.LocationType.ASSERT);
				resList.add(res);
			}
		} catch (Exception e) {
			// On a read or parse error, the list keeps the entries added before it, possibly none.
			// getResList never returns null.
			ThrowableExtension.printStackTrace(e);
		}
	}

	public List<FreeBgRes> getResList() {
		return resList;
	}
}
