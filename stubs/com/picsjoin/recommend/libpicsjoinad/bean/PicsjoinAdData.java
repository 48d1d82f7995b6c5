// Stand-in for the picsjoin recommend SDK (PicsjoinAdData): the recommended apps of one placement.
package com.picsjoin.recommend.libpicsjoinad.bean;

import java.util.ArrayList;
import java.util.List;

public class PicsjoinAdData {

    public static class PicsjoinAdDataUnit {
        private List<PicsjoinAd> adinfo = new ArrayList<PicsjoinAd>();

        public List<PicsjoinAd> getAdinfo() {
            return adinfo;
        }
    }
}
