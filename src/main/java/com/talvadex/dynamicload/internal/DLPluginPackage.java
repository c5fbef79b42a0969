package com.talvadex.dynamicload.internal;

import android.content.pm.PackageInfo;

import dalvik.system.DexClassLoader;

/**
 * A loaded plugin APK: its package info and the class loader of its code.
 */
public class DLPluginPackage {
    public PackageInfo packageInfo;
    public DexClassLoader classLoader;

    public DLPluginPackage(DexClassLoader classLoader, PackageInfo packageInfo) {
        this.classLoader = classLoader;
        this.packageInfo = packageInfo;
    }
}
