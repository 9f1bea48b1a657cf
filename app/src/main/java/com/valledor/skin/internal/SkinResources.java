/*
 * Resources that answer each lookup from the currently applied skin when it has an entry with the
 * same name and type, and otherwise from the app's own resources. getSkinResId maps an app
 * resource id to a skin id by resource entry name and type name, and caches each answer, including
 * misses. Every override follows the same order: get the current skin from SkinManager, map the
 * id, read from the skin's Resources if the mapping succeeded, else call super. XML parsers that
 * come from the skin are remembered, so callers can ask isSkinXmlPullParser whether a parser holds
 * skin content.
 */
package com.valledor.skin.internal;

import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.valledor.skin.Skin;
import com.valledor.skin.SkinManager;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 皮肤资源封装
 */
public class SkinResources extends Resources {

    /**
     * A zero id means "no skin entry". It matches what getIdentifier returns when a name is not
     * found, so both cases reach the fallback branch in the same way.
     */
    public static final int ID_NULL = 0;
    /**
     * Maps app resource id to skin resource id. It is static, so all instances share it, while the
     * package it belongs to is tracked per instance in mSkinPackageName.
     */
    private static final Map<Integer, Integer> sResIdMappingCache = new HashMap<>();
    private final Resources mBaseResources;
    /**
     * Backed by a WeakHashMap, so a parser that nobody references any longer drops out of the set
     * without an explicit remove.
     */
    private final Set<XmlPullParser> mSkinXmlParsers;
    /**
     * Package name the cached ids belong to. It is null until the first lookup with a skin, so
     * that first lookup always clears the caches.
     */
    private String mSkinPackageName;

    public SkinResources(Resources preLoadResources) {
        super(preLoadResources.getAssets(), preLoadResources.getDisplayMetrics(), preLoadResources.getConfiguration());
        // Pushes this object's configuration back into the original Resources, so both start from
        // the same configuration.
        preLoadResources.updateConfiguration(getConfiguration(), preLoadResources.getDisplayMetrics());
        mBaseResources = preLoadResources;
        mSkinXmlParsers = Collections.newSetFromMap(new WeakHashMap<>());
    }

    /**
     * Returns true only for parsers returned by getXml from a skin since the last cache clear.
     */
    public boolean isSkinXmlPullParser(XmlPullParser parser) {
        return mSkinXmlParsers.contains(parser);
    }

    private void clearSkinCache() {
        mSkinXmlParsers.clear();
        sResIdMappingCache.clear();
    }

    public Resources getBaseResources() {
        return mBaseResources;
    }

    /**
     * The type name comes from these resources before any skin check. An id unknown here therefore
     * throws NotFoundException from this call instead of returning ID_NULL.
     */
    public int getSkinResId(Skin skin, int resourceId) {
        return getSkinResId(skin, resourceId, getResourceTypeName(resourceId));
    }

    /**
     * Resolves by name: an app color entry named bg becomes getIdentifier("bg", "color", skin
     * package) on the skin's Resources, and the result is cached under the app id.
     */
    public int getSkinResId(Skin skin, int resourceId, String typeName) {
        // With no skin applied, every caller falls through to its super call.
        if (skin == null) {
            return ID_NULL;
        }
        // Skin ids are only valid within one package, so switching to a different skin package
        // discards every cached mapping and every recorded parser.
        if (!skin.getPackageName().equals(mSkinPackageName)) {
            clearSkinCache();
            mSkinPackageName = skin.getPackageName();
        }

        Integer resId = sResIdMappingCache.get(resourceId);
        if (resId == null) {
            try {
                String resourceName = getResourceEntryName(resourceId);
                Resources skinResources = skin.getResources();
                resId = skinResources.getIdentifier(resourceName, typeName, mSkinPackageName);

                // A miss is stored as 0 as well, so later lookups of the same id skip
                // getIdentifier and go straight to the fallback.
                sResIdMappingCache.put(resourceId, resId);
            } catch (Resources.NotFoundException e) {
                // This result is not cached, so an id whose entry name cannot be read is tried
                // again on every lookup.
                resId = ID_NULL;
            }
        }
        return resId;
    }

