/*
 * Keeps the app's own day/night skin in step with the system's night mode. init must be called
 * first: it sets up the skin framework, applies the mode found in the current configuration, and
 * then listens for configuration changes. setNightModeEnabled compares against the last mode it
 * saw, so repeated calls with the same value do nothing, and a change either applies the night
 * skin from assets or clears the skin.
 */
package com.valledor.remoteassistance.utils;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.valledor.skin.SkinManager;
import com.valledor.skin.SkinSource;

/**
 * 显示模式辅助类（负责动态切换日/夜间模式）
 */
public class DisplayModeHelper {

    /**
     * 是否调试皮肤
     */
    private static final boolean DEBUGGING_SKIN = false;
    private static final String NIGHT_SKIN_ASSETS_PATH = "skins/night.apk";
    private static final String NIGHT_SKIN_PKG_NAME = "com.valledor.remoteassistance.skins.night";

    /**
     * Last mode applied. It starts false, so if the app launches in day mode, the first call to
     * setNightModeEnabled(false) changes nothing and clearSkin is not called.
     */
    private static boolean sNightModeEnabled;

    public static void init(Application application) {
        // The skin framework is only initialised while the debug flag is false; the applySkin and
        // clearSkin calls below still go to the SkinManager singleton either way.
        if (!DEBUGGING_SKIN) {
            // 初始化皮肤框架
            SkinManager.getInstance().init(application);
            // 应用皮肤后不重建 Activity
            SkinManager.getInstance().configs().setRecreateAfterApplied(false);
        }

        // 根据当前是否为夜间模式来设置显示模式
        setNightModeEnabled(UiModeUtil.isNightModeEnabled(application.getResources().getConfiguration()));

        // The callback is registered on the Application, so it receives every configuration change
        // for the process, including ones that are not about night mode; the equality check in
        // setNightModeEnabled filters those out.
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(final Configuration newConfig) {
                setNightModeEnabled(UiModeUtil.isNightModeEnabled(newConfig));
            }

            @Override
            public void onLowMemory() {}
        });
    }

    /**
     * 设置是否为夜间模式
     *
     * @param enabled 是否开启
     */
    public static void setNightModeEnabled(boolean enabled) {
        if (enabled != sNightModeEnabled) {
            sNightModeEnabled = enabled;
            if (enabled) {
                enableInAppNightMode();
            } else {
                disableInAppNightMode();
            }
        }
    }

    /**
     * 开启应用内夜间模式
     */
    public static void enableInAppNightMode() {
        SkinManager.getInstance().applySkin(
                NIGHT_SKIN_ASSETS_PATH,
                SkinSource.Assets
        );
    }

    /**
     * 关闭应用内夜间模式
     */
    public static void disableInAppNightMode() {
        SkinManager.getInstance().clearSkin();
    }
}
