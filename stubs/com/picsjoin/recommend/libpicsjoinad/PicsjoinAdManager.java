// Stand-in for the picsjoin recommend SDK (PicsjoinAdManager): holds no ad data.
package com.picsjoin.recommend.libpicsjoinad;

import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAdData;

public class PicsjoinAdManager {
    private static PicsjoinAdManager instance;

    public static synchronized PicsjoinAdManager getInstance() {
        if (instance == null) {
            instance = new PicsjoinAdManager();
        }
        return instance;
    }

    public PicsjoinAdData.PicsjoinAdDataUnit getAdDataUnit(String name) {
        return null;
    }
}
