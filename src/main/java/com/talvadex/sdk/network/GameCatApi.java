/*
 * Sends a player's role to the server's /role/sync endpoint as a URL-encoded form POST.
 * synRoleInfo takes the activity and the game id from GCManager, so the manager must be
 * initialised first. The body is built on the caller's thread and the request runs on a new
 * thread. post parses the JSON answer and hands it to the listener on the main looper, treating
 * only code 0 as success.
 */
package com.talvadex.sdk.network;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the API server whose address is the app's meta-data GC_API_URL. Requests run off the
 * main thread; results are delivered on the main looper.
 */
public class GameCatApi {

    public static void synRoleInfo(String roleName, String roleServer, String roleCamp, String roleGrade, String roleId, String roleServerId, final GameCatSDKListener listener) {
        Activity activity = GCManager.getInstance().getActivity();
        String baseUrl = null;
        try {
            // Without GC_API_URL, getString returns null and the URL becomes "null/role/sync".
            // Opening it then throws inside post, and the listener gets onFail.
            baseUrl = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("GC_API_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String url = baseUrl + "/role/sync";
        // Each value is URL-encoded in UTF-8, so "Aria Dawn" is sent as "Aria+Dawn".
        final String body = "gameId=" + encode(GCManager.getInstance().getConfig().getGameId())
                + "&roleName=" + encode(roleName) + "&roleServer=" + encode(roleServer)
                + "&roleCamp=" + encode(roleCamp) + "&roleGrade=" + encode(roleGrade)
                + "&roleId=" + encode(roleId) + "&roleServerId=" + encode(roleServerId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body, listener);
            }
        }).start();
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty field, for example "roleCamp=", rather than being
            // left out.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void post(String url, String body, final GameCatSDKListener listener) {
        // The handler is created before the try, so both the success path and the exception path
        // deliver through the main looper.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A connect or read taking over 10 s throws, and the exception text reaches onFail.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here for an error status of 400 or above, so such answers
            // reach onFail as exception text, not as the server's message.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // A body that is not JSON throws here and ends in onFail.
            final JSONObject json = new JSONObject(answer.toString("UTF-8"));
            main.post(new Runnable() {
                @Override
                public void run() {
                    // A missing code counts as -1, a failure. For example,
                    // {"code":1,"message":"missing roleId"} gives onFail("missing roleId"), and a
                    // missing message gives "".
                    if (json.optInt("code", -1) == 0) {
                        listener.onSuccess(json);
                    } else {
                        listener.onFail(json.optString("message"));
                    }
                }
            });
        } catch (final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(e.toString());
                }
            });
        }
    }
}
