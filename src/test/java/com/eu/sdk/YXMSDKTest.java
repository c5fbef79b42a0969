/*
 * Checks that YXMSDK calls reach the framework, using the result strings EUSDK records. Each test
 * starts a fresh host and clears the recorded results. It then initialises the SDK and idles the
 * main looper, so the init answer is the first entry. last() reads the newest entry.
 */
package com.eu.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ss.android.common.applog.TeaAgent;
import com.talvadex.example.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YXMSDKTest {

    private static Activity start(Bundle metaData) throws Exception {
        Activity activity = GameHost.start(metaData);
        // The results are cleared after the host starts and before init, so the init answer is the
        // first entry.
        EUSDK.getInstance().getResults().clear();
        YXMSDK.getInstance().initSDK(new SDKParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    private static String last() {
        List<String> results = EUSDK.getInstance().getResults();
        // This throws IndexOutOfBoundsException when nothing has been recorded yet.
        return results.get(results.size() - 1);
    }

    @Test
    public void initLoginPayAndLogoutReachTheFramework() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putInt("GC_GAMEID", 1001);
        start(metaData);
        assertEquals("1 init success", last());
        YXMSDK.getInstance().login();
        // Login is answered through the main looper, so its result appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last(), last().startsWith("login {\"userId\":\"guest-"));
        YXMSDK.getInstance().pay(new PayParams(6.0, "gems", "pouch", "order-1", "ext", "r1", "Aria", "3", "Dawn"));
        shadowOf(Looper.getMainLooper()).idle();
        // GCManager answers a recharge as unpaid, and the facade records that here as "11 pay
        // failed".
        assertEquals("11 pay failed", last());
        YXMSDK.getInstance().logout();
        // No idling is needed here, so logout is recorded during the call.
        assertEquals("logout", last());
    }

    @Test
    public void initWithoutMetaDataFails() throws Exception {
        start(null);
        // Null meta-data makes init record exactly one result, the failure.
        assertEquals("[2 init failed]", EUSDK.getInstance().getResults().toString());
    }

    @Test
    public void activityCallbacksReachAnalyticsAndHideTheNavigationBar() throws Exception {
        Activity activity = start(new Bundle());
        ActivityCallbackAdapter callback = EUSDK.getInstance().getActivityCallback();
        callback.onResume();
        assertTrue(TeaAgent.isResumed());
        callback.onPause();
        assertTrue(!TeaAgent.isResumed());
        callback.onWindowFocusChanged(false);
        // Losing focus leaves the hide-navigation flag clear. Regaining focus sets both the
        // hide-navigation and immersive-sticky flags.
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        callback.onWindowFocusChanged(true);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