    /**
     * All overrides below repeat this check: the skin value is used only when a skin is set and
     * its mapped id is non-zero; otherwise the lookup goes to the inherited implementation.
     */
    @Override
    public boolean getBoolean(int id) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getBoolean(skinId);
        }
        return super.getBoolean(id);
    }

    @Override
    public int getColor(int id) {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getColor(skinId);
        }
        return super.getColor(id);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            // The skin's own theme is passed here instead of the caller's theme, since theme
            // attributes must resolve against the skin package. The same holds for the other Theme
            // overloads.
            return skin.getResources().getColor(skinId, skin.getTheme());
        }
        return super.getColor(id, theme);
    }

    @Override
    public ColorStateList getColorStateList(int id) {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getColorStateList(skinId);
        }
        return super.getColorStateList(id);
    }

    @Override
    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getColorStateList(skinId, skin.getTheme());
        }
        return super.getColorStateList(id, theme);
    }

    @Override
    public Drawable getDrawable(int id) {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getDrawable(skinId);
        }

        // If the inherited drawable lookup throws, for any exception type, the lookup is repeated
        // on the original Resources passed to the constructor.
        try {
            return super.getDrawable(id);
        } catch (Exception e) {
            return mBaseResources.getDrawable(id);
        }
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getDrawable(skinId, skin.getTheme());
        }

        // This uses the same fallback as getDrawable(int), and keeps the caller's theme when it
        // goes to the original Resources.
        try {
            return super.getDrawable(id, theme);
        } catch (Exception e) {
            return mBaseResources.getDrawable(id, theme);
        }
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getDrawableForDensity(skinId, density);
        }
        // If the inherited lookup fails, the same id and density are read from the original
        // Resources.
        try {
            return super.getDrawableForDensity(id, density);
        } catch (Exception e) {
            return mBaseResources.getDrawableForDensity(id, density);
        }
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getDrawableForDensity(skinId, density, skin.getTheme());
        }
        try {
            return super.getDrawableForDensity(id, density, theme);
        } catch (Exception e) {
            return mBaseResources.getDrawableForDensity(id, density, theme);
        }
    }

    /**
     * The dimension overrides use the skin's display metrics for conversion, so the pixel values
     * come from that Resources object.
     */
    @Override
    public float getDimension(int id) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getDimension(skinId);
        }
        return super.getDimension(id);
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getDimensionPixelOffset(skinId);
        }
        return super.getDimensionPixelOffset(id);
    }

    @Override
    public int getDimensionPixelSize(int id) {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getDimensionPixelSize(skinId);
        }
        return super.getDimensionPixelSize(id);
    }

    @Override
    public String getString(int id) {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getString(skinId);
        }
        return super.getString(id);
    }

    @Override
    public int getInteger(int id) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getInteger(skinId);
        }
        return super.getInteger(id);
    }

    @Override
    public float getFloat(int id) {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getFloat(skinId);
        }
        return super.getFloat(id);
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().getFraction(skinId, base, pbase);
        }
        return super.getFraction(id, base, pbase);
    }

    @Override
    public XmlResourceParser getXml(int id) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        // The parser is read from the skin package, so its attribute references point into the
        // skin's ids rather than the app's.
        if (skin != null && skinId != ID_NULL) {
            XmlResourceParser parser = skin.getResources().getXml(skinId);
            // The parser is recorded so isSkinXmlPullParser can recognise it. Entries are removed
            // when the skin package changes or the parser is no longer used.
            mSkinXmlParsers.add(parser);
            return parser;
        }
        // Both the inherited call and the original Resources are tried, so a parse failure here
        // falls back to the app's own XML.
        try {
            return super.getXml(id);
        } catch (Exception e) {
            // 加载失败时改用原始资源
            return mBaseResources.getXml(id);
        }
    }

    /**
     * Raw streams and file descriptors have no exception fallback: a failure in the super call
     * goes to the caller.
     */
    @Override
    public InputStream openRawResource(int id) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().openRawResource(skinId);
        }
        return super.openRawResource(id);
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().openRawResource(skinId, value);
        }
        return super.openRawResource(id, value);
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
        Skin skin = SkinManager.getInstance().getCurrentSkin();
        int skinId = getSkinResId(skin, id);
        if (skin != null && skinId != ID_NULL) {
            return skin.getResources().openRawResourceFd(skinId);
        }
        return super.openRawResourceFd(id);
    }
}
