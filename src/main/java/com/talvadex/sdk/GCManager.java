/*
 * Acts as the single entry point the game calls. init reads the app's manifest meta-data into a
 * GCConfig, starts the TeaAgent classes by reflection, loads the plugin APK through SoManager if
 * DLPluginManager has no package for it yet, and asks to bind the plugin's PluginService. When
 * that binding connects, the returned binder is kept as an IPlugin and most public calls are
 * forwarded to it. Until then, those calls retry themselves on a Handler every 50 ms, and all of
 * them share one runCount budget of three retries. Every forwarding method needs init to have run
 * first, or checkInit throws.
 */
package com.talvadex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.dynamicload.internal.DLPluginPackage;
import com.talvadex.sdk.network.GameCatApi;
import com.talvadex.utils.ChannelUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * SDK对外开放的接口，总代理
 */
public class GCManager implements ISdk {
    private String TAG = "GCManager";
    private Activity activity;
    private GCConfig mGCConfig;
    private OnExitListener exitListener;
    private DLPluginManager pluginManager;
    private static GCManager instance;
    private GameCatSDKListener loginListener;
    private OnLogoutListener logoutListener;
    private GameCatSDKListener payListener;
    private boolean hasHideNavigationBar;//是否已经隐藏虚拟导航栏
    private IPlugin pluginSdk;
    private boolean logoutRetry;//set by a logout retry, so the game is not notified again
    /**
     * Retries used so far while pluginSdk is null. One counter serves all forwarding methods, and
     * it goes back to zero only when a call gives up after three retries, not when a forwarded
     * call succeeds.
     */
    private int runCount;
    /**
     * Created with the no-argument constructor, so retries are posted to the Looper of the thread
     * that builds the manager; building it on a thread without a Looper throws.
     */
    private Handler handler = new Handler();

    public GCManager() {

    }

    /**
     * Lazily creates the shared instance without synchronization. After the service disconnects,
     * instance is cleared, so the next call returns a new manager that has not been initialized,
     * and init must run on it again.
     */
    public static GCManager getInstance() {
        if (instance == null) {
            instance = new GCManager();
        }
        return instance;
    }

    public GameCatSDKListener getPayListener() {
        return payListener;
    }

    public Activity getActivity() {
        checkInit();
        return activity;
    }

    public GCConfig getConfig() {
        checkInit();
        return mGCConfig;
    }

    /**
     * 虚拟导航栏是否已隐藏
     */
    public boolean hasHideNavigationBar() {
        return hasHideNavigationBar;
    }

    /**
     * 改变虚拟导航栏的显示方式
     */
    public void setNavigationBarState(boolean state) {
        this.hasHideNavigationBar = state;
    }

    /**
     * 获取meta-data的值
     */
    private GCConfig getMetaData(Activity activity) {
        // Returns null if the package lookup fails, and init then throws NullPointerException at
        // mGCConfig.getGameId(), because only reflection exceptions are caught there.
        GCConfig config = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null" rather than null, getInt
            // yields 0 for a missing key, and getString yields null. If the manifest declares no
            // meta-data at all, appInfo.metaData is null and this line throws.
            config = new GCConfig(String.valueOf(appInfo.metaData.get("GC_APPKEY")),
                    String.valueOf(appInfo.metaData.get("GC_CPID")),
                    appInfo.metaData.getInt("GC_ENVIRONMENT"),
                    String.valueOf(appInfo.metaData.get("GC_GAMEID")),
                    String.valueOf(appInfo.metaData.get("GC_AESKEY")),
                    appInfo.metaData.getInt("GC_SPLASHPAGE"),
                    appInfo.metaData.getInt("GC_PLATFORM"),
                    appInfo.metaData.getInt("TOUTIAO_APPID"),
                    appInfo.metaData.getString("TRACKINGIO_APPKEY")
            );
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return config;
    }

