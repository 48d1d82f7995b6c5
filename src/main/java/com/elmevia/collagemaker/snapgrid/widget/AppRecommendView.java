/*
 * Inflates a recommendation card and routes taps on its description area either to a recommended
 * app or to a default app. The tapped view's tag decides which. A RecommendApp tag opens that
 * package's activity if it is installed, or its market page otherwise, then logs a recommend_soft
 * event carrying recommendId. A missing tag does the same launch-or-market step for the package
 * from DefaultAppInfo. Construction also makes sure an icon directory exists on external storage
 * and keeps its path.
 */
package com.elmevia.collagemaker.snapgrid.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.application.AppLauncher;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.win.lib.info.DefaultAppInfo;
import org.win.lib.log.EventLogger;
import org.win.lib.recapp.RecommendApp;

public class AppRecommendView extends RelativeLayout implements
        View.OnClickListener {

    private View description;

    private ImageView appIcon;

    private TextView appName;

    private TextView appDesc;

    private TextView actionButton;

    private FrameLayout adChoicesLayout;

    /**
     * Sent as the id value of the recommend_soft event; starts at -1.
     */
    private int recommendId = -1;

    /**
     * Filled by prepareIconDir during construction.
     */
    private String iconDir = "";

    Activity activity;

    public AppRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public AppRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_app_recommend,
                this, true);

        description = findViewById(R.id.recommend_description);
        appIcon = findViewById(R.id.recommend_app_icon);
        appName = findViewById(R.id.recommend_app_name);
        appDesc = findViewById(R.id.recommend_app_desc);
        // Only the description view is wired to onClick here, so its tag decides what a tap opens.
        description.setOnClickListener(this);
        actionButton = findViewById(R.id.btnView);

        adChoicesLayout = findViewById(R.id.adchoicesLayout);

        // Runs last in initViews, after the layout is inflated, so the icon path is set once
        // construction finishes.
        prepareIconDir();
    }

    private void openRecommend(View v) {
        // Any non-null tag is cast to RecommendApp; a tag of another type throws
        // ClassCastException.
        RecommendApp recommend = (RecommendApp) v
                .getTag();

        final String packageName = recommend.getPackageName();
        // An installed package is launched by package and activity name; otherwise its store page
        // is opened.
        if (AppLauncher.isPackageInstalled(packageName)) {
            AppLauncher.startActivityByComponent(packageName, recommend.getActivityName());
        } else {
            AppLauncher.openInMarket(packageName);
        }

        Map<String, String> m = new HashMap<String, String>();
        m.put("AppName", recommend.getAppName());
        // recommendId is logged as a string, e.g. "-1" while still unset.
        EventLogger.logEvent(
                getContext(), "recommend_soft", "id",
                String.valueOf(recommendId));
    }

    private void prepareIconDir() {
        // The directory sits under the external storage root; iconDir keeps this path whether or
        // not mkdirs succeeds.
        File iDir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/.collagemaker/rec_button");
        if (!iDir.exists()) {
            iDir.mkdirs();
        }
        this.iconDir = iDir.getPath();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A null tag means no recommendation is bound, so the default app is opened instead.
        if (tag != null) {
            openRecommend(v);
        } else {
            openDefaultApp();
        }
    }

    private void openDefaultApp() {
        final String defaultPkg = DefaultAppInfo.getPackageName();
        // Same launch-or-market choice as openRecommend, but for the DefaultAppInfo package and
        // activity.
        if (AppLauncher.isPackageInstalled(defaultPkg)) {
            AppLauncher.startActivityByComponent(defaultPkg,
                    DefaultAppInfo.getActivityName());
        } else {
            AppLauncher.openInMarket(defaultPkg);
        }


            Map<String, String> m = new HashMap<String, String>();
            m.put("AppName", "Xsplash");

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
