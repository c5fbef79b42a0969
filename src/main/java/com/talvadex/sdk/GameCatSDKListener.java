package com.talvadex.sdk;

import org.json.JSONObject;

/**
 * Result of an SDK call: the answer as JSON, or the failure message.
 */
public interface GameCatSDKListener {
    void onSuccess(JSONObject result);

    void onFail(String error);
}
