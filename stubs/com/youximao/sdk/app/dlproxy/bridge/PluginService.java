/*
 * onBind returns a new PluginBinder each time, so each binding holds its own state: login makes a
 * guest id and reports it to the given or stored listener, logout clears the id so the next login
 * makes a new one, recharge always reports failure, and exit and splash call their listeners at
 * once.
 */
package com.youximao.sdk.app.dlproxy.bridge;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.sdk.IPlugin;
import com.talvadex.sdk.OnExitListener;
import com.talvadex.sdk.OnLogoutListener;
import com.talvadex.sdk.OnSplashListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the logic plugin's service (its sign-in and billing are not rebuilt): the binder
 * signs in a local guest user, answers every payment unpaid, and keeps what it is given.
 */
public class PluginService extends Service {
    private static final String TAG = "PluginService";

    @Override
    public IBinder onBind(Intent intent) {
        return new PluginBinder();
    }

    static class PluginBinder extends Binder implements IPlugin {
        private Activity activity;
        private GCConfig config;
        private GameCatSDKListener loginListener;
        private OnLogoutListener logoutListener;
        private OnExitListener exitListener;
        private String guestId;

        @Override
        public void init(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void login() {
            login(loginListener);
        }

        @Override
        public void login(GameCatSDKListener listener) {
            if (guestId == null) {
                // The id is "guest-" plus the first eight characters of a random UUID, kept until
                // logout.
                guestId = "guest-" + UUID.randomUUID().toString().substring(0, 8);
            }
            if (listener == null) {
                return;
            }
            try {
                listener.onSuccess(new JSONObject().put("userId", guestId).put("userName", "guest").put("loginType", "guest"));
            } catch (JSONException e) {
                listener.onFail(e.getMessage());
            }
        }

        @Override
        public void recharge(double amount, String description, String codeNo, String notifyUrl, String extend, String roleId, String roleName, String roleServerName, String roleServerId, GameCatSDKListener listener) {
            Log.i(TAG, "order " + codeNo + " of " + amount + " for role " + roleId + ": unpaid");
            listener.onFail("unpaid: no billing service");
        }

        @Override
        public void exit() {
            exit(exitListener);
        }

        @Override
        public void exit(OnExitListener listener) {
            if (listener != null) {
                listener.onExit();
            }
        }

        @Override
        public void logout(boolean isNotifyCp) {
            guestId = null;
        }

        @Override
        public void setLoginListener(GameCatSDKListener l) {
            loginListener = l;
        }

        @Override
        public void setLogoutListener(OnLogoutListener l) {
            logoutListener = l;
        }

        @Override
        public void setExitListener(OnExitListener l) {
            exitListener = l;
        }

        @Override
        public void splash(OnSplashListener l) {
            l.onFinish();
        }

        @Override
        public void setConfig(GCConfig config) {
            this.config = config;
        }

        @Override
        public void synRoleInfo(String roleName, String roleServer, String roleCamp, String roleGrade, String roleId, String roleServerId) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.i(TAG, "activity result " + requestCode + ": " + resultCode);
        }
    }
}
