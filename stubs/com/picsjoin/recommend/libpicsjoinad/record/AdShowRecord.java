// Stand-in for the picsjoin recommend SDK (AdShowRecord): records nothing, so every count is 0.
package com.picsjoin.recommend.libpicsjoinad.record;

import android.content.Context;

public class AdShowRecord {
    private static AdShowRecord instance;

    public static synchronized AdShowRecord getInstance() {
        if (instance == null) {
            instance = new AdShowRecord();
        }
        return instance;
    }

    public int getShowTimes(Context context, String name) {
        return 0;
    }

    public void addShowTimes(Context context, String name) {
    }
}
