/*
 * Builds and posts the envelope that API calls use. The caller's map is nested under m beside
 * device, app and session fields, encoded into one string and sent as form field p, with optional
 * files added as extra form fields. send picks the endpoint, post is its asynchronous shorthand,
 * sendSync blocks, and postForm bypasses the envelope entirely. The HTTP callbacks relay results
 * to a ResultListener and skip a null one.
 */
package app.request;

import app.runtime.AppRuntime;
import app.request.http.HttpClient2;
import app.request.http.ResultListener;
import app.request.http.RequestParams;
import app.request.http.ResponseHandler;
import app.request.util.QueryEncoder;
import app.request.util.TimeUtil;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class RequestSender {

    /**
     * One client per sender instance, reused for every request it makes.
     */
    HttpClient2 httpClient = new HttpClient2();

    public static String[] buildParams(boolean isPost, Context applicationContext, HashMap<String, Object> param) {
        // Only index 1 is filled; index 0 stays empty, and callers read just [1].
        String[] params = {"", ""};

        HashMap<String, Object> rparam = new HashMap<String, Object>();
        rparam.put("accounts", "");
        rparam.put("timer", TimeUtil.timestamp());
        rparam.put("uid", AppRuntime.getSessionId());
        rparam.put("appname", AppRuntime.getPlatform());
        rparam.put("openudid", AppRuntime.getSeed());
        rparam.put("apikey", AppRuntime.getAppId());
        rparam.put("channel", AppRuntime.getMetaData("BaiduMobAd_CHANNEL"));
        rparam.put("appid", AppRuntime.getPackageName());
        rparam.put("appver", AppRuntime.getVersionName());
        rparam.put("osver", AppRuntime.getOsVersion());
        rparam.put("device", AppRuntime.getDeviceModel());
        rparam.put("imei", AppRuntime.getDefaultSeed());
        rparam.put("screen", AppRuntime.getScreenWidth() + "x" + AppRuntime.getScreenHeight());
        rparam.put("openfrom", AppRuntime.getBaiduFrom());

        // The caller's parameters are not merged into the top level; the whole map becomes the
        // value of m, so a key such as uid inside it cannot overwrite the common uid.
        rparam.put("m", param);

        // 编码后的请求参数放在下标 1
        params[1] = QueryEncoder.encode(rparam);
        return params;
    }

    public void post(final Context applicationContext, HashMap<String, Object> param, final HashMap<String, File> file, final ResultListener listener){
        send(true, applicationContext, param, file, listener);
    }

    public void postForm(final String url, RequestParams param, final ResultListener listener) {
        // Posts the given params unchanged to the given URL, without the envelope or the serverUrl
        // override.
        httpClient.post(url, param, new ResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String body) {
                if (listener != null)listener.onSuccess(body);
            }

            @Override
            public void onFailure(final int statusCode, Header[] headers, final String body, final Throwable error) {
                if (listener != null)listener.onFailure(statusCode, error, body);
            }

        });
    }

    /**
     * 系统属性 sprite.server（如 http://127.0.0.1:8080）设置时，用它替换地址中的协议和主机，路径不变
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("sprite.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * 同步请求（须在后台线程调用），返回服务器返回的内容，失败时返回 null
     */
    public String sendSync(Context applicationContext, HashMap<String, Object> param) {
        RequestParams rparams = new RequestParams();
        // Same envelope as send, but always sent to the default endpoint and without files.
        rparams.put("p", buildParams(true, applicationContext, param)[1]);
        try {
            return httpClient.postSync(serverUrl("https://we.recipeapp.example/client/api_test.php"), rparams);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void send(boolean isPost ,final Context applicationContext, HashMap<String, Object> param, HashMap<String, File> file, final ResultListener listener) {
        String baseUrl = serverUrl("https://we.recipeapp.example/client/api_test.php");
        // The key only selects the endpoint; it is still sent to the server inside the encoded m
        // map.
        if(param.containsKey("pai_uploadPai")){
            baseUrl = serverUrl("https://api6.recipeapp.example/api.php");
        }

        final String[] params = buildParams(isPost, applicationContext, param);

        if (params == null) {
            listener.onFailure(200, null, "编码生成错误");
            return;
        }

        RequestParams rparams = new RequestParams();
        rparams.put("p", params[1]);

        if (file != null) {
            try {
                for (Map.Entry<String, File> entry : file.entrySet()) {
                    // Each file becomes its own form field, named by its map key, next to p;
                    // adding a file can throw FileNotFoundException.
                    rparams.put(entry.getKey(), entry.getValue());
                }
            } catch (FileNotFoundException e) {
                // Reported with status 200 and the exception message, and no request is made.
                if (listener != null) listener.onFailure(200, e, e.getMessage());
                return;
            }
        }
        // The outgoing params and the reply are logged only when isFeatureOff returns true.
        if (AppRuntime.isFeatureOff()) {
            Log.e("Debug_sprite:", "rParams:" + rparams);
        }

        httpClient.post(baseUrl, rparams, new ResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String body) {
                // The body is logged only when a listener exists.
                if (listener != null) {
                    if (AppRuntime.isFeatureOff())
                        Log.e("Debug_sprite:", "responseString:" + body);
                    listener.onSuccess(body);
                }
            }

            @Override
            public void onFailure(final int statusCode, Header[] headers, final String body, final Throwable error) {
                if (listener != null)listener.onFailure(statusCode, error, body);
            }
        });
    }


}
