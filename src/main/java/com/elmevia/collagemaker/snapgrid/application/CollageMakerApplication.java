/*
 * Application class. In the main process it sets memory-tier flags, preloads fonts for the text
 * view, and starts analytics, rating, remote config, ad and recommendation SDKs. It also registers
 * a broadcast receiver and records the first-use time and version. Other processes only get a
 * WebView data directory suffix on API 28+ and the final AppConfig init. Static fields expose the
 * application context, a shared bitmap and the font list. appContext stays null outside the main
 * process.
 */
package com.elmevia.collagemaker.snapgrid.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Process;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import com.frecorp.i;
import com.google.android.gms.ads.MobileAds;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mirino.librate.RateAgent;
import com.elmevia.collagemaker.snapgrid.CloakTracker;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import com.elmevia.collagemaker.snapgrid.receiver.CallServiceReceive;
import com.picsjoin.recommend.libpicsjoinad.RecommendAdManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.ixrotor.swipe.AppConfig;
import org.win.instatextview.font.FontItem;
import org.win.instatextview.font.manager.FontManager;
import org.win.instatextview.textview.InstaTextView3;
import org.win.lib.util.AppVersionUtil;
import org.win.lib.util.LogUtil;
import org.win.lib.service.ImageMediaItem;

public class CollageMakerApplication extends Application {
	/**
	 * Public static list shared app-wide. Nothing in this class fills it.
	 */
	public static ArrayList<ImageMediaItem> mediaItems = new ArrayList<ImageMediaItem>();
	/**
	 * Set in onCreate from getMemoryClass: 32 or less is low, 33 to 63 is medium, 64 or more is
	 * high. Exactly one flag ends up true in the main process.
	 */
	public static boolean lowMemory;
	public static boolean highMemory;
	public static boolean mediumMemory;
	int memoryClass;
	/**
	 * Nothing here assigns it, so isEnabled returns true.
	 */
	private static boolean enabled = true;
	private static Bitmap sharedBitmap;
	static Context appContext;
	/**
	 * Kept as a field so the finally block in readCmdline can close it. That block resets it to
	 * null.
	 */
	private BufferedReader procReader;
	private static String jsonFileName = "json.txt";
	static List<Typeface> fontList;

	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On API 28+ WebView rejects a shared data directory across processes, so non-main
			// processes get their own suffix. That call must precede any WebView use in the
			// process.
			String processName = this.getProcessName(this);
			if (!"com.elmevia.collagemaker.snapgrid".equals(processName)) {
				WebView.setDataDirectorySuffix(processName);
			}
		}

		if (this.isMainProcess(this)) {
			appContext = this.getApplicationContext();
			ActivityManager mActivityManager = (ActivityManager)
					this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			this.memoryClass = mActivityManager.getMemoryClass();
			// Example: a memory class of 48 gives lowMemory false, mediumMemory true and
			// highMemory false.
			lowMemory = (mActivityManager.getMemoryClass() <= 32);
			if (mActivityManager.getMemoryClass() > 32 && mActivityManager.getMemoryClass() < 64) {
				mediumMemory = true;
			}

			highMemory = (mActivityManager.getMemoryClass() >= 64);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				builder.detectFileUriExposure();
			}

			try {
				// Fonts load once per process. If any font fails, fontList is already non-null and
				// setTfList is skipped, and this check prevents a retry.
				if (fontList == null) {
					fontList = new LinkedList<>();
					FontManager tfDb = new FontManager(this);
					int count = tfDb.getCount();
					for (int i = 0; i < count; i++) {
						FontItem item = tfDb.getItem(i);
						fontList.add(item.getTypeface(this.getApplicationContext()));
					}

					InstaTextView3.setTfList(fontList);
				}
			} catch (Exception e) {
				LogUtil.log("Application", e.toString());
			} catch (Throwable e) {
				LogUtil.log("Application", e.toString());
			}

			UMConfigure.init(this, 1, null);
			// getAppContext returns the appContext assigned above, so this must come after that
			// assignment.
			MobclickAgent.setScenarioType(CollageMakerApplication.getAppContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
			RateAgent.recordEnter(this);
			try {
				RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance(this);
				remoteConfigManager.start();
			} catch (Exception e) {
				LogUtil.log("Application", e.toString());
			} catch (Throwable e) {
				LogUtil.log("Application", e.toString());
			}

			// The receiver stays registered for the process lifetime. Nothing unregisters it.
			registerReceiver(new CallServiceReceive(), new IntentFilter("com.firebasecallservicereceive"));
			this.initAds();
			// 0 covers both a missing and an unparsable value. The current epoch milliseconds are
			// stored only then.
			if (AppInfoPrefs.getFirstUseTime(appContext) == 0) {
				long now = (new Date()).getTime();
				AppInfoPrefs.setFirstUseTime(appContext, now);
			}

			// Only the version of the first launch is recorded. Later upgrades leave it unchanged.
			if (AppInfoPrefs.getFirstVersion(appContext) == null) {
				String version = AppVersionUtil.getVersion(appContext);
				AppInfoPrefs.setFirstVersion(appContext, version);
			}

			CloakTracker.fetchIpIfDue(this);

			String[] pkgList = new String[]{"snapphotocollagegallery", "snapphotocollagebutton"};

			RecommendAdManager.getInstance().init(this, pkgList);
			this.configureSwipeSdk();
		}

		// Runs in every process, not only the main one.
		AppConfig.getInstance().init(this);
	}

	private void initAds() {
		try {
			// AdMob init failures are ignored, so startup continues.
			MobileAds.initialize(this, AdConfig2.admobAppId);
		} catch (Exception ignored) {
		}

		i.a(this, "YOUR_FRECORP_APP_ID");
		SdkConfiguration.Builder builder = new SdkConfiguration.Builder(AdConfig2.mopubIdS);
		builder.withLogLevel(MoPubLog.LogLevel.INFO);
		// The listener is empty, so nothing waits for MoPub to finish initialising.
		MoPub.initializeSdk(this, builder.build(), new SdkInitializationListener() {
			public void onInitializationFinished() {
			}
		});
	}

	private void configureSwipeSdk() {
		try {
			String randomMopubId = AdConfig2.pickRandomMopubId();
			AppConfig.getInstance().setMopubId(randomMopubId);
			AppConfig.getInstance().setAppSecret(AdConfig2.appSecret);
			AppConfig.getInstance().setSecondarySlotId(AdConfig2.slotIdSecondary);
			String[] unitArray = new String[]{AdConfig2.admobUnitL, AdConfig2.admobUnitM,
					AdConfig2.admobUnitN, AdConfig2.admobUnitO, AdConfig2.admobUnitP};
			// nextInt(5) gives an index from 0 to 4, so one of the five units is chosen each time
			// the process starts.
			int randomIndex = (new Random()).nextInt(unitArray.length);
			AppConfig.getInstance().setAdmobUnitId(unitArray[randomIndex]);
			AppConfig.getInstance().setQuaternarySlotId(AdConfig2.slotIdQuaternary);
			String uuid = AdConfig2.uuidGroupOne[(new Random()).nextInt(AdConfig2.uuidGroupOne.length)];
			AppConfig.getInstance().setUuid(uuid);
			AppConfig.getInstance().setAppKey("YOUR_SWIPE_APP_KEY");
		} catch (Exception e) {
			LogUtil.log("Application", e.toString());
		} catch (Throwable e) {
			LogUtil.log("Application", e.toString());
		}

	}

	public void onTerminate() {
		super.onTerminate();
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static Bitmap getSharedBitmap() {
		return sharedBitmap;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setSharedBitmap(Bitmap bitmap) {
		sharedBitmap = bitmap;
	}

	/**
	 * Runs before onCreate, so classes in secondary dex files are loadable once onCreate starts.
	 */
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
	}

	/**
	 * A process counts as main when its name starts with the package name and has no ':'. Returns
	 * false when no name is found and true when the lookup throws.
	 */
	public boolean isMainProcess(Context context) {
		try {
			String processName = this.readCmdline();
			if (null == processName) {
				processName = this.getProcessName(context);
			}
			LogUtil.log("Application process========", processName);
			if (null == processName) {
				return false;
			}

			// Example: "com.elmevia.collagemaker.snapgrid:remote" gives false.
			return processName.startsWith(context.getPackageName()) && !processName.contains(":");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return true;
		}
	}

	/**
	 * Scans running processes for this pid and returns null if none matches.
	 */
	public String getProcessName(Context context) {
		if (context == null) {
			return null;
		} else {
			ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = manager.getRunningAppProcesses().iterator();

			while(iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
				if (processInfo.pid == Process.myPid()) {
					return processInfo.processName;
				}
			}

			return null;
		}
	}

	/**
	 * readLine stops only at a line break, so NUL separators from cmdline stay in the string.
	 * startsWith and contains in isMainProcess still work on it.
	 */
	private String readCmdline() {
		try {
			File file = new File("/proc/" + Process.myPid() + "/cmdline");
			this.procReader = new BufferedReader(new FileReader(file));
			return this.procReader.readLine();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			LogUtil.log("Service", e.toString());
			return null;
		} finally {
			// Closing the BufferedReader also closes the FileReader. Clearing the field makes each
			// call open a fresh reader.
			if(null != this.procReader) {
				try {
					this.procReader.close();
				} catch (IOException closeError) {
					ThrowableExtension.printStackTrace(closeError);
					LogUtil.log("Service", closeError.toString());
				}

				this.procReader = null;
			}

		}
	}

}
