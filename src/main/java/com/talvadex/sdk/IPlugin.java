/*
 * Contract for the plugin's service binder; adds login and exit variants that take listeners to
 * ISdk.
 */
package com.talvadex.sdk;

public interface IPlugin extends ISdk {

    void login(GameCatSDKListener listener);

    void exit(OnExitListener listener);

}
