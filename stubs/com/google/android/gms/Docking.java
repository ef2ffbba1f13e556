package com.google.android.gms;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the start hook: it logs the activity it is handed.
 */
public class Docking {
    public static void fromActivityOnCreate(Activity activity) {
        Log.i("Docking", "fromActivityOnCreate " + activity.getClass().getSimpleName());
    }
}
