/*
 * Tests GCManager on the Robolectric host. Every test uses meta-data with game id 1001, Toutiao id
 * 160001 and a Bugly app id. Listener answers are written into heard as strings in the order they
 * arrive. The asserts check both what was answered and whether it came before or after the main
 * looper was idled.
 */
package com.talvadex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.ss.android.common.applog.TeaAgent;
import com.talvadex.example.GameHost;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCManagerTest {
    private Bundle metaData;
    /**
     * Each entry reads "name ok <json>" or "name failed <error>", kept in arrival order.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        metaData = new Bundle();
        metaData.putInt("GC_GAMEID", 1001);
        metaData.putInt("TOUTIAO_APPID", 160001);
        metaData.putString("BUGLY_APPID", "bugly-app");
    }

    /**
     * GameHost.start resets the GCManager and DLPluginManager singletons, so every test begins
     * with no plugin bound.
     */
    private GCManager init() throws Exception {
        Activity activity = GameHost.start(metaData);
        GCManager.getInstance().init(activity);
        return GCManager.getInstance();
    }

    private static void idle() {
        // 200 ms is enough to run the posted service connection and the answers queued behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private GameCatSDKListener listener(final String name) {
        return new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject result) {
                heard.add(name + " ok " + result);
            }

            @Override
            public void onFail(String error) {
                heard.add(name + " failed " + error);
            }
        };
    }

    @Test
    public void loginMadeBeforeTheBindAnswersWithTheGuestUser() throws Exception {
        GCManager manager = init();
        manager.setLoginListener(listener("login"));
        manager.login();
        // Nothing is heard during the call, because the plugin binds on the main looper; the
        // answer comes only after idling.
        assertTrue(heard.isEmpty());
        idle();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("login ok {\"userId\":\"guest-"));
    }

    @Test
    public void callsAreDroppedWhenThePluginNeverBinds() throws Exception {
        Activity activity = GameHost.start(metaData);
        // With no libgclogic.so at this path, SoManager copies nothing, so the plugin never loads
        // or binds.
        activity.getApplicationInfo().nativeLibraryDir = "/nonexistent";
        GCManager.getInstance().init(activity);
        GCManager.getInstance().setLoginListener(listener("login"));
        GCManager.getInstance().login();
        idle();
        assertTrue(heard.isEmpty());
        // A zero next scheduled time means no main-looper task is left, so the login was dropped
        // rather than queued.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void rechargeIsAnsweredUnpaid() throws Exception {
        GCManager manager = init();
        GameCatSDKListener pay = listener("pay");
        manager.recharge(6.0, "gems", "order-1", "", "", "r1", "Aria", "Dawn", "3", pay);
        // recharge stores the given listener as the pay listener before any answer arrives.
        assertSame(pay, manager.getPayListener());
        idle();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("pay failed unpaid"));
    }

    @Test
    public void logoutNotifiesTheGameOnlyWhenAsked() throws Exception {
        GCManager manager = init();
        manager.setLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
        // Passing false ends the session without calling the logout listener; passing true calls
        // it during the call.
        manager.logout(false);
        assertTrue(heard.isEmpty());
        manager.logout(true);
        assertEquals("[logout]", heard.toString());
    }

    @Test
    public void exitUnbindsThePluginThenCallsTheGame() throws Exception {
        GCManager manager = init();
        manager.setExitListener(new OnExitListener() {
            @Override
            public void onExit() {
                heard.add("exit");
            }
        });
        // Idling first lets the plugin bind, so exit has a service to unbind before it calls the
        // game's listener during the call.
        idle();
        manager.exit();
        assertEquals("[exit]", heard.toString());
    }

    @Test
    public void splashFinishesThroughThePlugin() throws Exception {
        init().splash(new OnSplashListener() {
            @Override
            public void onFinish() {
                heard.add("splash");
            }
        });
        idle();
        assertEquals("[splash]", heard.toString());
    }

    @Test
    public void configAndActivityNeedInitFirst() throws Exception {
        GameHost.start(metaData);
        try {
            // The singleton was just cleared, so getConfig throws until init has read the
            // meta-data.
            GCManager.getInstance().getConfig();
            fail("getConfig before init");
        } catch (RuntimeException e) {
            assertEquals("you must call init() first", e.getMessage());
        }
        GCManager manager = init();
        // The int meta-data 1001 comes back as the string "1001".
        assertEquals("1001", manager.getConfig().getGameId());
        assertNotNull(manager.getActivity());
        // setConfig replaces the config read at init.
        GCConfig config = new GCConfig("k", "cp", 1, "2002", "aes", 0, 1, 5, "t");
        manager.setConfig(config);
        assertSame(config, manager.getConfig());
    }

    @Test(expected = NullPointerException.class)
    public void initWithoutMetaDataFails() throws Exception {
        metaData = null;
        init();
    }

    @Test
    public void sdkVersionIsThePluginsOnceLoaded() throws Exception {
        GameHost.start(metaData);
        // Before init, no plugin APK has been copied, so the version is "". After init, it is the
        // versionName of the shipped plugin.
        assertEquals("", GCManager.getInstance().getSDKVerison());
        assertEquals("1.0.0", init().getSDKVerison());
    }

    @Test
    public void initStartsAnalyticsWithTheGameAndChannel() throws Exception {
        init();
        // Analytics uses the game id as the app name, "gamecat" as the channel, and TOUTIAO_APPID
        // as the aid.
        assertEquals("1001", TeaAgent.getConfig().appName);
        assertEquals("gamecat", TeaAgent.getConfig().channel);
        assertEquals(160001, TeaAgent.getConfig().aid);
    }

    @Test
    public void buglyStartsWithTheAppIdAndPluginVersion() throws Exception {
        GCManager manager = init();
        manager.initBugly(manager.getActivity().getApplication());
        // Bugly gets BUGLY_APPID as its app id and the plugin's versionName as the app version.
        assertEquals("bugly-app", CrashReport.getAppID());
        assertEquals("1.0.0", CrashReport.getAppVer());
    }
}
