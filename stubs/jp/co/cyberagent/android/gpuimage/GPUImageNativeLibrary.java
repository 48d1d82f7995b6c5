// Stand-in for GPUImage's native library loader: the filters here run in Java, so there is nothing to load.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(Context context) {
    }
}
