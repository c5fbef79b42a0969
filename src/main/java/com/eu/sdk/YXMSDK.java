/*
 * Connects the EUSDK layer to the GCManager SDK. A singleton forwards init, login, pay, exit and
 * role sync to GCManager and turns its callbacks into EUSDK result codes: 1 init success, 2 init
 * failed, 5 login failed, 10 pay success, 11 pay failed. initSDK registers the listeners and
 * activity hooks, so login and exit callbacks and lifecycle events reach their handlers only after
 * it has run.
 */
package com.eu.sdk;

import android.content.Intent;

import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.sdk.OnExitListener;
import com.talvadex.sdk.OnLogoutListener;
import com.talvadex.sdk.OnSplashListener;
import com.talvadex.utils.NavigationBarUtil;

import org.json.JSONObject;

public class YXMSDK {
	private static YXMSDK instance=null;
	
	/**
	 * Creates the instance on first call and returns that same object afterwards.
	 */
	public static YXMSDK getInstance() {
		if (null == instance) instance = new YXMSDK();
		return instance;
	}
	
	public void exitSDK() {
		GCManager.getInstance().exit();
	}
	
	public void initSDK(SDKParams params) {
		parseSDKParams(params);
		initSDK();
	}
	//解析初始化必填的参数接口
	private void parseSDKParams(SDKParams params) {
		
	}
	//初始化接口
	private void initSDK() {
		try {
			// Any exception from this point through the splash call is caught below and reported
			// as code 2.
			GCManager.getInstance().init(EUSDK.getInstance().getContext());
			GCManager.getInstance().setLogoutListener(new OnLogoutListener() {
				
				@Override
				public void onLogout() {
					EUSDK.getInstance().onLogout();
				}
			});
			
			GCManager.getInstance().setExitListener(new OnExitListener() {

				@Override
				public void onExit() {
					// Finishes the EUSDK activity, then ends the process with status 0.
					EUSDK.getInstance().getContext().finish();
					System.exit(0);
				}
			});
			
			GCManager.getInstance().setLoginListener(new GameCatSDKListener() {

				@Override
				public void onSuccess(JSONObject result) {//返回参数为JSONObject类型
					// Passes the login JSON on in its string form; a null result would become the
					// text "null".
					EUSDK.getInstance().onLoginResult(String.valueOf(result));
				}

				@Override
				public void onFail(String message) {
					EUSDK.getInstance().onResult(5, "login failed");
				}
			});
			
			EUSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					super.onActivityResult(requestCode, resultCode, data);
					// Forwards activity results so GCManager can handle responses to activities it
					// started.
					GCManager.getInstance().onActivityResult(requestCode, resultCode, data);
				}
				
				@Override
				public void onResume() {
					super.onResume();
					GCManager.getInstance().onResume(EUSDK.getInstance().getContext());
				}
				
				@Override
				public void onPause() {
					super.onPause();
					GCManager.getInstance().onPause(EUSDK.getInstance().getContext());
				}
				
				@Override
				public void onBackPressed() {
					// Does not call super, so the back press never reaches the default handling
					// and instead asks GCManager to exit.
					GCManager.getInstance().exit();
				}
				
				@Override
				public void onWindowFocusChanged(boolean hasFocus) {
					super.onWindowFocusChanged(hasFocus);
					// Hides the navigation bar again each time the window regains focus.
					if (hasFocus) {
						NavigationBarUtil.hideNavigationBar(EUSDK.getInstance().getContext());
					}
				}
			});
			
			// Success is reported before the splash starts, and the splash finish callback does
			// nothing.
			EUSDK.getInstance().onResult(1, "init success");
			
			GCManager.getInstance().splash(new OnSplashListener() {
				
				@Override
				public void onFinish() {
				}
			});
		} catch(Exception ex) {
			ex.printStackTrace();
			EUSDK.getInstance().onResult(2, "init failed");
		}
	}
	
	public void login() {
		GCManager.getInstance().login();
	}
	
	public void logout() {
		// Only notifies EUSDK and makes no GCManager call.
		EUSDK.getInstance().onLogout();
	}
	
	public void pay(PayParams params) {
		GCManager.getInstance().recharge(params.getPrice(), params.getProductDesc(), params.getOrderID(), params.getExtension(), params.getProductName(), params.getRoleId(), params.getRoleName(), params.getServerName(), params.getServerId(), new GameCatSDKListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				EUSDK.getInstance().onResult(10, "pay success");
			}
			
			@Override
			public void onFail(String message) {
				EUSDK.getInstance().onResult(11, "pay failed");
			}
		});
	}
	
	public void submitExtraData(UserExtraData data) {
		// Sends an empty string as the third argument and converts the numeric server ID to text.
		GCManager.getInstance().synRoleInfo(data.getRoleName(), data.getServerName(),"", data.getRoleLevel(), data.getRoleID(), String.valueOf(data.getServerID()));
	}
}