    /**
     * 返回SDK的版本号
     */
    public String getSDKVerison() {
        // Stays empty when the plugin package has not been loaded.
        String versionName = "";
        DLPluginManager mPluginManager = DLPluginManager.getInstance(activity);
        DLPluginPackage dlPluginPackage = mPluginManager.getPackage("app.youximao.sdk.gclogiclibrary");
        if (dlPluginPackage != null) {
            versionName = dlPluginPackage.packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * Passes as soon as init has stored an Activity, even if the plugin service has not connected
     * yet.
     */
    private void checkInit() {
        if (activity == null) {
            throw new RuntimeException("you must call init() first");

        }
    }


    @Override
    public void init(final Activity activity) {
        // Stored first so that checkInit passes and onServiceConnected can hand this Activity to
        // the plugin.
        this.activity = activity;
        mGCConfig = getMetaData(activity);
        try {
            // An empty or null channel falls back to "gamecat". The caught reflection exceptions
            // only skip the TeaAgent setup, and init goes on to load the plugin.
            String channel = ChannelUtil.getPkgChannleId();
            if (TextUtils.isEmpty(channel)) {
                channel = "gamecat";
            }
            initToutiao(activity, mGCConfig.getGameId(), channel, mGCConfig.getToutiaoAppId());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The APK is loaded only when no package of that name is registered yet, so a second init
        // reuses the package already loaded.
        DLPluginPackage dlPluginPackage = DLPluginManager.getInstance(activity).getPackage("app.youximao.sdk.gclogiclibrary");
        if (dlPluginPackage == null) {
            SoManager.getInstance().init(activity);
            String path = SoManager.getInstance().getLoaclApk().getAbsolutePath();
            Log.d(TAG, "load:" + path);
            DLPluginManager.getInstance(activity).loadApk(path);
        }

        long btime = System.currentTimeMillis();
        pluginManager = DLPluginManager.getInstance(activity);
        DLIntent intent = new DLIntent("app.youximao.sdk.gclogiclibrary", "com.youximao.sdk.app.dlproxy.bridge.PluginService");
        // Binding is asynchronous. pluginSdk stays null until component.onServiceConnected runs,
        // which is why the forwarding methods retry.
        pluginManager.bindPluginService(activity, intent, component, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "启动服务时间：" + (System.currentTimeMillis() - btime));

    }


    /**
     * 通过反射初始化头条sdk
     *
     * @param application 上下文
     * @param appkey      应用名
     * @param appchannel  渠道
     * @param appId       头条 aid
     */
    private void initToutiao(Context application, String appkey, String appchannel, int appId) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class agentClass = Class.forName("com.ss.android.common.applog.TeaAgent");
        Class configBuilderClass = Class.forName("com.ss.android.common.applog.TeaConfigBuilder");
        Class configClass = Class.forName("com.ss.android.common.applog.TeaConfig");

        Method createMethod = configBuilderClass.getDeclaredMethod("create", Context.class);
        Method setAppNameMethod = configBuilderClass.getDeclaredMethod("setAppName", String.class);
        Method setChannelMethod = configBuilderClass.getDeclaredMethod("setChannel", String.class);
        Method setAidMethod = configBuilderClass.getDeclaredMethod("setAid", int.class);

        Method createTeaConfigMethod = configBuilderClass.getDeclaredMethod("createTeaConfig");

        // create is static, so Method.invoke ignores the Class passed as receiver; TeaAgent.init
        // below is called the same way.
        Object configBuilder = createMethod.invoke(configBuilderClass, application);
        setAppNameMethod.invoke(configBuilder, appkey);
        setChannelMethod.invoke(configBuilder, appchannel);
        setAidMethod.invoke(configBuilder, appId);

        // Called after the three setters, so the built config carries the name, channel and aid.
        Object teaConfig = createTeaConfigMethod.invoke(configBuilder);

        Method agentInitMethod = agentClass.getDeclaredMethod("init", configClass);

        agentInitMethod.invoke(agentClass, teaConfig);
    }

    /**
     * Forwards the pause to TeaAgent by reflection. If the class or method is absent, the error is
     * printed and nothing else happens; onResume below works the same way.
     */
    public void onPause(Activity activity) {
        try {
            Class agentClass = Class.forName("com.ss.android.common.applog.TeaAgent");
            Method method = agentClass.getDeclaredMethod("onPause", Context.class);
            method.invoke(agentClass, activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void onResume(Activity activity) {
        try {
            Class agentClass = Class.forName("com.ss.android.common.applog.TeaAgent");
            Method method = agentClass.getDeclaredMethod("onResume", Context.class);
            method.invoke(agentClass, activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 远程服务
     */
    private ServiceConnection component = new ServiceConnection() {
        // The cast throws ClassCastException unless the returned binder object itself implements
        // IPlugin. A null binder leaves pluginSdk null, and the forwarding methods keep retrying.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                pluginSdk = (IPlugin) service;
                pluginSdk.init(activity);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing instance detaches this object from getInstance, so a later getInstance
            // returns a fresh manager with no activity or listeners set.
            pluginSdk = null;
            instance=null;
        }
    };

    /**
     * Example of the retry scheme: with pluginSdk null, attempts at 0, 50, 100 and 150 ms each
     * find it still null. The first three each post another attempt and raise runCount to 3; the
     * fourth logs, resets runCount to 0 and drops the request.
     */
    @Override
    public void login() {
        checkInit();
        if (pluginSdk != null) {
            pluginSdk.login(loginListener);
        } else if (runCount < 3) {
            runCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 50);
        } else {
            runCount = 0;
            Log.d(TAG, "服务断开连接");
        }

    }

    @Override
    public void recharge(final double amount, final String description, final String codeNo, final String notifyUrl, final String extend, final String roleId, final String roleName, final String roleServerName, final String roleServerId, final GameCatSDKListener listener) {
        checkInit();
        // Stored before forwarding, so getPayListener returns it even if the request is later
        // dropped after three retries.
        payListener = listener;
        if (pluginSdk != null) {
            pluginSdk.recharge(amount, description, codeNo, notifyUrl, extend, roleId, roleName, roleServerName, roleServerId, listener);
        } else if (runCount < 3) {
            runCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recharge(amount, description, codeNo, notifyUrl, extend, roleId, roleName, roleServerName, roleServerId, listener);
                }
            }, 50);
        } else {
            runCount = 0;
            Log.d(TAG, "服务断开连接");
        }

    }

    @Override
    public void exit() {
        checkInit();
        if (pluginSdk != null) {
            // The wrapper is passed instead of the game's listener, so the service is unbound
            // before exitListener runs.
            pluginSdk.exit(localExitListener);
        } else if (runCount < 3) {
            runCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit();
                }
            }, 50);
        } else {
            runCount = 0;
            Log.d(TAG, "服务断开连接");
        }
    }


