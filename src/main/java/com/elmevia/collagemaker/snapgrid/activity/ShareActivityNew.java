/*
 * Shows the finished image with buttons that hand it to sharing apps, and puts an interstitial ad
 * between this screen and the home screen. onCreate reads the image location from the "uri" extra
 * and turns it into a FileProvider content URI stored in imageUri. It then wires the buttons and
 * starts loading the ad. Every share listener reads imageUri, so it must be set before any click
 * can happen. The home button shows the ad when one is loaded and goes home only after that ad
 * closes; otherwise it goes home directly.
 */
package com.elmevia.collagemaker.snapgrid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mirino.librate.RateAgent;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.singlepager.galleryad.GalleryAdFlags;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.win.lib.activity.FragmentActivityTemplate;
import org.win.lib.activity.ProcessDialogFragment;
import org.win.lib.constant.SharePackages;
import org.win.lib.share.social.platform.AppShare;
import org.win.lib.share.social.platform.FacebookAppShare;
import org.win.lib.share.social.platform.FacebookShare;
import org.win.lib.share.social.platform.InstagramShare;
import org.win.lib.share.social.platform.ShareTextHelper;
import org.win.lib.share.social.platform.TwitterShare;

public class ShareActivityNew extends FragmentActivityTemplate {
    /**
     * Created while the activity is built on the main thread, so it binds to the main Looper; it
     * is used to delay showing the ad.
     */
    Handler handler = new Handler();
    private Bitmap bitmap;
    private Uri imageUri;
    private String uriString = "";
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_square_share);
        uriString = getIntent().getStringExtra("uri");
        // With no "uri" extra, or an empty one, the screen has nothing to share; return stops the
        // rest of onCreate from running on a finishing activity.
        if (imageUri == null && (uriString == null || uriString.equals(""))) {
            finish();
            return;
        }

        if (uriString.contains("file://")) {
            uriString = Uri.parse(uriString).getPath();
        }
        try {
            File file = new File(uriString);
            Log.d("share", "onCreate: " + uriString + "//file:" + file.toString());
            // The authority must equal the provider declared as package name plus ".fileprovider".
            // getUriForFile throws IllegalArgumentException when the file lies outside that
            // provider's configured paths. A content URI lets the receiving app read the image
            // through the provider.
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            // Fallback: uses the extra exactly as received, for example an existing content URI,
            // unparsed by File.
            imageUri = Uri.parse(getIntent().getStringExtra("uri"));
        }

        // Runs after imageUri is set, because every listener wired here reads it when clicked.
        setupButtons();
        loadInterstitialAd();
        // Whether a rating prompt appears is left to RateAgent.
        RateAgent.showRateIfNeeded(this);
    }

    private void startHomeActivity() {
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it, this
        // one included, are closed instead of stacking another home screen.
        startActivity(new Intent().setClass(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void setupButtons() {
        findViewById(R.id.share_back).setOnClickListener(new FragmentActivityTemplate.BackClickListener());

        findViewById(R.id.share_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the ad is ready, the "Showing Ads..." dialog is shown for 1000 ms before the
                // ad. The move home then happens in onAdClosed. Without a ready ad, the click goes
                // home at once.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    showProgressDialog();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProcessDialog();
                            interstitialAd.show();
                        }
                    }, 1000);
                } else {
                    startHomeActivity();
                }
            }
        });
        findViewById(R.id.share_save).setOnClickListener(new ShareSaveListener());
        findViewById(R.id.share_instagram).setOnClickListener(new ShareInstagramListener());
        findViewById(R.id.share_facebook).setOnClickListener(new ShareFacebookListener());
        findViewById(R.id.share_more).setOnClickListener(new ShareMoreListener());
        findViewById(R.id.share_email).setOnClickListener(new ShareActivityNew.ShareEmailListener());
        findViewById(R.id.share_twitter).setOnClickListener(new ShareTwitterListener());
        ((TextView) findViewById(R.id.saved_notification)).setText(getString(R.string.picture_saved_notification));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng needs onResume and onPause paired on every screen to measure sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guards against recycling a null or already recycled bitmap; clearing the field drops the
        // reference as well.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig2.shareInterstitialId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // When the ad was shown, this is the only route home, so closing the ad completes the
            // home button's action.
            @Override
            public void onAdClosed() {
                ShareActivityNew.this.startHomeActivity();
            }
        });
    }

    /**
     * Removes any earlier dialog fragment held in the inherited processDialog before showing a new
     * one tagged "process", so only one exists at a time. Exceptions, such as showing after the
     * state was saved, are swallowed. The home click's delayed ad still runs, because it is posted
     * after this call returns.
     */
    public void showProgressDialog() {
        try {
            if (processDialog != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(processDialog);
                ft.addToBackStack(null);
                ft.commit();
                processDialog = null;
            }

            processDialog = new ProcessDialogFragment();
            Bundle args = new Bundle();
            args.putString("text", "Showing Ads...");
            processDialog.setArguments(args);
            processDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }


    }

    /**
     * GalleryAdFlags.enabled chooses between the FacebookAppShare route and the FacebookShare
     * route for the same imageUri.
     */
    private class ShareFacebookListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (GalleryAdFlags.enabled) {
                FacebookAppShare
                        .share(ShareActivityNew.this, imageUri);
            } else {
                FacebookShare
                        .share(ShareActivityNew.this, imageUri);
            }
        }
    }

    private class ShareEmailListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (GalleryAdFlags.enabled) {
                AppShare.shareTo(ShareActivityNew.this, SharePackages.instagram,
                        imageUri);
            }
        }
    }

    /**
     * No target package is given, so the share goes through AppShare.share to whatever apps accept
     * the image.
     */
    private class ShareMoreListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AppShare.share(ShareActivityNew.this, imageUri);
        }
    }

    /**
     * With the flag on, the image goes through the generic AppShare aimed at the Instagram
     * package; otherwise it goes through InstagramShare with an extra true argument.
     */
    private class ShareInstagramListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (GalleryAdFlags.enabled) {
                AppShare
                        .shareTo(ShareActivityNew.this, SharePackages.instagram,
                                imageUri);
            } else {
                InstagramShare.share(
                        ShareActivityNew.this, imageUri, true);
            }

        }
    }

    /**
     * Passes the Twitter package constant, the label "shareTwitter", the share text built by
     * ShareTextHelper, and the image URI.
     */
    private class ShareTwitterListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TwitterShare.share(ShareActivityNew.this,
                    SharePackages.twitter, "shareTwitter", ShareTextHelper
                            .getText(ShareActivityNew.this), imageUri);
        }
    }

    /**
     * Only reports a location: it shows the path part of imageUri in a long toast. For a
     * FileProvider content URI, that is the provider path rather than the filesystem path.
     */
    private class ShareSaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Toast.makeText(
                    ShareActivityNew.this,
                    "SaveTo:" + imageUri.getPath(), Toast.LENGTH_LONG).show();
        }
    }

}
