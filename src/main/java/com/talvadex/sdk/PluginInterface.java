/*
 * Factory contract that returns an ISdk bound to an Activity through the given DLPluginManager.
 */
package com.talvadex.sdk;

import android.app.Activity;

import com.talvadex.dynamicload.internal.DLPluginManager;

public interface PluginInterface {
    ISdk bind(Activity activity, DLPluginManager pm);
}
