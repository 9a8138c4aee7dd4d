/*
 * Static entry point for server calls. Each parameter map is checked, encoded into a key, dropped
 * if the same key was sent less than 500 ms earlier, and then handed to one shared RequestSender.
 * A reply is accepted only if it parses as a JSON object. requestGet and upload both read and
 * write the same last key and time, so the duplicate window spans both paths. init must run first,
 * because the cached-category lookups use the CategoryDao it creates.
 */
package app.request;

import app.runtime.AppRuntime;
import app.category.db.Category;
import app.category.db.CategoryDao;
import app.request.http.ResultListener;
import app.request.util.CacheHelper;
import app.request.util.MessageUtils;
import app.request.util.QueryEncoder;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 向服务器发起请求，并对返回结果进行统一处理（通过 ResponseCallback 获取请求结果）
 */
public class ApiClient {

    /**
     * Single sender shared by every call in this class; it holds one HTTP client that all requests
     * go through.
     */
    private static RequestSender sender = new RequestSender();

    /**
     * Null until init runs; both lookup methods below dereference it without a check, so calling
     * them earlier throws NullPointerException.
     */
    private static CategoryDao cache;

    private static long lastRequestTime;//上一次发送请求的时间

    private static String lastParams;//上一次使用的请求参数

    public static ArrayList<Category> getCachedList(int level) {
        // Passes the given value to the DAO's parent-id lookup, while getCachedItems uses the
        // level lookup instead.
        return cache.getCategoriesByParentId(level);
    }

    public static ArrayList<Category> getCachedItems(int itemLeve) {
        return cache.getCategoriesByLevel(itemLeve);
    }

    /**
     * 初始化AppRuntime
     */
    public static void init(Application application, int itemLevel, boolean log) throws Exception {
        // Rejects a null application before anything is initialised, which leaves cache unset.
        if (application == null) throw new Exception("Application Context 不能为空");
        AppRuntime.init(application, itemLevel, log);//基础数据配置
        // Created after AppRuntime.init; from here on the cached-category lookups can be used.
        cache = new CategoryDao(application);
    }

    /**
     * 请求调用方法
     *
     * @param applicationContext 调用的上下文内容
     * @param rpcdata            服务器请求的参数集合
     * @param openCache          大于0时缓存返回结果
     */
    public static void requestAsync(final Context applicationContext, HashMap<String, Object> rpcdata, final int openCache, final ResponseCallback callback) {
        // Always asynchronous, with the same duplicate check, JSON check and optional caching as
        // requestGet.
        requestGet(true, applicationContext, rpcdata, openCache, callback);
    }

    /**
     * 进行资源上传（参数中的 File 作为文件上传）
     */
    public static void upload(final Context applicationContext, HashMap<String, Object> rpcdata, final ResponseCallback callback) {
        // Stays null when no value is a File, so the key built below appends nothing in that case.
        HashMap<String, File> fileData = null;

        //处理传到服务器的file 文件
        for (Map.Entry<String, Object> entry : rpcdata.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                if (fileData == null) {
                    fileData = new HashMap<String, File>();
                }
                fileData.put(entry.getKey(), (File) entry.getValue());
            }
        }

        if (fileData != null && fileData.size() > 0) {
            for (String key : fileData.keySet()) {
                // Removed in a second pass because deleting inside the entrySet loop above would
                // throw ConcurrentModificationException. This also changes the caller's map, so
                // only non-file fields are encoded into p while the files travel as separate
                // fields.
                rpcdata.remove(key);
            }
        }

        // Built after removing files, with the file entries appended, so two uploads with equal
        // other parameters but different files are not counted as duplicates.
        final String key = QueryEncoder.encode(rpcdata) + (fileData == null ? "" : fileData.toString());

        // 500 毫秒内的重复请求直接忽略
        if (lastParams != null && lastParams.equals(key)) {
            // The window counts from the last request actually sent. With equal keys, sends at
            // 1000 and 1300 ms drop the second, and one at 1600 ms goes out, since the dropped
            // call never updated lastRequestTime.
            if (System.currentTimeMillis() - lastRequestTime < 500) {
                return;
            }
        }

        lastParams = key;
        lastRequestTime = System.currentTimeMillis();

        sender.post(applicationContext, rpcdata, fileData, new ResultListener() {
            @Override
            public void onSuccess(final String string) {
                JSONObject jSONObject = null;
                try {
                    // Parsed only to validate the body; the callback still receives the raw
                    // string.
                    jSONObject = new JSONObject(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jSONObject == null) {
                    // A body that is not a JSON object is shown together with the request key and
                    // reported as a failure carrying the raw body.
                    MessageUtils.error(applicationContext, "PARSE RESPONSE ERROR: " + "\n" + key + "\n" + string);
                    callback.onFailure(string);
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(string);
                }
            }

            @Override
            public void onFailure(final int statuscode, Throwable error, final String body) {
                if (callback != null) {
                    callback.onFailure(body);
                }
            }
        });
    }

    /**
     * 同步请求（须在后台线程调用），返回服务器返回的内容，失败时返回 null
     */
    public static String requestSync(final Context applicationContext, HashMap<String, Object> rpcdata) {
        // Skips the duplicate window and the JSON check; the sender returns null when the post
        // throws IOException.
        return sender.sendSync(applicationContext, rpcdata);
    }

    /**
     * 根据参数去服务器获取相关数据，在此可以进行缓存等操作~
     *
     * @param applicationContext 调用上下文
     * @param rpcdata            请求参数组合
     * @param openCache          大于0 表示进行缓存
     * @param callback           返回请求结果的对应回调
     */
    public static void requestGet(boolean useAsync, final Context applicationContext, HashMap<String, Object> rpcdata, final int openCache, final ResponseCallback callback) {

        //检查请求中参数类型
        for (Map.Entry<String, Object> entry : rpcdata.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                // This path sends no file map, so any File value stops the call before anything is
                // sent; maps with files go through upload.
                throw new RuntimeException("ayncGetRequest 请求参数中不能有 file 类型");
            }
        }

        // The same string is also passed to CacheHelper.save as the cache key below.
        final String key = QueryEncoder.encode(rpcdata);

        // 500 毫秒内的重复请求直接忽略
        if (lastParams != null && lastParams.equals(key)) {
            if (System.currentTimeMillis() - lastRequestTime < 500) {
                // A dropped request returns without calling the callback and without updating
                // lastParams or lastRequestTime.
                return;
            }
        }

        lastParams = key;
        lastRequestTime = System.currentTimeMillis();

        // useAsync is passed through as send's isPost flag, and no file map is sent.
        sender.send(useAsync, applicationContext, rpcdata, null, new ResultListener() {
            @Override
            public void onSuccess(final String string) {

                JSONObject jSONObject = null;
                try {
                    jSONObject = new JSONObject(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jSONObject == null) {
                    MessageUtils.error(applicationContext, "PARSE RESPONSE ERROR: " + "\n" + key + "\n" + string);
                    callback.onFailure(string);
                    return;
                }
                //缓存返回结果
                if (openCache > 0) {
                    // Only a body that parsed as JSON is cached, and only when openCache is above
                    // zero; 0 or a negative value skips caching.
                    CacheHelper.save(applicationContext, string, key);
                    MessageUtils.info(applicationContext, "返回缓存数据");
                }

                callback.onSuccess(string);
            }

            @Override
            public void onFailure(final int statuscode, Throwable error, final String body) {
                if (callback != null) {
                    callback.onFailure(body);
                }
            }
        });
    }
}
