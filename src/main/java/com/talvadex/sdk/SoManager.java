package com.talvadex.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app ships the logic plugin APK as the native library libgclogic.so, which the installer
 * extracts to nativeLibraryDir; init copies it into the app's private storage, where it is loaded.
 */
public class SoManager {
    private static SoManager instance;
    private File localApk;

    public static SoManager getInstance() {
        if (instance == null) {
            instance = new SoManager();
        }
        return instance;
    }

    private static File localApk(Context context) {
        return new File(context.getDir("gclogic", Context.MODE_PRIVATE), "gclogic.apk");
    }

    public void init(Context context) {
        localApk = localApk(context);
        File so = new File(context.getApplicationInfo().nativeLibraryDir, "libgclogic.so");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(so);
            out = new FileOutputStream(localApk);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public File getLoaclApk() {
        return localApk;
    }

    /**
     * versionName of the copied plugin APK, "" when there is none.
     */
    public String getSDKVersion(Context context) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(localApk(context).getAbsolutePath(), 0);
        return info == null ? "" : info.versionName;
    }
}
