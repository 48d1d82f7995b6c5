// Stand-in for the Umeng analytics SDK (UMConfigure): records and reports nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
