/*
 * Builds a non-cancellable, indeterminate progress dialog, which FragmentActivityTemplate shows
 * under the tag "process".
 */
package org.win.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinner with the "text" argument as its message.
 */
public class ProcessDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		Bundle args = getArguments();
		if (args != null && args.getString("text") != null) {
			dialog.setMessage(args.getString("text"));
		}
		// Set on the fragment, so back presses cannot close the dialog; only the dismiss calls
		// can.
		setCancelable(false);
		return dialog;
	}
}
