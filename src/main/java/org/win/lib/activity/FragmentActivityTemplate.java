/*
 * Keeps at most one progress dialog on screen: showProgressDialog first dismisses any earlier
 * dialog, and the three dismiss and hide methods all end in dismissProcessDialog, which also
 * clears the field.
 */
package org.win.lib.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base screen with one process dialog at a time.
 */
public class FragmentActivityTemplate extends FragmentActivity {

	/**
	 * Null whenever no dialog is showing.
	 */
	protected ProcessDialogFragment processDialog;

	public void showProgressDialog() {
		dismissProcessDialog();
		try {
			processDialog = new ProcessDialogFragment();
			processDialog.show(getSupportFragmentManager(), "process");
		} catch (Exception e) {
		}
	}

	public void dismissProcessDialog() {
		if (processDialog != null) {
			try {
				processDialog.dismissAllowingStateLoss();
			} catch (Exception e) {
			}
			// Cleared even when the dismiss call threw, so the next show starts fresh.
			processDialog = null;
		}
	}

	public void dismissProgressDialog() {
		dismissProcessDialog();
	}

	public void hideProcessDialog() {
		dismissProcessDialog();
	}

	public class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
