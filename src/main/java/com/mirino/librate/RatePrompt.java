/*
 * The setters only store texts, and show builds a new AlertDialog from them on each call, so set
 * them first; any left unset pass null to the builder. OK passes the package name to
 * AppLauncher.openInMarket.
 */
package com.mirino.librate;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elmevia.collagemaker.snapgrid.application.AppLauncher;

/**
 * Asks the user to rate the app; OK opens the app's page in the market.
 */
public class RatePrompt {

    private Activity activity;
    private String message;
    private String okText;
    private String dismissText;
    private String title;

    public RatePrompt(Activity activity) {
        this.activity = activity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setDismissText(String dismissText) {
        this.dismissText = dismissText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the market is opened, so it does not remain when
                // the user returns.
                dialog.dismiss();
                AppLauncher.openInMarket(activity.getPackageName());
            }
        });
        builder.setNegativeButton(dismissText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dismiss button only closes the dialog and records nothing, so whether to ask
                // again is up to the caller.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
