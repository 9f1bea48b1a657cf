/*
 * Holds a loaded skin package's name and Resources; the Theme is created from those Resources on
 * the first getTheme call and then reused.
 */
package com.valledor.skin;

import android.content.res.Resources;

/**
 * 已加载的皮肤包：包名、资源和主题
 */
public class Skin {
    private final String mPackageName;
    private final Resources mResources;
    private Resources.Theme mTheme;

    /**
     * Package-private, so only code in com.valledor.skin can create a Skin.
     */
    Skin(String packageName, Resources resources) {
        mPackageName = packageName;
        mResources = resources;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public Resources getResources() {
        return mResources;
    }

    public Resources.Theme getTheme() {
        if (mTheme == null) {
            mTheme = mResources.newTheme();
        }
        return mTheme;
    }
}
