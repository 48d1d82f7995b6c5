// Stand-in for the picsjoin recommend SDK (PicsjoinAdClickHandler): records and opens nothing.
package com.picsjoin.recommend.libpicsjoinad;

import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAd;

public class PicsjoinAdClickHandler {
    public static void handleClick(PicsjoinAd ad) {
    }
}
