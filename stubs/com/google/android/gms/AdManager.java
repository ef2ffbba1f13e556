package com.google.android.gms;

import android.util.Log;

/**
 * Stand-in for the login report hook: it logs the report and sends nothing.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void doLoginReport(String name, int type, String data) {
        Log.i("AdManager", "doLoginReport " + name + " " + type + " " + data);
    }
}
