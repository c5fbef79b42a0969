/*
 * Keeps one shared manager that loads plugin APKs through a DexClassLoader and runs plugin Service
 * classes by instantiating them directly. A package must be loaded with loadApk before
 * bindPluginService can bind one of its classes; otherwise the bind returns false. Bound services
 * are kept by class name until unBindPluginService removes and destroys them. loadApk uses the
 * context stored by an earlier getInstance call with a non-null context.
 */
package com.talvadex.dynamicload.internal;

import android.app.Service;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Loads plugin APKs and runs their services inside the host app.
 */
public class DLPluginManager {
    private static final String TAG = "DLPluginManager";
    /**
     * GameHost clears this field by reflection, so each test run builds a new manager.
     */
    private static DLPluginManager sInstance;
    private Context mContext;
    /**
     * Entries are keyed by the archive's packageName, so loading a second APK with the same
     * package replaces the first.
     */
    private final Map<String, DLPluginPackage> mPackages = new HashMap<String, DLPluginPackage>();
    /**
     * Entries are keyed by service class name, so identical class names from two plugins share one
     * slot.
     */
    private final Map<String, Service> mServices = new HashMap<String, Service>();

    public static DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager();
        }
        // A null context keeps the one stored before. The application context is kept rather than
        // the caller's context.
        if (context != null) {
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    /**
     * Reads the APK's package and registers it under its name; null when it is no APK.
     */
    public DLPluginPackage loadApk(String dexPath) {
        // This returns null for a file the package manager cannot parse as an APK.
        PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(dexPath, 0);
        if (packageInfo == null) {
            Log.e(TAG, "not a plugin APK: " + dexPath);
            return null;
        }
        String dexOutputPath = mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        // The host's class loader is the parent, so plugin code can resolve host classes. No
        // native library path is given.
        DexClassLoader loader = new DexClassLoader(dexPath, dexOutputPath, null, mContext.getClassLoader());
        DLPluginPackage pluginPackage = new DLPluginPackage(loader, packageInfo);
        mPackages.put(packageInfo.packageName, pluginPackage);
        return pluginPackage;
    }

    public DLPluginPackage getPackage(String packageName) {
        return mPackages.get(packageName);
    }

    /**
     * Creates the plugin's service and hands its binder to the connection on the main looper, so
     * the binding completes after this call returns.
     */
    public boolean bindPluginService(Context context, final DLIntent intent, final ServiceConnection conn, int flags) {
        DLPluginPackage pluginPackage = getPackage(intent.getComponent().getPackageName());
        if (pluginPackage == null) {
            Log.e(TAG, "plugin not loaded: " + intent.getComponent().getPackageName());
            return false;
        }
        try {
            String className = intent.getComponent().getClassName();
            // This needs a public no-arg constructor. A missing class, a non-Service class or an
            // exception in onCreate or onBind ends in the catch and returns false.
            Service service = (Service) pluginPackage.classLoader.loadClass(className).newInstance();
            service.onCreate();
            final IBinder binder = service.onBind(intent);
            mServices.put(className, service);
            // Posting means onServiceConnected runs on a later main-looper pass, so callers (and
            // tests) must let the looper run before the binder arrives.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    conn.onServiceConnected(intent.getComponent(), binder);
                }
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "bind failed", e);
            return false;
        }
    }

    /**
     * Unbinds and destroys the plugin's service; as on Android, onServiceDisconnected is not
     * called.
     */
    public void unBindPluginService(Context context, DLIntent intent, ServiceConnection conn) {
        // remove returns null for a class that was never bound or is already unbound, so a
        // repeated unbind does nothing.
        Service service = mServices.remove(intent.getComponent().getClassName());
        if (service != null) {
            service.onUnbind(intent);
            service.onDestroy();
        }
    }
}
