// Stand-in for the picsjoin recommend SDK (RecommendAdManager): fetches and records nothing.
package com.picsjoin.recommend.libpicsjoinad;

import android.content.Context;

public class RecommendAdManager {
    private static RecommendAdManager instance;

    public static synchronized RecommendAdManager getInstance() {
        if (instance == null) {
            instance = new RecommendAdManager();
        }
        return instance;
    }

    public void init(Context context, String[] names) {
    }
}
