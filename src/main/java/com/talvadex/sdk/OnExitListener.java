/*
 * Callback run when the SDK's exit flow completes.
 */
package com.talvadex.sdk;

public interface OnExitListener {
    void onExit();
}
