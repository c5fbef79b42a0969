package com.talvadex.example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.eu.sdk.EUSDK;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.GCManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The game app's part, which the installer and the aggregation framework do on a device: a fresh
 * process, the app's meta-data, the plugin APK shipped as libgclogic.so, and the game's Activity
 * handed to EUSDK.
 */
public class GameHost {

    public static Activity start(Bundle metaData) throws Exception {
        clear(GCManager.class, "instance");
        clear(DLPluginManager.class, "sInstance");
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().metaData = metaData;
        // The game's installed APK: any APK with no channel written in it serves.
        app.getApplicationInfo().sourceDir = Paths.get("target", "gclogic.apk").toString();
        File libDir = new File(app.getApplicationInfo().dataDir, "lib");
        libDir.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = libDir.getPath();
        Files.copy(Paths.get("target", "gclogic.apk"), new File(libDir, "libgclogic.so").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EUSDK.getInstance().setContext(activity);
        return activity;
    }

    private static void clear(Class<?> singleton, String name) throws Exception {
        Field instance = singleton.getDeclaredField(name);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
