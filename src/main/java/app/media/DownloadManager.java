/*
 * Downloads APK files over HTTP on a shared five-thread pool and hands finished files to the
 * system package installer. startDownload records an app name in progressMap at 0 and skips names
 * already present. downloadFile then streams the response into the cache directory and posts
 * progress, success or failure messages to DownloadHandler on the constructing thread's looper.
 * The handler removes the name from progressMap on success or failure, so the same app can be
 * fetched again, and on success calls installApk. The pool, handler, context and cancel flag are
 * static, so each new DownloadManager replaces the handler and context used by all downloads.
 */
package app.media;

import app.runtime.AppRuntime;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.solvalor.sdk.utils.FileUtils;
import com.solvalor.core.MSCApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadManager {

    /**
     * Up to five downloads run at once; further tasks wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    private static DownloadHandler uiHandler;

    /**
     * Checked in the copy loop. Once true, every running download stops, deletes its partial file
     * and sends no result message.
     */
    private static boolean cancelled = false;
    /**
     * 构造时传入的Context
     */
    public static Context appContext;

    public DownloadManager(Context context) {
        // Messages are delivered on the looper of the thread that constructs this object.
        uiHandler = new DownloadHandler(Looper.myLooper(), context);
        appContext = context;
    }

    /**
     * 打开Apk
     */
    private void installApk(File file) {

        if (file != null && file.exists()) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri;
                // From API 24, file URIs cannot be handed to other apps, so a FileProvider content
                // URI with a read grant is used instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(appContext, "com.solvalor.sprite.fileprovider", file);
                } else
                    uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                MSCApp.application.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps each app name to its last reported percent; an entry marks that download as in
     * progress. It is synchronized because worker threads and the handler both change it.
     */
    public static Map<String, Integer> progressMap = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * 根据服务器返回文件下载地址，下载文件
     */
    private void downloadFile(String className, String url, int id, String appName) {

        final String cachePath = AppRuntime.getCachePath();
        if (cachePath == null) {
            Toast.makeText(appContext, "获取SD卡目录失败", Toast.LENGTH_SHORT).show();
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet;
                HttpEntity httpEntity;
                File file = null;
                BufferedOutputStream bos = null;

                // When the current download is the only entry, older files in the cache directory
                // are cleared first. With other downloads running, the directory is left alone so
                // their files survive.
                if (progressMap.size() <= 1) {
                    FileUtils.deleteAllInDir(cachePath);
                }

                try {
                    httpGet = new HttpGet(url);
                    HttpResponse response = httpClient.execute(httpGet);
                    // A non-200 status is turned into an IOException and reported as a transfer
                    // failure.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
                    }
                    httpEntity = response.getEntity();
                    long length = httpEntity.getContentLength();
                    inputStream = httpEntity.getContent();
                    if (inputStream == null) {
                        if (file != null && file.exists()) {
                            file.delete();
                        }

                        // Message code 4 carries the error text in obj and the app name in the
                        // data bundle; the handler toasts the text and frees the name.
                        Message message = uiHandler.obtainMessage(4, appName + "下载失败：网络异常！");
                        message.arg1 = id;
                        message.getData().putString("name", appName);
                        uiHandler.sendMessage(message);
                        return;
                    }else{
                        File temp = new File(cachePath);
                        if(!temp.exists() && !temp.isDirectory()){
                            temp.mkdirs();
                        }
                        // A URL without ".apk" is saved as the id plus ".apk". Otherwise the part
                        // from the last slash on is kept, so ".../files/game.apk" becomes
                        // cachePath + "/game.apk".
                        if (!url.contains(".apk".toLowerCase()))
                            file = new File(cachePath + id + ".apk");
                        else {
                            file = new File(cachePath + url.substring(url.lastIndexOf("/"), url.length()));
                        }
                        if (file.exists()) {
                            file.delete();
                        }

                        file.createNewFile();
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        FileOutputStream fos = new FileOutputStream(file);
                        bos = new BufferedOutputStream(fos);
                        long totalRead = 0;
                        byte[] buffer = new byte[1024];
                        int readCount;

                        // Loops until read returns -1 at end of stream or cancelled is set. The
                        // percent is totalRead / length * 100, truncated, so 512000 of 2048000
                        // bytes gives 25. If the server sends no length, getContentLength is -1,
                        // the percent goes negative and no progress messages are sent.
                        while (!(((readCount = bis.read(buffer)) == -1) || cancelled)) {
                            bos.write(buffer, 0, readCount);
                            totalRead += readCount;
                            /* 设置百分比 */
                            int progress = (int) (((double) totalRead / (double) length) * 100);
                            /* 防止频繁更新 */
                            if (progress - progressMap.get(appName) >= 1) {
                                // Storing the new percent first means the next message needs
                                // another full point. Code 3 carries the name, class name, id and
                                // percent.
                                progressMap.put(appName, progress);
                                Message m = uiHandler.obtainMessage(3);
                                Bundle b = new Bundle();
                                b.putString("name", appName);
                                b.putString("classname", className);
                                m.setData(b);
                                m.arg1 = id;
                                m.arg2 = progress;

                                uiHandler.sendMessage(m);
                            }
                        }

                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                        inputStream.close();
                        bis.close();

                        // Code 2 carries the finished File; the handler frees the name and starts
                        // installation.
                        if (!cancelled) {
                            Message message = uiHandler.obtainMessage(2, file);
                            message.arg1 = id;
                            Bundle b = new Bundle();
                            b.putString("name", appName);
                            b.putString("classname", className);
                            message.setData(b);
                            uiHandler.sendMessage(message);
                        }else{
                            file.delete();
                            return;
                        }
                    }

                } catch (ClientProtocolException e) {
                    // Each failure path deletes any partial file and sends code 4 with text naming
                    // the cause, so the handler releases the app name.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    Message message = uiHandler.obtainMessage(4, appName + "下载失败：网络异常！");
                    message.arg1 = id;
                    message.getData().putString("name", appName);
                    uiHandler.sendMessage(message);
                } catch (IOException e) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    Message message = uiHandler.obtainMessage(4, appName + "下载失败：文件传输异常");
                    message.arg1 = id;
                    message.getData().putString("name", appName);
                    uiHandler.sendMessage(message);
                } catch (Exception e) {

                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    Message message = uiHandler.obtainMessage(4, appName + "下载失败," + e.getMessage());
                    message.arg1 = id;
                    message.getData().putString("name", appName);
                    uiHandler.sendMessage(message);
                } finally {
                    try {
                        if (bos != null) bos.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {
                    }
                    // Shuts down this task's client connections whether the download succeeded or
                    // failed.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        });
    }

    public void startDownload(String className, String appName, String url) {
        // A name already in progressMap is being downloaded, so a second request for it is
        // ignored.
        if (progressMap.containsKey(appName)) {
            return;
        }
        // 生成下载进程的id
        int id = (int)System.currentTimeMillis();
        // The id is the current time in milliseconds truncated to int and tags every message for
        // this download. Marking the name at 0 before the task starts makes repeat calls return at
        // the check above.
        progressMap.put(appName, 0);
        downloadFile(className, url, id, appName);
    }

    /**
     * Runs on the constructing thread's looper and acts on worker messages by code. Codes 0 and 4
     * toast obj and free the name, code 2 frees the name and installs the file in obj, and codes 1
     * and 3 are ignored.
     */
    class DownloadHandler extends  Handler{

        private Context context;

        public DownloadHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }

            if (msg.what == 0) {
                Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                progressMap.remove(msg.getData().getString("name"));
            } else if (msg.what == 1) {
            } else if (msg.what == 2) {
                progressMap.remove(msg.getData().getString("name"));
                DownloadManager.this.installApk((File) msg.obj);
            } else if (msg.what == 3) {

            } else if (msg.what == 4) {
                Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                progressMap.remove(msg.getData().getString("name"));
            }
        }
    }
}
