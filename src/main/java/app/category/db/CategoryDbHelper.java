/*
 * Prepares the category SQLite database by copying a bundled asset into app-private storage and
 * opening it. getDatabase opens the file, creating or refreshing it as needed, and stores the
 * handle that closeDatabase later closes, so closeDatabase must follow a getDatabase call. An
 * existing file whose version is below 3 is replaced by a fresh copy and stamped version 3.
 */
package app.category.db;

import app.request.util.MessageUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CategoryDbHelper {

    private Context context;
    private SQLiteDatabase database;

    /**
     * Shared by all instances and overwritten by each constructor with the app's files directory;
     * getDatabase builds the file path from it.
     */
    public static String dbDir;


    public CategoryDbHelper(Context context) {
        super();
        this.context = context;
        // 初始化路径
        dbDir = context.getFilesDir().getPath();
        context.getPackageName();
    }

    /**
     * 根据路径初始化数据库
     */
    private SQLiteDatabase openOrCreateDatabase(String path) {
        SQLiteDatabase db = null;
        File file = new File(path);
        try {
            if (!file.exists()) {
                copyAssetDatabase(path);
                db = SQLiteDatabase.openOrCreateDatabase(path, null);
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(path, null);
                // A file stamped below version 3 is deleted and recopied from assets. Version 3 or
                // higher returns the open handle as is.
                if (db != null && db.getVersion() < 3) {
                    db.close();
                    file.delete();
                    copyAssetDatabase(path);
                    db = SQLiteDatabase.openOrCreateDatabase(path, null);
                } else {
                    return db;
                }
            }
            // Stamping version 3 after a fresh copy keeps the next open from copying the asset
            // again.
            db.setVersion(3);
        } catch (FileNotFoundException e) {
            MessageUtils.error(context, "Database File not found");
            e.printStackTrace();
        } catch (IOException e) {
            MessageUtils.error(context, "Database IO exception");
            e.printStackTrace();
        }
        // When the first copy fails, db is still null here, so getDatabase returns null and
        // CategoryDao gives back null.
        return db;
    }

    /**
     * 拷贝数据库文件
     */
    private void copyAssetDatabase(String path) throws IOException {
        InputStream in = context.getAssets().open("categorys.db");
        FileOutputStream out = new FileOutputStream(path);
        // Copies in chunks of up to 400,000 bytes until read reports no more data.
        byte[] buff = new byte[400 * 1000];
        int read = 0;
        while ((read = in.read(buff)) > 0) {
            out.write(buff, 0, read);
        }
        out.close();
        in.close();
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        // Closes the handle from the last getDatabase call, since the database field is set only
        // there.
        database.close();
    }

    /**
     * 获得数据库
     */
    public  SQLiteDatabase getDatabase() {
        database = openOrCreateDatabase(CategoryDbHelper.dbDir + "/categorys.db");
        return database;
    }
}
