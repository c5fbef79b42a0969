package com.ss.android.common.applog;

import android.content.Context;

/**
 * Stand-in for Toutiao analytics' configuration (the library is not served): what the builder
 * was given.
 */
public class TeaConfig {
    public final Context context;
    public final String appName;
    public final String channel;
    public final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
