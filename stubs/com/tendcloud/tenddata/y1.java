package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the event report hook: it logs the event and sends nothing.
 */
public class y1 {
    public static void a(String event, String label, String value) {
        Log.i("y1", "a " + event + " " + label + " " + value);
    }
}
