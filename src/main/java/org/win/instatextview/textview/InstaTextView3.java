package org.win.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;

import java.util.List;

/**
 * The text tool over a picture. addText() opens an input with the fonts of the list; OK puts the
 * typed text on the picture through the ShowTextView. While closed it takes no touches.
 */
public class InstaTextView3 extends FrameLayout {
	private static List<Typeface> tfList;

	private ShowTextView showTextView;
	private View inputPanel;
	private EditText editText;
	private LinearLayout fontRow;
	private int fontIndex;

	public InstaTextView3(Context context) {
		super(context);
		showTextView = new ShowTextView(context);
	}

	public InstaTextView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		showTextView = new ShowTextView(context);
	}

	public static void setTfList(List<Typeface> list) {
		tfList = list;
	}

	public static List<Typeface> getTfList() {
		return tfList;
	}

	public ShowTextView getShowTextView() {
		return showTextView;
	}

	public void addText() {
		if (inputPanel == null) {
			TextViewConfig.init(getContext());
			inputPanel = LayoutInflater.from(getContext()).inflate(R.layout.view_insta_text_input, this, false);
			editText = inputPanel.findViewById(R.id.insta_text_edit);
			fontRow = inputPanel.findViewById(R.id.insta_text_fonts);
			for (int i = 0; i < tfList.size(); i++) {
				fontRow.addView(createFontItem(i));
			}
			inputPanel.findViewById(R.id.insta_text_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTextView.addText(editText.getText().toString(), tfList.get(fontIndex));
					hideInput();
				}
			});
			addView(inputPanel);
		}
		fontIndex = 0;
		selectFont(0);
		editText.setText("");
		inputPanel.setVisibility(VISIBLE);
		editText.requestFocus();
		getInputMethodManager().showSoftInput(editText, 0);
	}

	private View createFontItem(final int index) {
		TextView item = new TextView(getContext());
		item.setText("Aa");
		item.setTypeface(tfList.get(index));
		item.setTextColor(Color.WHITE);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		item.setGravity(Gravity.CENTER);
		int width = (int) (56 * getResources().getDisplayMetrics().density);
		item.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFont(index);
			}
		});
		return item;
	}

	private void selectFont(int index) {
		fontIndex = index;
		for (int i = 0; i < fontRow.getChildCount(); i++) {
			fontRow.getChildAt(i).setBackgroundColor(i == index
					? getResources().getColor(R.color.tools_selected) : Color.TRANSPARENT);
		}
		editText.setTypeface(tfList.get(index));
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void hideInput() {
		getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
		inputPanel.setVisibility(GONE);
	}

	/**
	 * An open input is closed without adding its text.
	 */
	public boolean onBackPressed() {
		if (inputPanel != null && inputPanel.getVisibility() == VISIBLE) {
			hideInput();
			return true;
		}
		return false;
	}

	public void release() {
		if (inputPanel != null) {
			hideInput();
			removeView(inputPanel);
			inputPanel = null;
		}
		showTextView.setStickerCanvasView(null);
	}
}
