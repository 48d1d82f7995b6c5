// Stand-in for the picsjoin recommend SDK (PicsjoinAd): one recommended app.
package com.picsjoin.recommend.libpicsjoinad.bean;

public class PicsjoinAd {
    private String adTitle;
    private String iconUrl;

    public String getAdTitle() {
        return adTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
