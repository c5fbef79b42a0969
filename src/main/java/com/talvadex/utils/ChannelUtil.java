/*
 * Reads string values from a properties file named "crate" in a hidden directory on external
 * storage, plus a packaged channel id from WalleChannelReader. Each public getter calls getCrate
 * afresh and looks up one key, so every call rereads the file, and a missing file or key yields
 * "". getChannel also logs its result.
 */
package com.talvadex.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.talvadex.utils.walle.WalleChannelReader;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class ChannelUtil {

    public static String getPkgChannleId(){
        // Comes from WalleChannelReader rather than the crate file.
        return WalleChannelReader.getChannel();
    }

    public static String getChannel() {
        String channelId = "";
        String chl = getGameCatChlId();
        // getGameCatChlId returns the file value or "", so this check only decides whether the
        // initial "" is replaced.
        if(!TextUtils.isEmpty(chl)){
            channelId = chl;
        }
        // Logs at error level on every call, including when the id is empty.
        Log.e("ChannelId", channelId);
        return channelId;
    }

    private static String  getGameCatChlId() {
        String key = "GameCatChlId";
        String defaultValue = "";
        Properties crate = getCrate();
        if (crate != null) {
            // The empty default means an absent key looks the same to callers as an absent file.
            return crate.getProperty(key, defaultValue);
        }else{
            return "";
        }
    }

    public static String  getLastGamecatUserId() {
        String key = "GameCat_last_userId";
        String defaultValue = "";
        Properties crate = getCrate();
        if (crate != null) {
            return crate.getProperty(key, defaultValue);
        }else{
            return "";
        }
    }

    public static String  getLastGamecatUserToken() {
        String key = "GameCat_last_userToken";
        String defaultValue = "";
        Properties crate = getCrate();
        if (crate != null) {
            return crate.getProperty(key, defaultValue);
        }else{
            return "";
        }
    }

    public static String  getLastGamecatUserMobile() {
        // The stored key is "GameCat_last_userSafeMobile", not a name matching this method.
        String key = "GameCat_last_userSafeMobile";
        String defaultValue = "";
        Properties crate = getCrate();
        if (crate != null) {
            return crate.getProperty(key, defaultValue);
        }else{
            return "";
        }
    }

    public static String  getLastGamecatServiceType() {
        String key = "GameCat_last_serviceType";
        String defaultValue = "";
        Properties crate = getCrate();
        if (crate != null) {
            return crate.getProperty(key, defaultValue);
        }else{
            return "";
        }
    }

    // Loads the "crate" properties file from ".crate" (or ".Crate") on external storage;
    // returns empty properties if it is missing or unreadable.
    private static Properties getCrate() {
        FileInputStream fis = null;
        Properties crate = new Properties();
        String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

        try {
            String crateDir = externalStorageDirectory + File.separator + ".crate";

            File file = new File(crateDir);
            // The lowercase ".crate" directory wins; ".Crate" is tried only when it does not
            // exist, which matters on case-sensitive storage.
            if(!file.exists()){
                crateDir = externalStorageDirectory + File.separator + ".Crate";
                file = new File(crateDir);
                if(!file.exists()){
                    return crate;
                }
            }
            file = new File(crateDir, "crate");
            // If the directory exists but holds no "crate" file, this throws and the catch below
            // leaves the properties empty.
            fis = new FileInputStream(file.getPath());
            crate.load(fis);

        } catch (Exception e) {
        } finally {
            // Closing in finally releases the stream whether or not load succeeded.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e1) {
            }
        }
        return crate;
    }
}
