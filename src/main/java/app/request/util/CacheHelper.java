/*
 * Stores response bodies as files in a request_cache folder under the app cache directory, each
 * named by the MD5 hex of its key so any key maps to a fixed-length file name. Saving under the
 * same key overwrites the earlier entry, and clearCache deletes entries by file age.
 */
package app.request.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 请求结果缓存：以编码后的请求参数为键，保存在应用缓存目录下
 */
public class CacheHelper {

    private static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "request_cache");
    }

    public static void save(Context context, String body, String key) {
        File dir = cacheDir(context);
        // A null body or key, or a folder that can't be created, makes save do nothing.
        if (body == null || key == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the new body fully replaces the old
            // one.
            out = new FileOutputStream(new File(dir, StringUtil.getMD5String(key)));
            out.write(body.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清除缓存时间超过 time 毫秒的结果（0 为全部清除）
     */
    public static void clearCache(Context context, long time) {
        File[] files = cacheDir(context).listFiles();
        // null when the folder doesn't exist yet because nothing was saved, or when it can't be
        // listed.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Age is measured from the last write. With time 0 every file matches; with time
            // 3600000 only files written at least an hour ago are deleted.
            if (now - file.lastModified() >= time) {
                file.delete();
            }
        }
    }
}
