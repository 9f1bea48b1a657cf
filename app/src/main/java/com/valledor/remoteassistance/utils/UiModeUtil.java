/*
 * Reads night mode from a Configuration or from the system UiModeManager, and sets the system
 * night mode only when it differs from the current one.
 */
package com.valledor.remoteassistance.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * UI模式辅助类
 */
public class UiModeUtil {
    /**
     * 设置系统是否为夜间模式
     *
     * @param enabled 是否开启夜间模式
     */
    public static void setSystemNightModeEnabled(Context context, boolean enabled) {
        // The comparison only recognises MODE_NIGHT_YES as on. If the system is in MODE_NIGHT_AUTO
        // and enabled is false, both sides are false, so the call returns without setting
        // MODE_NIGHT_NO.
        if (isSystemNightModeEnabled(context) == enabled) {
            return;
        }
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        uiModeManager.setNightMode(enabled ? UiModeManager.MODE_NIGHT_YES : UiModeManager.MODE_NIGHT_NO);
    }

    /**
     * 系统是否为夜间模式
     *
     * @return 夜间模式是否开启
     */
    public static boolean isSystemNightModeEnabled(Context context) {
        // Any other mode, such as MODE_NIGHT_AUTO or MODE_NIGHT_NO, returns false.
        return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getNightMode()
                == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * 是否为夜间模式
     *
     * @param config 配置信息
     * @return 是否夜间模式
     */
    public static boolean isNightModeEnabled(Configuration config) {
        // The mask keeps only the night bits. For example, uiMode 0x21 (normal type 0x01 plus
        // night-yes 0x20) masked with 0x30 gives 0x20, which means night mode.
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
