// Stand-in for the Presage (Ogury) SDK entry point; no ads are served here.
package io.presage;

import android.app.Activity;

public class Presage {
    private static Presage instance;
    private String apiKey;

    public static synchronized Presage getInstance() {
        if (instance == null) {
            instance = new Presage();
        }
        return instance;
    }

    public void start(String apiKey, Activity activity) {
        this.apiKey = apiKey;
    }
}
