/*
 * Builds an ACTION_SENDTO mailto intent whose address and subject come from string resources. The
 * subject is formatted with appName, which stays empty unless setAppName is called first.
 */
package com.mirino.librate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a mail to the feedback address with the app name in the subject.
 */
public class FeedbackSender {

    private Activity activity;
    private String appName = "";

    public FeedbackSender(Activity activity) {
        this.activity = activity;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void send() {
        String address = activity.getString(R.string.feedback_email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, appName));
        // If no app handles mailto, startActivity throws ActivityNotFoundException, which reaches
        // the caller.
        activity.startActivity(intent);
    }
}
