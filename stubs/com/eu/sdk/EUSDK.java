package com.eu.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the channel-aggregation framework's EUSDK, the host that loads YXMSDK: the host
 * sets the game's Activity; each result the adapter reports is printed and kept for the caller.
 */
public class EUSDK {
	private static EUSDK instance;
	private Activity context;
	private ActivityCallbackAdapter activityCallback;
	private final List<String> results = new ArrayList<String>();

	public static EUSDK getInstance() {
		if (instance == null) instance = new EUSDK();
		return instance;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public ActivityCallbackAdapter getActivityCallback() {
		return activityCallback;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public List<String> getResults() {
		return results;
	}

	private void keep(String result) {
		System.out.println("EUSDK result: " + result);
		results.add(result);
	}

	public void onResult(int code, String msg) {
		keep(code + " " + msg);
	}

	public void onLoginResult(String result) {
		keep("login " + result);
	}

	public void onLogout() {
		keep("logout");
	}
}
