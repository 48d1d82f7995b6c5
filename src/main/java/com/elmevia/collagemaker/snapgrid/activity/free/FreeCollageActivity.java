/*
 * Saves the finished collage as a JPEG, opens the share screen, and runs the ads around this
 * collage screen. onCreate sets up a banner, starts loading one "back" interstitial, and
 * initialises InterstitialAdManager with a randomly picked placement. The configured priority
 * decides whether the AdMob or the ADX unit loads first. If that load fails, the other unit is
 * requested once. When the screen is left through finishWithAd, a stored back-ad count is checked
 * against a configured maximum before any ad is shown. Closing a back ad finishes the activity.
 */
package com.elmevia.collagemaker.snapgrid.activity.free;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elmevia.collagemaker.snapgrid.AnalyticsHelper;
import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.ShareActivityNew;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

import org.ixrotor.swipe.core.ad.SwipeManager;
import org.win.lib.activity.ProcessDialogFragment;
import org.win.lib.bitmap.output.save.BitmapSaver;
import org.win.lib.bitmap.output.save.OnBitmapSaveListener;
import org.win.lib.bitmap.io.save.SaveDir;

import com.ads.adapter.InterstitialAdManager;
import com.ads.adapter.InterstitialListener2;

public class FreeCollageActivity extends MakerTemplateFreeCollageActivity {
	private boolean finishAfterAd=false;
	private Uri shareUri;
	private AdView bannerAd;
	private InterstitialAd adxBackAd;
	private InterstitialAd admobBackAd;
	private boolean resultReady=false;
	/**
	 * Created on the thread that builds the activity. It delays showing a back ad by 1000 ms so
	 * the progress dialog appears first.
	 */
	Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupBannerAd();//ad
		loadBackAdIfAllowed(); //ad
		initAds();
	}   
	
	/**
	 * Shared by both back-ad listeners. Whichever unit fails first triggers one load of the other
	 * unit, and any later failure loads nothing more.
	 */
	boolean fallbackTried = false;

	protected void onResume() {
		super.onResume();
		// Umeng session tracking; it is paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void finishWithAd() {
		// The maximum is stored as a String and parsed on every call, so a non-numeric value
		// throws NumberFormatException. Once the count reaches the maximum, the activity finishes
		// with no dialog and no ad.
		if (AdConfig2.getBackAdCount(this) >= Integer.parseInt(AdConfig2.getBackMaxCount(this))) {
			finish();
		} else {
			showProgressDialog();
			// An ad loaded by InterstitialAdManager takes precedence and the activity finishes at
			// once; the back ads are tried only when it has nothing loaded, and their onAdClosed
			// finishes it.
			if (InterstitialAdManager.isLoaded()) {
				InterstitialAdManager.show();
				finish();
			}else
			showBackAd();
			// The else has no braces and covers only showBackAd, so this assignment runs on both
			// paths.
			finishAfterAd = true;
		}

	}


	Bitmap resultBitmap;

	@Override
	public void onBitmapReady(Bitmap bitmap) {
		//保存bitmap 并分享
		resultBitmap=bitmap;
		// Kept in a field so that onSaveDone, and onDestroy if the save never completes, can
		// recycle it.
		saveAndShare();
	}

	private void saveAndShare() {
		resultReady=false;
		BitmapSaver.saveBitmap(FreeCollageActivity.this, resultBitmap, SaveDir.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new OnBitmapSaveListener() {
			
			@Override
			public void onSaveDone(String path, Uri uri) {
				// shareUri and resultReady are set only after a successful save; a failed save
				// shows a message and no share screen opens.
				shareUri=uri;
				resultReady=true;
				// The pixels are already written to disk, so the bitmap is released before the
				// share screen opens.
				recycleBitmap(resultBitmap);
				openShare(uri);
			}
			
			@Override
			public void onSaveFailed(Exception e) {
				ThrowableExtension.printStackTrace(e);
				Toast.makeText(FreeCollageActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void recycleBitmap(Bitmap b){
		// The null and isRecycled guard lets both onSaveDone and onDestroy call this on the same
		// bitmap without recycling it twice.
		if (b!=null&&!b.isRecycled())
			b.recycle();
	}
	
	private void openShare(Uri uri){
		if (uri!=null) {
			Intent intent=new Intent(FreeCollageActivity.this,ShareActivityNew.class);
			intent.putExtra("uri", uri.toString());
			// The saved image travels as a string extra under the key "uri", with request code
			// 272.
			startActivityForResult(intent, 272);
		}
	}


	/**
	 * Every callback is empty, so InterstitialAdManager's load and display events cause no action
	 * here.
	 */
	private InterstitialListener2 adListener = new InterstitialListener2() {
		@Override
		public void onAdDisplayed() {
		}

		@Override
		public void onAdNotLoaded() {
		}

		@Override
		public void onAdNotAvailable() {
		}

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdError(int error) {

		}
	};
    private void initAds() {

        SwipeManager.init();
        SwipeManager.attach(this);
		String[] placementIds = AdConfig2.uuidGroupOne;
		// nextInt(length) gives an index from 0 to length-1; for three ids, each is picked with
		// equal chance. An empty array would make nextInt throw IllegalArgumentException.
		int i = new Random().nextInt(placementIds.length);
		String placementId = AdConfig2.uuidGroupOne[i];
		InterstitialAdManager.init(this, placementId, adListener);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBitmap(resultBitmap);
		if (bannerAd != null)
			bannerAd.destroy();
	}

	void showBackAd(){
		// AdMob is checked first, then ADX; if neither is loaded, the activity finishes at once.
		// Each delayed runnable dismisses the dialog, shows the ad, updates the stored back-ad
		// count and logs an event.
		if (admobBackAd!=null&&admobBackAd.isLoaded()) {
			 handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismissProcessDialog();
					admobBackAd.show();
					AdConfig2.updateBackAdCount(FreeCollageActivity.this,false);
					AnalyticsHelper.logEvent(FreeCollageActivity.this ,"admob_back_ad_show");
				}
			}, 1000);
		}else if (adxBackAd!=null&&adxBackAd.isLoaded()) {
			 handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismissProcessDialog();
					adxBackAd.show();
					AdConfig2.updateBackAdCount(FreeCollageActivity.this,false);
					AnalyticsHelper.logEvent(FreeCollageActivity.this ,"adx_back_ad_show");
				}
			}, 1000);
		}else {
			// isFinishing avoids a second finish call when the activity is already closing.
			if (!isFinishing()) {
				finish();
			}
		}
	}
	void loadBackAdIfAllowed(){
		int backAdCount = AdConfig2.getBackAdCount(this);
		// At or above the maximum count, no back ad is requested at all.
		if (backAdCount >= Integer.parseInt(AdConfig2.getBackMaxCount(this))) {
		} else {
			// A priority of "1" loads AdMob first; any other value loads ADX first.
			if (AdConfig2.getBackPriority(this).equals("1")) {
				loadAdmobBackAd();
			} else{
				loadAdxBackAd();
			}
		}
	}
	void loadAdmobBackAd(){
		// The same permission check applies to a fallback load started from the other unit's
		// failure callback.
		if (!AdConfig2.isBackAdAllowed(this))
			return;
		admobBackAd=new InterstitialAd(this);
		admobBackAd.setAdUnitId(AdConfig2.admobBackUnitId);
		admobBackAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Closing the back ad completes the exit that finishWithAd began.
				if (!isFinishing()) {
					finish();
				}
				}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				AnalyticsHelper.logEvent(FreeCollageActivity.this, "admob_back_ad_request_fail");
				if (!fallbackTried) {
					loadAdxBackAd();
					fallbackTried = true;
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
				AnalyticsHelper.logEvent(FreeCollageActivity.this, "admob_back_ad_request_sucess");
			}
		});
		
		// The request event is logged as soon as loading starts, before the outcome is known.
		admobBackAd.loadAd(new AdRequest.Builder().build());
		AnalyticsHelper.logEvent(this, "admob_back_ad_request");
	}

	void loadAdxBackAd() {
		if (!AdConfig2.isBackAdAllowed(this))
			return;
		adxBackAd = new InterstitialAd(this);
		adxBackAd.setAdUnitId(AdConfig2.adxBackUnitId);
		adxBackAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				if (!isFinishing()) {
					finish();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				AnalyticsHelper.logEvent(FreeCollageActivity.this, "adx_back_ad_request_fail");
				if (!fallbackTried) {
					loadAdmobBackAd();
					fallbackTried = true;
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
				AnalyticsHelper.logEvent(FreeCollageActivity.this, "adx_back_ad_request_sucess");
			}
		});
		adxBackAd.loadAd(new AdRequest.Builder().build());
		AnalyticsHelper.logEvent(this, "adx_back_ad_request");
	}


	void setupBannerAd(){
		bannerAd=new AdView(this);
		bannerAd.setAdUnitId(AdConfig2.bannerUnitId);
		bannerAd.setAdSize(AdSize.SMART_BANNER);
		// Loading starts before the listener is attached. The banner is added to bannerContainer
		// only once an ad has loaded.
		bannerAd.loadAd(new AdRequest.Builder().build());
		bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerContainer.setVisibility(View.VISIBLE);
                // Removing existing children first means that a repeated onAdLoaded does not add
                // the banner view twice.
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerAd);
            }
        });
	}


    @Override
    public void showProgressDialog() {
        try {
            // Any earlier dialog is removed first, so only one "process" dialog is shown. Any
            // exception, such as committing after the state is saved, is dropped, and then no
            // dialog appears.
            if (processDialog != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(processDialog);
                transaction.addToBackStack(null);
                transaction.commit();
                processDialog = null;
            }
            /* Create an instance of the dialog fragment and show it */
            processDialog = new ProcessDialogFragment();
            Bundle args = new Bundle();
            args.putString("text", "Showing Ads...");
            processDialog.setArguments(args);
            processDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }



}
