/*
 * Downloads a materials list on a worker thread from the server named by the material_server
 * setting. The body is cached in SharedPreferences under "body_" plus the requested URL, next to
 * an "expire_" time. shouldRefresh and canDownload let the caller choose between load mode 1,
 * which downloads, and mode 0, which answers from the cache. setExpireTime sets the next due time,
 * and either way the single callback gets the result on the main thread.
 */
package com.elmevia.collagemaker.snapgrid.material.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elmevia.collagemaker.snapgrid.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a materials list from the server and keeps, per URL, the last body and the time it
 * expires in SharedPreferences.
 */
public class BackgroundFetcher {

    public interface FetchCallback {
        void onSuccess(String content);

        void onFailure();
    }

    private static final String PREFS = "background_fetcher";

    private Context context;
    private FetchCallback callback;
    /**
     * Bound to the main looper, so deliver always runs the callback on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public BackgroundFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(FetchCallback callback) {
        this.callback = callback;
    }

    /**
     * A refresh is due once the stored expiry time has passed, or while nothing is cached.
     */
    public boolean shouldRefresh(Context context, String url) {
        // The default is 0 when no expiry is stored, so a refresh is due at once.
        long expire = prefs(context).getLong("expire_" + url, 0);
        return System.currentTimeMillis() >= expire || prefs(context).getString("body_" + url, null) == null;
    }

    /**
     * Downloading needs a connected network.
     */
    public boolean canDownload(Context context, String url) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setExpireTime(Context context, String url, int millis) {
        // The expiry is now plus millis, so 3600000 makes the entry due one hour later.
        prefs(context).edit().putLong("expire_" + url, System.currentTimeMillis() + millis).apply();
    }

    public String getCached(String url) {
        return prefs(context).getString("body_" + url, null);
    }

    /**
     * Mode 1 downloads the URL off the main thread and caches the body; mode 0 answers with the
     * cached body. The callback is called on the main thread.
     */
    public void load(final String url, int mode) {
        // Any mode other than 0 downloads.
        if (mode == 0) {
            deliver(getCached(url));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    body = download(serverUrl(url));
                    // The body is stored under the URL as requested, not the rewritten one. On
                    // failure the old cached body is kept and null is delivered.
                    prefs(context).edit().putString("body_" + url, body).apply();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                deliver(body);
            }
        }).start();
    }

    private void deliver(final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the post runs, so if it is null at that moment the
                // result is dropped.
                if (callback == null) {
                    return;
                }
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * The materials server of the URL is replaced by the one of the material_server setting.
     */
    private String serverUrl(String url) {
        Uri uri = Uri.parse(url);
        String origin = uri.getScheme() + "://" + uri.getEncodedAuthority();
        return context.getString(R.string.material_server) + url.substring(origin.length());
    }

    public static String download(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // Any status other than 200 is thrown as an error, which load turns into onFailure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode() + " for " + address);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decoding once, after the whole body is read, keeps intact any UTF-8 characters split
            // across 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            // The connection is released whether reading succeeds or throws.
            conn.disconnect();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
