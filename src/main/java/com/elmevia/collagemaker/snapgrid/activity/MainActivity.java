/*
 * Hosts the collage editing screen: a MainTopBar built from the style and photo URIs in the
 * launching intent, plus interstitial ads shown when the user leaves. onCreate preloads one
 * back-press interstitial, chosen by configured priority, and separately initialises
 * InterstitialAdManager with a randomly chosen id. On back, handleExit shows an ad while the
 * stored back-ad count is below the configured maximum. Closing a preloaded ad finishes the
 * activity; otherwise it finishes directly.
 */
package com.elmevia.collagemaker.snapgrid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elmevia.collagemaker.snapgrid.AnalyticsHelper;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import com.elmevia.collagemaker.snapgrid.widget.MainTopBar;
import com.picsjoin.recommend.libpicsjoinad.manager.RecommendManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

import org.ixrotor.swipe.ads.interstitial.InterstitialPreloader;
import org.win.lib.activity.FragmentActivityTemplate;
import org.win.lib.activity.ProcessDialogFragment;

import com.ads.adapter.InterstitialAdManager;
import com.ads.adapter.InterstitialListener2;

public class MainActivity extends FragmentActivityTemplate {
    /**
     * Read from the "collage_style" extra and passed to the top bar as its mode.
     */
    private String collageStyle;
    /**
     * Photo URIs from the "uris" extra, given to the top bar.
     */
    private ArrayList<String> imageUris;
    private FrameLayout topContainer;
    private FrameLayout adContainer;
    /**
     * At most one of the two units is created at first. The other is created only as a
     * load-failure fallback.
     */
    private InterstitialAd admobInterstitial;
    private InterstitialAd adxInterstitial;
    private boolean exitRequested = false;
    private MainTopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        collageStyle = intent.getStringExtra("collage_style");
        imageUris = intent.getStringArrayListExtra("uris");
        // Must run before setOnTopBarListener below, which dereferences topBar.
        initTopBar();
        loadInterstitial();
        loadRandomAd();

