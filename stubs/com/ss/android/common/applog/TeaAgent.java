package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Toutiao analytics' agent (the library is not served): it keeps and logs the
 * configuration it is started with and the activity's resume and pause.
 */
public class TeaAgent {
    private static final String TAG = "TeaAgent";
    private static TeaConfig config;
    private static boolean resumed;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.i(TAG, "init app " + teaConfig.appName + ", channel " + teaConfig.channel + ", aid " + teaConfig.aid);
    }

    public static void onResume(Context context) {
        resumed = true;
        Log.i(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        resumed = false;
        Log.i(TAG, "pause " + context);
    }

    public static TeaConfig getConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }
}
