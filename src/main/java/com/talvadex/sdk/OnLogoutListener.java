/*
 * Callback that tells the game a logout has happened.
 */
package com.talvadex.sdk;

public interface OnLogoutListener {

    void onLogout();
}
