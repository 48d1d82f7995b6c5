/*
 * Builds a filter picker bar with ten expandable filter groups in a horizontal scroll view, each
 * opening a horizontal list of filters that FilterDataProvider supplies and FilterAdapter shows.
 * Expanding a group collapses the others, corrects the scroll position, loads that group's list
 * and records it as the selected group, while collapsing hides the like button and zeros the item
 * count. Picking an item reports it to an OnSquareUiFilterToolBarViewListener and shows a like
 * button, which adds or removes the filter in a comma-separated liked list kept through
 * PreferenceUtil. Construction clears an icon folder on external storage, makes sure the adapter's
 * icon folder exists, then inflates and wires the layout; release frees the adapter and drops the
 * listener.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.ad.manager.AdManager;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.view.SquareImageView;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.bitmap.BitmapUtil;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.widget.WBHorizontalListView;
import org.win.lib.util.PreferenceUtil;
import org.win.lib.util.ScreenUtil;

/**
 * Holds all group, list and like state itself; the groups talk back to it only through the
 * ExpandableLayout listeners set in setupGroups.
 */
public class SquareUIFilterView extends FrameLayout {
    String TAG = "SquareUIFilterView";
    private Context context;
    /**
     * May be null, before a listener is set or after release; every use checks for null, so the
     * cancel, confirm and item-click reactions do nothing without one.
     */
    private OnSquareUiFilterToolBarViewListener listener;
    private View cancelButton;
    private View sureButton;
    private TextView titleView;
    private WBHorizontalListView filterListView;
    private int defStyleAttr = 0;
    /**
     * Adapter of the one group whose list is loaded; loadFilters disposes the previous one before
     * replacing it, so only one group's icons are held at a time.
     */
    private FilterAdapter adapter;
    /**
     * Provider for the group last loaded; the like button reads the item at selectedPosition from
     * it, so it always refers to the list currently shown.
     */
    private FilterDataProvider filterSource;
    private ImageView vintageIcon;
    private ImageView classicIcon;
    private ImageView filmIcon;
    private ImageView lomoIcon;
    private ImageView favoriteIcon;
    private ImageView seasonIcon;
    private ImageView sweetIcon;
    private ImageView fadeIcon;
    private ImageView bwIcon;
    private ImageView haloIcon;

    /**
     * Horizontal list view IDs, indexed by the group number that each onExpanded passes to
     * loadFilters (0 for the favorite group through 9 for halo, in layout order).
     */
    private int[] listViewIds = new int[]{R.id.hrzlvFilter0, R.id.hrzlvFilter1, R.id.hrzlvFilter2,
            R.id.hrzlvFilter3, R.id.hrzlvFilter4, R.id.hrzlvFilter5, R.id.hrzlvFilter6,
            R.id.hrzlvFilter7, R.id.hrzlvFilter8, R.id.hrzlvFilter9};
    /**
     * Group layouts indexed by the groupIndexes numbering, not by the loadFilters numbering;
     * filled at the end of setupGroups and read by scrollToGroup.
     */
    private ExpandableLayout[] groupLayouts = new ExpandableLayout[10];
    private FrameLayout adContainer;
    private ImageView adIcon;
    private TextView adTitle;
    private FrameLayout adClickArea, fbAdContainer;
    private FrameLayout adChoicesLayout;
    private TextView adAction;
    private HorizontalScrollView filterScroll;
    /**
     * Number of items in the list last loaded; onGroupSelected uses it to undo that list's width
     * from the scroll position, and onCollapsed resets it to 0.
     */
    private int itemCount = 0;
    /**
     * Index, in groupIndexes numbering, of the last expanded group; each onExpanded sets it only
     * after onGroupSelected has compared against the old value.
     */
    private int selectedGroup = 0;
    /**
     * Width in dp of one filter item and of one collapsed group header; list widths and scroll
     * offsets are multiples of it.
     */
    private int itemWidthDp = 65;
    private View likeButton;
    /**
     * Position of the last tapped item in the current list; the like button acts on this item.
     */
    protected int selectedPosition;
    private int scrollOffset;
    /**
     * Group number in loadFilters numbering; the item-click handler uses it to tell the favorite
     * group (0) apart.
     */
    private int currentGroup = 0;
    private String[] filterNames = new String[]{"Favorite", "Winter", "Classic", "Sweet", "Lomo", "Movie", "Fade", "B&W", "Vintage", "Halo"};
    /**
     * Maps each group key to the text shown under its icon; each key maps to itself.
     */
    HashMap<String, String> labels = new HashMap<String, String>();
    /**
     * Maps each group key to its slot in groupLayouts and to the value kept in selectedGroup and
     * passed to scrollToGroup.
     */
    HashMap<String, Integer> groupIndexes = new HashMap<String, Integer>();
    private final String favoriteKey = "Favorite";
    private final String winterKey = "Winter";
    private final String classicKey = "Classic";
    private final String sweetKey = "Sweet";
    private final String lomoKey = "Lomo";
    private final String filmKey = "Film";
    private final String fadeKey = "Fade";
    private final String bwKey = "B&W";
    private final String vintageKey = "Vintage";
    private final String haloKey = "Halo";
    /**
     * Bitmap handed to each FilterDataProvider built in loadFilters.
     */
    private Bitmap filterBitmap;
    private ExpandableLayout favoriteGroup;
    private ExpandableLayout seasonGroup;
    private ExpandableLayout classicGroup;
    private ExpandableLayout filmGroup;
    private ExpandableLayout sweetGroup;
    private ExpandableLayout lomoGroup;
    private ExpandableLayout fadeGroup;
    private ExpandableLayout bwGroup;
    private ExpandableLayout vintageGroup;
    private ExpandableLayout haloGroup;
    private int visibleCount = 5;

