package com.eu.sdk;

import android.content.Intent;

/**
 * Stand-in for the aggregation framework's activity callbacks: the host calls them from the game's
 * Activity; each does nothing until overridden.
 */
public class ActivityCallbackAdapter {
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