        topBar.setOnTopBarListener(new MainTopBar.TopBarListener() {
            @Override
            public void onBack() {
                handleExit();
            }
        });
        RecommendManager.getInstance().init(this, "collage");
    }

    private void initTopBar() {
        topContainer = findViewById(R.id.main_top);
        adContainer = findViewById(R.id.collage_main_ad);
        topBar = new MainTopBar(this).setContainerId(R.id.main).setPhotoPaths(imageUris).setActivity(this);
        topBar.setMode(collageStyle);
        topContainer.addView(topBar);
    }

    private void loadRandomAd() {
        InterstitialPreloader.prepare();
        InterstitialPreloader.prepare(this);
        // nextInt(length) picks an index from 0 to length-1 (for length 3: 0, 1 or 2). The id
        // array must be non-empty, because nextInt(0) throws. The listener callbacks do nothing.
        InterstitialAdManager.init(this, AdConfig2.uuidGroupOne[new Random().nextInt(AdConfig2.uuidGroupOne.length)], new InterstitialListener2() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdError(int i) {

            }

            @Override
            public void onAdNotAvailable() {

            }

            @Override
            public void onAdNotLoaded() {

            }

            @Override
            public void onAdDisplayed() {

            }
        });
    }

    /**
     * Does nothing while the top bar holds a fragment. For example, a count of 3 against a maximum
     * of "3" finishes at once with no ad. The maximum is parsed as an int and throws if it is not
     * numeric.
     */
    protected void handleExit() {
        if (topBar != null && !topBar.hasFragment()) {
            int backAdCount = AdConfig2.getBackAdCount(MainActivity.this);
            int backMaxCount = Integer.parseInt(AdConfig2.getBackMaxCount(MainActivity.this));
            if (backAdCount >= backMaxCount) {
                finish();
            } else {
                showProgressDialog();
                // The manager's ad is shown first and the screen finishes at once. Otherwise
                // showPendingAd tries the two preloaded units, whose onAdClosed finishes the
                // screen, or finishes.
                if (InterstitialAdManager.isLoaded()) {
                    dismissProcessDialog();
                    InterstitialAdManager.show();
                    finish();
                } else {
                    showPendingAd();
                }
                exitRequested = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so leaving depends entirely on handleExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (topBar != null) {
            // The top bar's fragment is removed before the activity is torn down.
            topBar.removeFragment();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Uses the same cap as handleExit, so no ad is preloaded once the maximum is reached. A
     * priority of "1" tries the first unit; any other value tries the second.
     */
    void loadInterstitial() {
        if (AdConfig2.getBackAdCount(MainActivity.this) >= Integer.parseInt(AdConfig2.getBackMaxCount(MainActivity.this)))
            return;
        if (AdConfig2.getBackPriority(MainActivity.this).equals("1")) {
            loadAdmobInterstitial();
        } else {
            loadAdxInterstitial();
        }
    }

    void loadAdmobInterstitial() {
        // Creates nothing when back ads are not allowed, so the field stays null and showPendingAd
        // skips it.
        if (!AdConfig2.isBackAdAllowed(MainActivity.this)) {
            return;
        }
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(AdConfig2.admobUnitC);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Finishes only if nothing else has already done so.
                if (!isFinishing())
                    finish();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AnalyticsHelper.logEvent(MainActivity.this, "admob_back_ad_request_fail");
                // fall back to the other unit once
                if (!adFailed) {
                    loadAdxInterstitial();
                    adFailed = true;
                }

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AnalyticsHelper.logEvent(MainActivity.this, "admob_back_ad_request_sucess");

            }
        });
        // Loading is asynchronous; the outcome arrives through the listener above.
        admobInterstitial.loadAd(new AdRequest.Builder().build());
        AnalyticsHelper.logEvent(this, "admob_back_ad_request");

    }

    void loadAdxInterstitial() {
        if (!AdConfig2.isBackAdAllowed(MainActivity.this)) {
            return;
        }
        adxInterstitial = new InterstitialAd(this);
        adxInterstitial.setAdUnitId(AdConfig2.admobMediaV);
        adxInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (!isFinishing())
                    finish();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AnalyticsHelper.logEvent(MainActivity.this, "adx_back_ad_request_fail");
                // adFailed is shared by both listeners, so across both units there is at most one
                // fallback load. If the first unit fails, the other is loaded; if that one also
                // fails, nothing more is tried.
                if (!adFailed) {
                    loadAdmobInterstitial();
                    adFailed = true;
                }

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AnalyticsHelper.logEvent(MainActivity.this, "adx_back_ad_request_sucess");

            }
        });
        adxInterstitial.loadAd(new AdRequest.Builder().build());
        AnalyticsHelper.logEvent(this, "adx_back_ad_request");

    }

    /**
     * Shared by both ad listeners to limit fallback loading to one attempt.
     */
    boolean adFailed = false;
    /**
     * Created with the activity on the main thread, so delayed ad shows run on the UI thread.
     */
    Handler handler = new Handler();


    /**
     * Any existing dialog is removed before a new one is shown. Exceptions are swallowed, so the
     * exit flow continues without a dialog.
     */
    public void showProgressDialog() {
        try {
            if (this.processDialog != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(this.processDialog);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                this.processDialog = null;
            }
            this.processDialog = new ProcessDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", "Showing Ads \u2026......");

            this.processDialog.setArguments(bundle);
            this.processDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    /**
     * The first unit is preferred over the second. Each show waits 1000 ms, dismisses the dialog,
     * then updates the back-ad count that handleExit and loadInterstitial compare against the
     * maximum. If neither unit is loaded, the activity finishes at once.
     */
    private void showPendingAd() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProcessDialog();
                    admobInterstitial.show();
                    AdConfig2.updateBackAdCount(MainActivity.this, false);
                    AnalyticsHelper.logEvent(MainActivity.this, "admob_back_ad_show");
                }
            }, 1000);
        } else if (adxInterstitial != null && adxInterstitial.isLoaded()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProcessDialog();
                    adxInterstitial.show();
                    AdConfig2.updateBackAdCount(MainActivity.this, false);
                    AnalyticsHelper.logEvent(MainActivity.this, "adx_back_ad_show");
                }
            }, 1000);
        } else {
            if (!isFinishing())
                finish();
        }
    }
}
