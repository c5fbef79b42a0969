/*
 * Operations the game calls on the SDK, implemented by GCManager and extended by IPlugin for the
 * loaded plugin.
 */
package com.talvadex.sdk;

import android.app.Activity;
import android.content.Intent;

public interface ISdk {

    /**
     * In GCManager this must run before the other operations; otherwise checkInit throws.
     */
    void init(Activity activity);

    /**
     * 打开登录界面
     */
    void login();

    /**
     * 打开支付界面
     */
    void recharge(final double amount, final String description, final String codeNo, final String notifyUrl, final String extend, final String roleId, final String roleName, final String roleServerName, final String roleServerId, final GameCatSDKListener listener);

    /**
     * 退出
     */
    void exit();

    /**
     * 注销
     *
     * @param isNotifyCp 是否通知CP
     */
    void logout(boolean isNotifyCp);

    /**
     * @param l 登陆回调监听器,登陆成功或者失败的结果回掉值异步返回
     */
    void setLoginListener(GameCatSDKListener l);

    /**
     * @param l 注销回调监听器
     */
    void setLogoutListener(OnLogoutListener l);

    /**
     * In GCManager this listener is called from the wrapper given to the plugin's exit, after the
     * service is unbound.
     */
    void setExitListener(OnExitListener l);

    void splash(OnSplashListener l);

    /**
     * 传递SDK相关配置
     */
    void setConfig(GCConfig config);

    /**
     * GCManager sends this straight to its network API, without waiting for the plugin service.
     */
    void synRoleInfo(String roleName, String roleServer, String roleCamp, String roleGrade, String roleId, String roleServerId);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
