/*
 * Inflates the bar layout into itself, fills the horizontal list from SnapTagManager and passes
 * taps to one OnTagNewListener. The key button goes to onTagInput, a list item to onTagSelected
 * with the matching SnapTagRes, and Done to onTagDone. The EditText and InputMethodManager come
 * from the caller and are used here only to hide the keyboard in dismiss. onKeyboardSizeChanged
 * lifts the bar by the part the keyboard covers.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.collage.widget.background.BackgroundListAdapter;

import org.win.lib.resource.SquareResource;
import org.win.lib.resource.widget.WBHorizontalListView;

/**
 * The tag bar at the bottom of its container: a key to type the text, the tag frames, and Done.
 * show() opens the text input at once.
 */
public class SnapTagBarView extends FrameLayout {

    public interface OnTagNewListener {
        void onTagInput();

        void onTagDone();

        void onTagSelected(SquareResource squareResource);
    }

    private EditText editText;
    private InputMethodManager inputMethodManager;
    private OnTagNewListener listener;
    private View bar;
    private BackgroundListAdapter adapter;
    private int visibleHeight;

    public SnapTagBarView(Context context, EditText editText, InputMethodManager inputMethodManager) {
        super(context);
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
        LayoutInflater.from(context).inflate(R.layout.view_snap_tag_bar, this, true);
        bar = findViewById(R.id.snap_tag_bar);

        final SnapTagManager manager = SnapTagManager.getInstance(context);
        // Copies the manager's tags into an array for the adapter. List positions therefore match
        // manager indices, which the click handler relies on when it calls getRes(position).
        SquareResource[] tags = new SquareResource[manager.getCount()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = manager.getRes(i);
        }
        adapter = new BackgroundListAdapter(context, tags);
        WBHorizontalListView listView = findViewById(R.id.snap_tag_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the item before notifying, so the selection shows even when no
                // listener is set.
                adapter.setSelectedIndex(position);
                if (listener != null) {
                    // Passes the manager's own tag, whose bitmap may not be loaded yet;
                    // SnapTagUtil.loadTag fills it in.
                    listener.onTagSelected(manager.getRes(position));
                }
            }
        });
        findViewById(R.id.snap_tag_input).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagInput();
                }
            }
        });
        findViewById(R.id.snap_tag_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagDone();
                }
            }
        });
    }

    public void setOnTagNewListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // If show is called before setOnTagNewListener, it only makes the bar visible and the text
        // input is not opened.
        if (listener != null) {
            listener.onTagInput();
        }
    }

    /**
     * Uses the EditText's window token to close the keyboard. Once the listener is cleared, later
     * taps do nothing until a new listener is set.
     */
    public void dismiss() {
        if (inputMethodManager != null && editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        setVisibility(GONE);
        adapter.recycle();
        listener = null;
    }

    /**
     * h is the height left above the keyboard; the bar is lifted so it stays within it.
     */
    public void onKeyboardSizeChanged(int w, int h, int oldh) {
        // Kept in a field so the posted runnable reads the latest height if several changes arrive
        // before it runs.
        visibleHeight = h;
        // Posted so that getHeight is read after the pending layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                // Example: a bar view 1800 tall with 1100 left above the keyboard gives
                // translationY -700. When the keyboard closes, h is at least the height, which
                // gives 0 and puts the bar back.
                bar.setTranslationY(-Math.max(0, getHeight() - visibleHeight));
            }
        });
    }
}
