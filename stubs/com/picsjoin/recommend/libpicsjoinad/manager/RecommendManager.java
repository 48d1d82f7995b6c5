// Stand-in for the picsjoin recommend SDK (RecommendManager): fetches and records nothing.
package com.picsjoin.recommend.libpicsjoinad.manager;

import android.content.Context;

public class RecommendManager {
    private static RecommendManager instance;

    public static synchronized RecommendManager getInstance() {
        if (instance == null) {
            instance = new RecommendManager();
        }
        return instance;
    }

    public void init(Context context, String name) {
    }
}
