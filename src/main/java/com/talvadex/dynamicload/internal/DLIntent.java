package com.talvadex.dynamicload.internal;

import android.content.Intent;

/**
 * An intent naming a class of a loaded plugin package.
 */
public class DLIntent extends Intent {

    public DLIntent(String pluginPackage, String pluginClass) {
        setClassName(pluginPackage, pluginClass);
    }
}
