/*
 * Runs role sync against a local ApiServer that is started for each test and stopped after it,
 * with GC_API_URL pointing at its port. The POST runs on its own thread, so the tests poll up to
 * 100 times at 20 ms, about 2 s, for the outcome.
 */
package com.talvadex.sdk.network;

import android.os.Bundle;
import android.os.Looper;

import com.eu.sdk.SDKParams;
import com.eu.sdk.UserExtraData;
import com.eu.sdk.YXMSDK;
import com.talvadex.example.GameHost;
import com.talvadex.sdk.GameCatSDKListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameCatApiTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        Bundle metaData = new Bundle();
        metaData.putInt("GC_GAMEID", 1001);
        metaData.putString("GC_API_URL", "http://127.0.0.1:" + server.getPort());
        GameHost.start(metaData);
        YXMSDK.getInstance().initSDK(new SDKParams());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void submittedRoleReachesTheServer() throws Exception {
        // Through the facade, level "12" is sent as roleGrade, server id 3 as "3", and roleCamp
        // empty.
        YXMSDK.getInstance().submitExtraData(new UserExtraData("r1", "Aria", "12", 3, "Dawn"));
        Map<String, String> role = null;
        for (int i = 0; i < 100 && role == null; i++) {
            Thread.sleep(20);
            // The server stores a role under its game id, server id and role id.
            role = server.getRole("1001", "3", "r1");
        }
        assertEquals("{gameId=1001, roleName=Aria, roleServer=Dawn, roleCamp=, roleGrade=12, roleId=r1, roleServerId=3}", String.valueOf(role));
    }

    @Test
    public void refusedRoleEndsInOnFail() throws Exception {
        final String[] answer = new String[1];
        // The empty roleId makes the server refuse the role.
        GameCatApi.synRoleInfo("Aria", "Dawn", "", "12", "", "3", new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = "success";
            }

            @Override
            public void onFail(String error) {
                answer[0] = error;
            }
        });
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(20);
            // The answer is posted to the main looper, so each poll idles it to deliver the
            // callback.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server's message field is passed unchanged to onFail.
        assertEquals("missing roleId", answer[0]);
    }
}
