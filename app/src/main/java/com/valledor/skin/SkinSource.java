/*
 * Turns a path into a readable package file; the single Assets source copies the named asset into
 * the cache directory on every call.
 */
package com.valledor.skin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 皮肤包来源：把给出的路径变成可加载的皮肤包文件
 */
public enum SkinSource {
    /**
     * 应用assets目录下的皮肤包，先复制到缓存目录再加载
     */
    Assets {
        @Override
        File obtainSkinFile(Context context, String path) throws IOException {
            // The cache path mirrors the asset path, e.g. skins/a.skin becomes skins/a.skin under
            // the cache directory, overwriting any earlier copy.
            File file = new File(context.getCacheDir(), path);
            file.getParentFile().mkdirs();
            // Both streams close even on failure, and an IOException reaches applySkin's catch.
            try (InputStream in = context.getAssets().open(path);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            }
            return file;
        }
    };

    abstract File obtainSkinFile(Context context, String path) throws IOException;
}
