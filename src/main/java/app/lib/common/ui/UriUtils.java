/*
 * Turns a Uri into a filesystem path. A file Uri yields its path part directly, and a content Uri
 * is queried through the ContentResolver for the media DATA column of the first row. Any other
 * scheme, a null Uri, an empty result or a query exception gives null.
 */
package app.lib.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class UriUtils {

    /**
     * file:// 直接取路径；content:// 查 _data 列
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // The projection holds only DATA, so column index 0 below is that column.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor on every return and exception path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
