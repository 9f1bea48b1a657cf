/*
 * Initializes, when the process creates the Application, the shared preferences store under
 * Consts.SP_NAME, the toast helper with a white font color, and the display mode helper.
 */
package com.valledor.remoteassistance;

import android.app.Application;

import com.valledor.assistance.utils.Consts;
import com.valledor.assistance.utils.SharedPreferencesUtils;
import com.valledor.remoteassistance.utils.DisplayModeHelper;
import com.valledor.remoteassistance.utils.ToastUtils;

/**
 * 应用入口：初始化本地存储、Toast和日/夜间模式
 */
public class RemoteAssistanceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtils.getInstance().init(this, Consts.SP_NAME);
        ToastUtils.init(this, R.color.font_color_white);
        DisplayModeHelper.init(this);
    }
}