    /**
     * Looks up the ad card views and initialises AdManager; setupViews calls it inside a try
     * block, so any exception here still leaves the filter groups built.
     */
    private void initAdViews() {
        adContainer = findViewById(R.id.ly_ad_container);

        adIcon = findViewById(R.id.card_icon);
        adTitle = findViewById(R.id.card_name);
        adClickArea = findViewById(R.id.ly_fullview_click);
        fbAdContainer = findViewById(R.id.ly_fbad_container);
        adChoicesLayout = findViewById(R.id.adchoicesLayout);
        adAction = findViewById(R.id.txt_fbad_action);
        AdManager.init();
    }

    /**
     * Clears the old icon folder, then makes sure the adapter's icon folder exists, before the
     * layout is inflated and the groups are wired.
     */
    public SquareUIFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        this.defStyleAttr = defStyle;
        clearIconCache();
        ensureIconDir();
        setupViews(context);
    }

    /**
     * index is the position last picked in a group, kept as the selected position.
     */
    public SquareUIFilterView(Context context, int index) {
        // The full view is built by the chained constructor first, so selectedPosition is set on a
        // ready view.
        this(context, null, 0);
        selectedPosition = index;
    }

    public SquareUIFilterView attach(SquareImageView pictureView) {
        return this;
    }

    /**
     * Frees the open group's icons and drops the listener.
     */
    public void release() {
        // Later item clicks and like taps go through adapter, so release is meant for when the
        // view is no longer used.
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        listener = null;
    }

    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next loadFilters; a list already loaded keeps the provider built with
     * the earlier bitmap.
     */
    public void setFilterBitmap(Bitmap bitmap) {
        filterBitmap = bitmap;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setupViews(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and findViewById on this finds them.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.square_ui_filter_view, this, true);
        // Both maps are filled here, before setupGroups runs, because it reads labels for the
        // captions and groupIndexes for each group's slot.
        labels.put(favoriteKey, favoriteKey);
        labels.put(winterKey, winterKey);
        labels.put(classicKey, classicKey);
        labels.put(sweetKey, sweetKey);
        labels.put(lomoKey, lomoKey);
        labels.put(filmKey, filmKey);
        labels.put(fadeKey, fadeKey);
        labels.put(bwKey, bwKey);
        labels.put(vintageKey, vintageKey);
        labels.put(haloKey, haloKey);
        groupIndexes.put(favoriteKey, 0);
        groupIndexes.put(classicKey, 1);
        groupIndexes.put(filmKey, 2);
        groupIndexes.put(sweetKey, 3);
        groupIndexes.put(bwKey, 4);
        groupIndexes.put(vintageKey, 5);
        groupIndexes.put(winterKey, 6);
        groupIndexes.put(lomoKey, 7);
        groupIndexes.put(fadeKey, 8);
        groupIndexes.put(haloKey, 9);
        titleView = findViewById(R.id.fl_title);
        titleView.setText(R.string.bootom_filter);
        cancelButton = findViewById(R.id.fl_cancel);
        // Cancel and confirm only forward to the listener; the view keeps its state either way.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SquareUIFilterView.this.listener != null) {
                    SquareUIFilterView.this.listener.onCancel();
                }
            }
        });

        sureButton = findViewById(R.id.fl_sure);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SquareUIFilterView.this.listener != null) {
                    SquareUIFilterView.this.listener.onConfirm();
                }
            }
        });
        try {
            initAdViews();
        } catch (Exception e) {
        }

        // Runs last, after the title, buttons and ad views are found, and sets up the icons, group
        // callbacks, like button and groupLayouts.
        setupGroups();

    }

    private void setupGroups() {
        // Loads the ten group icons from the app's assets folder before they are set on their
        // image views below.
        Bitmap favorite = BitmapUtil.getImageFromAsset(getResources(), "filter/group/like.png");
        Bitmap season = BitmapUtil.getImageFromAsset(getResources(), "filter/group/season.png");
        Bitmap classic = BitmapUtil.getImageFromAsset(getResources(), "filter/group/classic.png");
        Bitmap sweet = BitmapUtil.getImageFromAsset(getResources(), "filter/group/sweet.png");
        Bitmap lomo = BitmapUtil.getImageFromAsset(getResources(), "filter/group/lomo.png");
        Bitmap movie = BitmapUtil.getImageFromAsset(getResources(), "filter/group/film.png");
        Bitmap fade = BitmapUtil.getImageFromAsset(getResources(), "filter/group/fade.png");
        Bitmap bw = BitmapUtil.getImageFromAsset(getResources(), "filter/group/bw.png");
        Bitmap vintage = BitmapUtil.getImageFromAsset(getResources(), "filter/group/vintage.png");
        Bitmap halo = BitmapUtil.getImageFromAsset(getResources(), "filter/group/halo.png");

        favoriteIcon = findViewById(R.id.img_FilterGroup_icon);
        favoriteIcon.setImageBitmap(favorite);
        ((TextView) findViewById(R.id.txt_name)).setText(labels.get(favoriteKey));
        seasonIcon = findViewById(R.id.img_FilterGroup_icon1);
        seasonIcon.setImageBitmap(season);
        ((TextView) findViewById(R.id.txt_name1)).setText(labels.get(winterKey));
        classicIcon = findViewById(R.id.img_FilterGroup_icon2);
        classicIcon.setImageBitmap(classic);
        ((TextView) findViewById(R.id.txt_name2)).setText(labels.get(classicKey));
        sweetIcon = findViewById(R.id.img_FilterGroup_icon3);
        sweetIcon.setImageBitmap(sweet);
        ((TextView) findViewById(R.id.txt_name3)).setText(labels.get(sweetKey));
        lomoIcon = findViewById(R.id.img_FilterGroup_icon4);
        lomoIcon.setImageBitmap(lomo);
        ((TextView) findViewById(R.id.txt_name4)).setText(labels.get(lomoKey));
        filmIcon = findViewById(R.id.img_FilterGroup_icon5);
        filmIcon.setImageBitmap(movie);
        ((TextView) findViewById(R.id.txt_name5)).setText(labels.get(filmKey));
        fadeIcon = findViewById(R.id.img_FilterGroup_icon6);
        fadeIcon.setImageBitmap(fade);
        ((TextView) findViewById(R.id.txt_name6)).setText(labels.get(fadeKey));
        bwIcon = findViewById(R.id.img_FilterGroup_icon7);
        bwIcon.setImageBitmap(bw);
        ((TextView) findViewById(R.id.txt_name7)).setText(labels.get(bwKey));

        vintageIcon = findViewById(R.id.img_FilterGroup_icon8);
        vintageIcon.setImageBitmap(vintage);
        ((TextView) findViewById(R.id.txt_name8)).setText(labels.get(vintageKey));
        haloIcon = findViewById(R.id.img_FilterGroup_icon9);
        haloIcon.setImageBitmap(halo);
        ((TextView) findViewById(R.id.txt_name9)).setText(labels.get(haloKey));
        // Every group gets the same four callbacks, differing only in its key and the fixed number
        // passed to loadFilters, which follows the layout order rather than groupIndexes.
        favoriteGroup = findViewById(R.id.filter_group_favorite);
        favoriteGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {

                // onGroupSelected runs while selectedGroup still holds the previous group, so it
                // can tell whether the scroll must be corrected; selectedGroup is updated only
                // after the list is loaded.
                onGroupSelected(groupIndexes.get(favoriteKey));
                loadFilters(0);
                selectedGroup = groupIndexes.get(favoriteKey);

            }

            @Override
            public void onCollapsed() {

                // Zeroing itemCount means a later onGroupSelected subtracts nothing for a list
                // that is already closed.
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                // scrollToGroup takes the groupIndexes value, so the offset counts the visible
                // groups placed before this one in groupLayouts.
                scrollToGroup(groupIndexes.get(favoriteKey));
            }

            @Override
            public void onRefreshRequested() {
                // Asks the current adapter to reload its items and redraw the list.
                refreshFilters();
            }
        });
        seasonGroup = findViewById(R.id.filter_group_season);
        seasonGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {

                onGroupSelected(groupIndexes.get(winterKey));
                loadFilters(1);
                selectedGroup = groupIndexes.get(winterKey);

            }

            @Override
            public void onCollapsed() {
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToGroup(groupIndexes.get(winterKey));
            }

            @Override
            public void onRefreshRequested() {
                refreshFilters();
            }
        });
        classicGroup = findViewById(R.id.filter_group_classic);
        classicGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {

                onGroupSelected(groupIndexes.get(classicKey));
                loadFilters(2);
                selectedGroup = groupIndexes.get(classicKey);

            }

            @Override
            public void onCollapsed() {
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToGroup(groupIndexes.get(classicKey));
            }

            @Override
            public void onRefreshRequested() {
                refreshFilters();
            }
        });
        sweetGroup = findViewById(R.id.filter_group_sweet);
        sweetGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                onGroupSelected(groupIndexes.get(sweetKey));
                sweetGroup.expand();
                loadFilters(3);
                selectedGroup = groupIndexes.get(sweetKey);
            }

            @Override
            public void onCollapsed() {
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToGroup(groupIndexes.get(sweetKey));
            }

            @Override
            public void onRefreshRequested() {
                refreshFilters();
            }
        });
        lomoGroup = findViewById(R.id.filter_group_lomo);
        lomoGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                onGroupSelected(groupIndexes.get(lomoKey));
                loadFilters(4);
                selectedGroup = groupIndexes.get(lomoKey);
            }

            @Override
            public void onCollapsed() {
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToGroup(groupIndexes.get(lomoKey));
            }

            @Override
            public void onRefreshRequested() {
                refreshFilters();
            }
        });
        filmGroup = findViewById(R.id.filter_group_film);
        filmGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                onGroupSelected(groupIndexes.get(filmKey));
                loadFilters(5);
                selectedGroup = groupIndexes.get(filmKey);
            }

            @Override
            public void onCollapsed() {
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToGroup(groupIndexes.get(filmKey));
            }

            @Override
            public void onRefreshRequested() {
                refreshFilters();
            }
        });
        fadeGroup = findViewById(R.id.filter_group_fade);
        fadeGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                onGroupSelected(groupIndexes.get(fadeKey));
                loadFilters(6);
                selectedGroup = groupIndexes.get(fadeKey);
            }

            @Override
            public void onCollapsed() {
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToGroup(groupIndexes.get(fadeKey));
            }

            @Override
            public void onRefreshRequested() {
                refreshFilters();
            }
        });
        bwGroup = findViewById(R.id.filter_group_bw);
        bwGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                loadFilters(7);
                onGroupSelected(groupIndexes.get(bwKey));
                selectedGroup = groupIndexes.get(bwKey);
            }

            @Override
            public void onCollapsed() {
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToGroup(groupIndexes.get(bwKey));
            }

            @Override
            public void onRefreshRequested() {
                refreshFilters();
            }
        });
        vintageGroup = findViewById(R.id.filter_group_vintage);
        vintageGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                onGroupSelected(groupIndexes.get(vintageKey));
                loadFilters(8);
                selectedGroup = groupIndexes.get(vintageKey);
            }

            @Override
            public void onCollapsed() {
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToGroup(groupIndexes.get(vintageKey));
            }

            @Override
            public void onRefreshRequested() {
                refreshFilters();
            }
        });
        haloGroup = findViewById(R.id.filter_group_halo);
        haloGroup.setOnExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                onGroupSelected(groupIndexes.get(haloKey));
                loadFilters(9);
                selectedGroup = groupIndexes.get(haloKey);
            }

            @Override
            public void onCollapsed() {
                likeButton.setVisibility(View.INVISIBLE);
                itemCount = 0;
            }

            @Override
            public void onScrollRequested() {
                scrollToGroup(groupIndexes.get(haloKey));
            }

            @Override
            public void onRefreshRequested() {
                refreshFilters();
            }
        });
        filterScroll = findViewById(R.id.hrzScrollView);
        // The like button toggles the current item in the liked list kept under the "FilterLike"
        // preference, key "IsFilterLike", and flips the filter's like flag and the button's
        // selected state to match.
        likeButton = findViewById(R.id.btn_filter_like);
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaFilterResource filter = (InstaFilterResource) filterSource.getItem(selectedPosition);
                String group = filter.getGroupName();
                String filterName = filter.getFilterType().toString();
                String param = filter.getParam();
                // Liked filters are stored as one comma-separated list of "group,name,param" entries
                String filterLikeList = PreferenceUtil.get(context, "FilterLike", "IsFilterLike");
                // Without a group or filter name no entry can be built, so the tap does nothing.
                if (group == null || filterName == null) {
                    return;
                }

                // A missing or empty list is started with this single triple, with no leading
                // comma.
                if (filterLikeList == null || "".equals(filterLikeList)) {
                    PreferenceUtil.put(context, "FilterLike", "IsFilterLike", group + "," + filterName + "," + param);
                    filter.setLike(true);
                    v.setSelected(true);
                    adapter.notifyDataSetChanged();

                } else {
                    // The list and the triple are both wrapped in commas, so only a whole entry
                    // matches, not one that merely starts or ends with the same text.
                    String entry = "," + group + "," + filterName + "," + param + ",";
                    String wrappedList = "," + filterLikeList + ",";

                    if (wrappedList.contains(entry)) {
                        // The entry and one of its commas go, then the outer commas are cut. For
                        // example, "A,x,1,B,y,2" minus "B,y,2" gives "A,x,1".
                        String likeList = wrappedList.replace(entry, ",");
                        // Math.max keeps the end index at least 1 when the list held only this
                        // entry: ",A,x,1," becomes ",", of length 1, and substring(1, 1) stores an
                        // empty string.
                        likeList = likeList.substring(1, Math.max(1, likeList.length() - 1));
                        PreferenceUtil.put(context, "FilterLike", "IsFilterLike", likeList);
                        filter.setLike(false);
                        v.setSelected(false);
                        adapter.notifyDataSetChanged();

                    } else {
                        // A filter not yet in the list is appended after a comma, keeping the list
                        // a flat run of group, name and param values.
                        PreferenceUtil.put(context, "FilterLike", "IsFilterLike", filterLikeList + "," + group + "," + filterName + "," + param);
                        filter.setLike(true);
                        v.setSelected(true);
                        adapter.notifyDataSetChanged();

                    }

                }
            }
        });
        // For one device model the halo group is hidden; scrollToGroup skips hidden groups when
        // counting offsets.
        if (Build.MODEL.equals("GT-I9300")) {
            haloGroup.setVisibility(View.GONE);
        }
        // Each group layout is stored at its groupIndexes slot, so groupLayouts follows that
        // numbering (favorite 0, classic 1, film 2, and so on).
        groupLayouts[groupIndexes.get(favoriteKey)] = favoriteGroup;
        groupLayouts[groupIndexes.get(winterKey)] = seasonGroup;
        groupLayouts[groupIndexes.get(classicKey)] = classicGroup;
        groupLayouts[groupIndexes.get(sweetKey)] = sweetGroup;
        groupLayouts[groupIndexes.get(lomoKey)] = lomoGroup;
        groupLayouts[groupIndexes.get(filmKey)] = filmGroup;
        groupLayouts[groupIndexes.get(fadeKey)] = fadeGroup;
        groupLayouts[groupIndexes.get(bwKey)] = bwGroup;
        groupLayouts[groupIndexes.get(vintageKey)] = vintageGroup;
        groupLayouts[groupIndexes.get(haloKey)] = haloGroup;
    }

    /**
     * Counts the visible groups whose groupIndexes slot is lower than index and scrolls so that
     * many header widths are passed. For example, index 3 with slots 0 to 2 visible gives 3 times
     * the pixel width of 65 dp; a hidden group among them lowers the count.
     */
    protected void scrollToGroup(int index) {
        int offsetGroup = 0;
        for (int i = 0; i < index; i++) {
            if (groupLayouts[i].getVisibility() == VISIBLE) {
                offsetGroup++;
            }
        }
        // Kept in scrollOffset as well as used for the smooth scroll.
        scrollOffset = offsetGroup * ScreenUtil.dip2px(context, itemWidthDp);
        filterScroll.smoothScrollTo(scrollOffset, 0);
    }

    /**
     * Uses the adapter of the currently loaded list.
     */
    protected void refreshFilters() {
        adapter.setReload(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Collapses every group and hides the like button, since no item is picked in the list about
     * to load.
     */
    protected void onGroupSelected(final int index) {
        likeButton.setVisibility(View.INVISIBLE);
        favoriteGroup.collapse();
        seasonGroup.collapse();
        classicGroup.collapse();
        sweetGroup.collapse();
        lomoGroup.collapse();
        filmGroup.collapse();
        fadeGroup.collapse();
        bwGroup.collapse();
        vintageGroup.collapse();
        haloGroup.collapse();
        // Compensate for the width of the previously opened group's items
        if (index > selectedGroup) {
            filterScroll.scrollBy(ScreenUtil.dip2px(context, -itemWidthDp * itemCount), 0);
        }

    }

    /**
     * Loads the list of one group: reads the liked list, builds a provider for the group and the
     * filter bitmap, sizes the list view, swaps in a new adapter and installs the item-click
     * handler.
     */
    private void loadFilters(final int group) {
        currentGroup = group;
        // The liked list is read once here; the click handler passes this same string to the
        // listener, including after later like taps in this group.
        final String filterLikeList = PreferenceUtil.get(context, "FilterLike", "IsFilterLike");
        filterListView = findViewById(listViewIds[group]);
        filterSource = new FilterDataProvider(getContext(), group, filterLikeList, filterBitmap);

        // Recorded for onGroupSelected, which uses it to undo this list's width when a later group
        // is opened.
        itemCount = filterSource.getCount();
        int itemWidth = ScreenUtil.dip2px(context, itemWidthDp);
        // The list is given the full width of all its items, each 65 dp, so the outer horizontal
        // scroll view scrolls through them. For example, 12 items get the pixel width of 780 dp.
        filterListView.getLayoutParams().width = itemWidth * itemCount;

        InstaFilterResource[] filters = new InstaFilterResource[itemCount];
        for (int m = 0; m < itemCount; m++) {
            filters[m] = (InstaFilterResource) filterSource.getItem(m);
        }
        // The old adapter is disposed before it is replaced, so its icons are freed even when no
        // group collapse came first.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = new FilterAdapter(context, filters);
        filterListView.setAdapter(adapter);

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the listener check, so the like button acts on this item even when no
                // listener is attached.
                selectedPosition = position;
                InstaFilterResource filter = (InstaFilterResource) filterSource.getItem(position);

                // Updating the selection and showing the like button also depend on a listener
                // being set; without one the tap only records the position.
                if (listener != null) {
                    listener.onFilterSelected(filter, position, group, filterLikeList);
                    adapter.setSelectedPosition(position);
                    // The first item of the favorite group cannot be liked
                    if (currentGroup == 0 && position == 0) {
                        likeButton.setVisibility(View.INVISIBLE);
                    } else {
                        likeButton.setVisibility(View.VISIBLE);
                        likeButton.setSelected(filter.isLike());
                    }

                }
            }
        });
    }

    /**
     * Callbacks from the bar: onFilterSelected gets the tapped filter, its position, the group
     * number in loadFilters numbering and the liked list read when that list was loaded.
     */
    public interface OnSquareUiFilterToolBarViewListener {
        void onCancel();

        void onFilterSelected(SquareResource resource, int position, int group, String favFilters);

        void onConfirm();
    }

    /**
     * Removes the "SquareMakerFilterIcon" folder at the root of external storage together with its
     * contents; deleteRecursive leaves a missing folder untouched.
     */
    private void clearIconCache() {
        String dir = Environment.getExternalStorageDirectory().getPath() + "/SquareMakerFilterIcon";
        deleteDir(dir);
    }

    /**
     * Makes the adapter's icon folder, with any missing parent folders, when it is not there yet.
     */
    private void ensureIconDir() {
        String filterIconDir = FilterAdapter.getIconDir();
        File f = new File(filterIconDir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Wraps the path in a File and hands it to deleteRecursive.
     */
    private void deleteDir(String dir) {
        File dirFile = new File(dir);
        deleteRecursive(dirFile);
    }

    /**
     * Deletes files, recurses into subfolders, then removes the emptied folder. A null, missing or
     * non-folder path, or a folder that cannot be listed, is left untouched.
     */
    private void deleteRecursive(File file) {
        // Only a folder that exists is processed; a plain file passed in as the root is left as it
        // is.
        if (file != null && file.exists() && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File f : children) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursive(f);
                }
            }
            // Runs after the children are handled, since a folder that still holds entries is not
            // removed.
            file.delete();
        }
    }
}
