/*
 * Callback for a login outcome, where success and failure each carry a JSONObject.
 */
package com.talvadex.sdk;

import org.json.JSONObject;

public interface ILoginListener {
    void onSuccess(JSONObject jsonObject);

    void onFail(JSONObject jsonObject);


}
