/*
 * Hides the navigation and status bars on every subclass right after the superclass onCreate, by
 * writing system UI flags into the window's layout parameters. Subclasses can override
 * getViewFlags to change the flags. On KitKat and later the flags add sticky immersive mode;
 * earlier releases get low-profile mode with the same hide and fullscreen flags.
 */
package com.valledor.remoteassistance;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
    }

    /**
     * 隐藏虚拟导航按键
     */
    protected void hideNavigationBar() {
        int uiFlags = getViewFlags();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The flags are applied through the window's LayoutParams rather than a view, and only
        // take effect once setAttributes hands the changed params back to the window.
        params.systemUiVisibility = uiFlags;
        window.setAttributes(params);
    }

    public int getViewFlags() {
        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            return View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
    }
}
