package com.mirino.libsticker.sticker;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.win.lib.resource.SquareResource;

/**
 * The sticker chooser: the sticker bar of groups and pages; a tapped sticker is handed on as the
 * chosen list, the close button as close.
 */
public class StickerNewBarView extends FrameLayout {

	public interface OnStickerNewChooseListener {
		void onStickerClose();

		void onStickersChosen(List<SquareResource> stickers);
	}

	/**
	 * The same listener with the close callback named onClose.
	 */
	public static abstract class ChooseListener implements OnStickerNewChooseListener {
		public abstract void onClose();

		@Override
		public void onStickerClose() {
			onClose();
		}
	}

	private OnStickerNewChooseListener listener;

	public StickerNewBarView(Context context) {
		super(context);
		StickerBarView stickerBar = new StickerBarView(context, null);
		stickerBar.setOnStickerChooseListener(new StickerBarView.OnStickerChooseListener() {
			@Override
			public void onStickerChosen(SquareResource sticker) {
				if (listener != null) {
					List<SquareResource> stickers = new ArrayList<>();
					stickers.add(sticker);
					listener.onStickersChosen(stickers);
				}
			}

			@Override
			public void onClose() {
				if (listener != null) {
					listener.onStickerClose();
				}
			}
		});
		addView(stickerBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnStickerNewChooseListener(OnStickerNewChooseListener listener) {
		this.listener = listener;
	}
}
