/*
 * Drives the SDK end to end as a game would, from init to the back press. It loads the properties
 * file and copies its upper-case keys into the app meta-data, storing whole numbers as ints. It
 * starts a local API server, points GC_API_URL at it and prepares the host, then calls init,
 * login, pay, role submission and the activity callbacks in that order. The main looper is idled
 * between steps so that answers posted to it run before the next call. The exit on back press is
 * expected to end the process, so reaching the last line fails the run.
 */
package com.talvadex.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.eu.sdk.ActivityCallbackAdapter;
import com.eu.sdk.EUSDK;
import com.eu.sdk.PayParams;
import com.eu.sdk.SDKParams;
import com.eu.sdk.UserExtraData;
import com.eu.sdk.YXMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Properties;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls YXMSDK as a game does, from initSDK to the back press whose exit ends the process. The
 * input file (system property "input") holds the app's meta-data (upper-case keys), the order and
 * the role.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Properties input = new Properties();
        input.load(new InputStreamReader(new FileInputStream(System.getProperty("input")), "UTF-8"));
        Bundle metaData = new Bundle();
        for (String key : input.stringPropertyNames()) {
            String value = input.getProperty(key);
            // A dotted key such as "pay.price" differs from its upper-case form, so it is skipped
            // here and read later as order or role data.
            if (!key.equals(key.toUpperCase())) {
                continue;
            } else if (value.matches("-?\\d+")) {
                metaData.putInt(key, Integer.parseInt(value));
            } else {
                metaData.putString(key, value);
            }
        }
        ApiServer apiServer = ApiServer.start(0);
        // This is set after the loop, so it overrides any GC_API_URL given in the input file.
        metaData.putString("GC_API_URL", "http://127.0.0.1:" + apiServer.getPort());
        // This must come before the SDK calls, because it resets the singletons and hands EUSDK
        // the activity.
        GameHost.start(metaData);

        YXMSDK sdk = YXMSDK.getInstance();
        sdk.initSDK(new SDKParams());
        idle();
        sdk.login();
        idle();
        sdk.pay(new PayParams(Double.parseDouble(input.getProperty("pay.price")), input.getProperty("pay.productName"),
                input.getProperty("pay.productDesc"), input.getProperty("pay.orderId"), input.getProperty("pay.extension"),
                input.getProperty("role.id"), input.getProperty("role.name"), input.getProperty("role.serverId"),
                input.getProperty("role.serverName")));
        idle();
        sdk.submitExtraData(new UserExtraData(input.getProperty("role.id"), input.getProperty("role.name"),
                input.getProperty("role.level"), Integer.parseInt(input.getProperty("role.serverId")),
                input.getProperty("role.serverName")));
        // Role sync posts from its own thread, so this polls the server up to 50 times at 100 ms,
        // about 5 s, and then goes on even if no role has arrived.
        for (int i = 0; i < 50 && apiServer.getRole(input.getProperty("GC_GAMEID"),
                input.getProperty("role.serverId"), input.getProperty("role.id")) == null; i++) {
            Thread.sleep(100);
        }
        idle();

        ActivityCallbackAdapter callback = EUSDK.getInstance().getActivityCallback();
        callback.onResume();
        callback.onWindowFocusChanged(true);
        callback.onActivityResult(1, Activity.RESULT_OK, null);
        callback.onPause();
        sdk.logout();
        System.out.println("Example: back press, the exit ends the process");
        callback.onBackPressed();
        idle();
        throw new AssertionError("exit did not end the process");
    }

    /**
     * This advances the main looper's clock by 200 ms and runs every task that falls due in that
     * window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