    /**
     * Reads exitListener only when onExit fires, so whichever listener is set at that moment is
     * the one invoked.
     */
    private OnExitListener localExitListener = new OnExitListener() {
        @Override
        public void onExit() {
            try {
                DLIntent intent = new DLIntent("app.youximao.sdk.gclogiclibrary", "com.youximao.sdk.app.dlproxy.bridge.PluginService");
                // Unbind errors are ignored. The game's listener, if set, is always invoked in
                // finally.
                pluginManager.unBindPluginService(activity, intent, component);
                Log.d(TAG, "PluginService_onDestroy");
            } catch (Exception e) {
            } finally {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        }
    };


    @Override
    public void logout(final boolean isNotifyCp) {
        // The game is notified before the init check and before the plugin handles logout, once
        // per call and not again on a retry.
        if (isNotifyCp && logoutListener != null && !logoutRetry) {
            logoutListener.onLogout();
        }
        // Cleared right after the check, so only the retry that set it skips the notification; the
        // next direct call notifies again.
        logoutRetry = false;
        checkInit();
        if (pluginSdk != null) {
            pluginSdk.logout(isNotifyCp);
        } else if (runCount < 3) {
            runCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logoutRetry = true;
                    logout(isNotifyCp);
                }
            }, 50);
        } else {
            runCount = 0;
            Log.d(TAG, "服务断开连接");
        }

    }

    @Override
    public void setLoginListener(final GameCatSDKListener l) {
        loginListener = l;
    }

    @Override
    public void setLogoutListener(OnLogoutListener l) {
        logoutListener = l;
    }

    public OnLogoutListener getLogoutListener() {
        return logoutListener;
    }

    @Override
    public void setExitListener(OnExitListener l) {
        exitListener = l;
    }


    @Override
    public void splash(final OnSplashListener l) {
        checkInit();
        if (pluginSdk != null) {
            pluginSdk.splash(l);
        } else if (runCount < 3) {
            runCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splash(l);
                }
            }, 50);
        } else {
            runCount = 0;
            Log.d(TAG, "服务断开连接");
        }
    }

    @Override
    public void setConfig(final GCConfig config) {
        checkInit();
        // Replaced locally before forwarding, so getConfig returns the new value even if the
        // plugin never receives it.
        this.mGCConfig = config;
        if (pluginSdk != null) {
            pluginSdk.setConfig(config);
        } else if (runCount < 3) {
            runCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setConfig(config);
                }
            }, 50);
        } else {
            runCount = 0;
            Log.d(TAG, "服务断开连接");
        }

    }

    /**
     * Goes straight to GameCatApi rather than to the plugin, so it does not wait for the service.
     * Both callbacks are empty, so success and failure are not reported back.
     */
    @Override
    public void synRoleInfo(final String roleName, final String roleServer, final String roleCamp, final String roleGrade, final String roleId, final String roleServerId) {
        checkInit();
        GameCatApi.synRoleInfo(roleName, roleServer, roleCamp, roleGrade, roleId, roleServerId, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * The retry closure holds requestCode, resultCode and data, so a result that arrives before
     * the service connects can still reach the plugin within the retry window.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        checkInit();
        if (pluginSdk != null) {
            pluginSdk.onActivityResult(requestCode, resultCode, data);
        } else if (runCount < 3) {
            runCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onActivityResult(requestCode, resultCode, data);
                }
            }, 50);
        } else {
            runCount = 0;
            Log.d(TAG, "服务断开连接");
        }

    }

    /**
     * Takes an Application and skips checkInit, so it can run before init. Any Exception or Error
     * is printed and swallowed, including a null meta-data bundle or missing Bugly classes.
     */
    public void initBugly(Application application) {
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String buglyAppID = appInfo.metaData.getString("BUGLY_APPID");
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
            // 初始化Bugly
            strategy.setAppVersion(SoManager.getInstance().getSDKVersion(application));
            CrashReport.initCrashReport(application, buglyAppID, false, strategy);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
