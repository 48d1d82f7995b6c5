/*
 * Builds an ordered list of InstaFilterResource entries at construction, each named and labelled
 * with its filter name and set to show that text. The list is exposed through the ResourceManager
 * count and index calls. The two-argument constructor picks entries through the four-argument add,
 * which keeps one only when no group is asked for or the group names are equal. The one-argument
 * constructor passes null, giving all 16 entries.
 */
package org.cyvirix.libcommoncollage.manager;

import android.content.Context;

import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter list: "Original" first, then every filter with its group. The groups are in the
 * order of the filter bar's group lists 1 to 9 (GROUPS[0] is list 1).
 */
public class FilterManager implements ResourceManager {

	/**
	 * The constructor passes these same strings as group names and add compares them with equals,
	 * so case and spelling must match. A name that is not among them yields an empty list.
	 */
	public static final String[] GROUPS = {"Season", "Classic", "Sweet", "Lomo", "Film", "Fade", "B&W", "Vintage", "Halo"};

	private Context context;
	private List<InstaFilterResource> resList = new ArrayList<InstaFilterResource>();

	public FilterManager(Context context) {
		this(context, null);
	}

	/**
	 * Only the filters of one group (no "Original"); a null group gives the whole list.
	 */
	public FilterManager(Context context, String groupName) {
		this.context = context;
		// When a group is given, "Original" is skipped. For example, "Vintage" yields Vintage at
		// index 0 and Sepia at index 1.
		if (groupName == null) {
			// "Original" is the only entry without a group, so it never matches a group filter.
			add("Original", GPUFilterType.NOFILTER, null);
		}
		add("Spring", GPUFilterType.SPRING, "Season", groupName);
		add("Summer", GPUFilterType.SUMMER, "Season", groupName);
		add("Autumn", GPUFilterType.AUTUMN, "Season", groupName);
		add("Winter", GPUFilterType.WINTER, "Season", groupName);
		add("Classic", GPUFilterType.CLASSIC, "Classic", groupName);
		add("Warm", GPUFilterType.WARM, "Classic", groupName);
		add("Cool", GPUFilterType.COOL, "Classic", groupName);
		add("Sweet", GPUFilterType.SWEET, "Sweet", groupName);
		add("Lomo", GPUFilterType.LOMO, "Lomo", groupName);
		add("Film", GPUFilterType.FILM, "Film", groupName);
		add("Fade", GPUFilterType.FADE, "Fade", groupName);
		add("B&W", GPUFilterType.BW, "B&W", groupName);
		add("Vintage", GPUFilterType.VINTAGE, "Vintage", groupName);
		add("Sepia", GPUFilterType.SEPIA, "Vintage", groupName);
		add("Halo", GPUFilterType.HALO, "Halo", groupName);
	}

	private void add(String name, GPUFilterType type, String group, String onlyGroup) {
		// onlyGroup is checked for null before equals is called, so a null group keeps every
		// entry.
		if (onlyGroup == null || onlyGroup.equals(group)) {
			add(name, type, group);
		}
	}

	private void add(String name, GPUFilterType type, String group) {
		resList.add(createRes(context, name, type, group));
	}

	private static InstaFilterResource createRes(Context context, String name, GPUFilterType type, String group) {
		InstaFilterResource res = new InstaFilterResource();
		res.setContext(context);
		res.setName(name);
		res.setShowText(name);
		res.setIsShowText(true);
		res.setFilterType(type);
		res.setGroupName(group);
		return res;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public SquareResource getRes(int index) {
		// An out-of-range index, negative or at or past the count, returns null instead of
		// throwing.
		if (index < 0 || index >= resList.size()) {
			return null;
		}
		return resList.get(index);
	}
}
