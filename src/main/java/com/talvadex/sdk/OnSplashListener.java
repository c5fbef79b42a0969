/*
 * Callback invoked when the splash step finishes.
 */
package com.talvadex.sdk;

public interface OnSplashListener {

    void onFinish();

}
