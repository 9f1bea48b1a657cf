/*
 * Platform dialog that, from its constructor, sets window system UI flags for hidden navigation,
 * fullscreen layout and sticky immersive mode.
 */
package com.valledor.uiwidgets.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 隐藏虚拟导航按键的对话框，与全屏的Activity保持一致
 */
public class HideNavigationDialog extends android.app.Dialog {

    public HideNavigationDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Runs inside the constructor, so an override in a subclass runs before that subclass's
        // own fields are initialized.
        hideNavigationBar();
    }

    /**
     * 隐藏虚拟导航按键，并且全屏（最低支持的版本已有IMMERSIVE_STICKY）
     */
    protected void hideNavigationBar() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
    }
}
