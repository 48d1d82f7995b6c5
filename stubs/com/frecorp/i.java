// Stand-in for the Frecorp ad SDK, keeping that SDK's own short names (i: SDK start).
package com.frecorp;

import android.content.Context;

public class i {
    private static String appId;

    public static void a(Context context, String id) {
        appId = id;
    }
}
