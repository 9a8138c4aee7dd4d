/*
 * Downloads APK files over HTTP on a shared thread pool, shows a progress notification for each
 * one, and opens the system package installer when a download completes. downNewFile records the
 * name in the shared download map, posts a notification whose builder is stored under a
 * notification id, and hands off to downFile. downFile's worker thread streams the response body
 * into the app's external Download folder. The worker never touches notifications or toasts
 * itself; it posts messages (3 progress, 2 done, 4 failure) to apkDownloadHandler, which runs on
 * the looper of the thread that built the installer. The handler updates builders, the
 * notification and the map, and on completion or failure removes the name so it can be downloaded
 * again.
 */
package com.solvalor.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;
import android.widget.Toast;

import com.solvalor.sprite.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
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

public class APKDownloadInstaller {
    /**
     * Up to five downloads run at once; further ones wait in the pool's queue.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Checked on every chunk and after the copy; when true the loop stops, no completion message
     * is sent and the partial file is deleted.
     */
    private static boolean cancelUpdate = false;
    /**
     * Name to last reported percent. A key's presence marks a download in progress, so downNewFile
     * ignores a second request with the same name. Synchronized because worker threads read and
     * write it while the handler removes entries.
     */
    public static Map<String, Integer> download = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Static, so each constructor call replaces it for every download, including ones already
     * running; workers use it to find the external files directory.
     */
    public static Context context;
    private NotificationCompat.Builder builderProgress;
    /**
     * Builders keyed by notification id, added by initNotification and read or removed by the
     * handler; worker threads never use it.
     */
    private static Map<Integer, NotificationCompat.Builder> builders = new HashMap<>();
    /**
     * Set in initNotification and used by the handler through its enclosing instance to update and
     * cancel notifications.
     */
    private NotificationManager notificationManager;
    /**
     * Static, so the newest instance's handler receives messages from every worker, including
     * earlier ones.
     */
    private static apkDownloadHandler downloadHandler;

    /**
     * Must run on a thread that has a Looper, usually the main thread, because Looper.myLooper()
     * supplies the handler's looper.
     */
    public APKDownloadInstaller(Context context) {
        downloadHandler = new apkDownloadHandler(Looper.myLooper(), context);
        APKDownloadInstaller.context = context;
    }

    /**
     * className is the activity opened when the notification is tapped. The id is the current time
     * cast to int; it keys the builder, serves as the PendingIntent request code, and suffixes
     * generated file names.
     */
    public void downNewFile(String className, String name, String url) {
        if (!download.containsKey(name)) {
            int notificationId = (int) System.currentTimeMillis();
            initNotification(name, className, notificationId);
            // Seeded with 0 before the worker starts, so the first progress message fires once the
            // percent reaches 1.
            download.put(name, 0);
            downFile(className, url, notificationId, name);
        }
    }

    /**
     * Posts an ongoing notification with an empty bar out of 100 and a "download started" ticker,
     * then stores the builder so later progress messages can update the same notification.
     */
    private void initNotification(String name, String classname, int notificationId) {
        builderProgress = new NotificationCompat.Builder(context);
        builderProgress.setContentTitle(name);
        builderProgress.setSmallIcon(R.drawable.icon_notification);
        builderProgress.setTicker(name + "开始下载");
        builderProgress.setProgress(100, 0, false);
        builderProgress.setWhen(System.currentTimeMillis());
        builderProgress.setOngoing(true);
        Intent newDownloadIntent = new Intent();
        newDownloadIntent.setClassName(context, classname);
        // Using the notification id as the request code keeps the pending intents of concurrent
        // downloads distinct.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, newDownloadIntent, 0);
        builderProgress.setContentIntent(contentIntent);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builderProgress.build());
        builders.put(notificationId, builderProgress);
    }

    /**
     * Any status other than 200 becomes an IOException and takes the failure path. Each download
     * uses its own DefaultHttpClient, which is shut down in finally.
     */
    private void downFile(String classname, String url, int notificationId, String name) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                File tempFile = null;
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                HttpClient client = new DefaultHttpClient();
                try {
                    HttpGet get = new HttpGet(url);
                    HttpResponse response = client.execute(get);
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
                    }
                    HttpEntity entity = response.getEntity();// 获取返回数据的内容的对象表示。
                    long length = entity.getContentLength();// 获取内容长度，若内容未知则为负
                    InputStream is = entity.getContent();
                    if (is != null) {
                        // Downloads go under the external files directory in Download, created on
                        // first use.
                        File rootFile = new File(context.getExternalFilesDir(null), "/Download");
                        if (!rootFile.exists() && !rootFile.isDirectory()){
                            rootFile.mkdirs();
                        }
                        if (!url.contains(".apk".toLowerCase())) {
                            tempFile = new File(context.getExternalFilesDir(null), "/Download/"
                                    + url.substring(url.lastIndexOf("/"), url.indexOf("?") < 0 ? url.length() : url.indexOf("?")) + "_" + notificationId + ".apk");
                        } else {
                            // A URL containing ".apk" keeps everything after the last '/',
                            // including any query, as the file name.
                            tempFile = new File(context.getExternalFilesDir(null), "/Download/"
                                    + url.substring(url.lastIndexOf("/"), url.length()));
                        }

                        // An older file with the same name is replaced.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        tempFile.createNewFile();
                        // 已读见的长度
                        long count = 0;
                        bis = new BufferedInputStream(is);
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        bos = new BufferedOutputStream(fos);
                        byte[] buffer = new byte[1024];
                        int len;
                        int precent;
                        // Copies in 1 KB chunks and reports progress as it goes.
                        while ((len = bis.read(buffer)) != -1) {
                            if (cancelUpdate) {
                                break;
                            }
                            bos.write(buffer, 0, len);
                            count += len;
                            // Example: 5,120 bytes read of 102,400 gives 0.05 × 100 = 5.
                            precent = (int) (((double) count / length) * 100);
                            Integer last = download.get(name);
                            // Sends a progress message only when the percent has risen at least
                            // one point above the value in the map, so about one message per
                            // point. A missing map entry suppresses messages.
                            if (last != null && precent - last >= 1) {
                            	download.put(name, precent);
                                Message message = downloadHandler.obtainMessage(3);
                                Bundle bundle = new Bundle();
                                bundle.putString("name", name);
                                bundle.putString("classname", classname);
                                message.setData(bundle);
                                message.arg1 = notificationId;
                                message.arg2 = precent;
                                downloadHandler.sendMessage(message);
                            }
                        }
                        // Closes the streams on the success path; finally closes them again
                        // quietly for exceptions thrown mid-copy.
                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                        is.close();
                        bis.close();
                    }
                    if (!cancelUpdate) {
                        // obj carries the finished file for the handler to install.
                        Message message = downloadHandler.obtainMessage(2, tempFile);
                        message.arg1 = notificationId;
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        bundle.putString("classname", classname);
                        message.setData(bundle);
                        downloadHandler.sendMessage(message);
                    } else {
                        tempFile.delete();
                    }
                } catch (ClientProtocolException e) {
                    // Protocol failures delete the partial file and send what 4 with a "download
                    // failed: network error" toast text.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                    // 网络异常
                    Message message = downloadHandler.obtainMessage(4, name + "下载失败：网络异常！");
                    message.arg1 = notificationId;
                    message.getData().putString("name", name);
                    downloadHandler.sendMessage(message);
                } catch (IOException e) {
                    // I/O failures, including a non-200 status, delete the partial file and send a
                    // "file transfer error" toast text.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                    // 文件传输异常异常
                    Message message = downloadHandler.obtainMessage(4, name + "下载失败：文件传输异常");
                    message.arg1 = notificationId;
                    message.getData().putString("name", name);
                    downloadHandler.sendMessage(message);
                } catch (Exception e) {
                    // Any other exception adds its own message to the toast text.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                    Message message = downloadHandler.obtainMessage(4, name + "下载失败," + e.getMessage());
                    message.arg1 = notificationId;
                    message.getData().putString("name", name);
                    downloadHandler.sendMessage(message);
                } finally {
                    closeQuietly(bos);
                    // Shutting down the connection manager releases the client's connection on
                    // every path.
                    client.getConnectionManager().shutdown();
                    closeQuietly(bis);
                }
            }
        });
    }

    /**
     * Ignores close failures so that cleanup in finally cannot replace the message already sent.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Runs on the constructing thread's looper, so notification updates, toasts and starting the
     * installer all happen there. arg1 is always the notification id.
     */
    class apkDownloadHandler extends Handler {
        private Context context;

        public apkDownloadHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        public void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);
            if (paramMessage != null)
                switch (paramMessage.what) {
                // Done: takes the builder out of the map, reposts and then cancels the
                // notification, frees the name, and opens the installer for the file in obj.
                case 2: {
                    NotificationCompat.Builder builder = builders.remove(paramMessage.arg1);
                    builder.setProgress(100, paramMessage.arg2, false);
                    notificationManager.notify(paramMessage.arg1, builder.build());
                    download.remove(paramMessage.getData().getString("name"));
                    notificationManager.cancel(paramMessage.arg1);
                    Instanll((File) paramMessage.obj, context);
                }
                    break;
                // Progress: arg2 is the percent computed by the worker.
                case 3: {
                    NotificationCompat.Builder builder = builders.get(paramMessage.arg1);
                    builder.setProgress(100, paramMessage.arg2, false);
                    notificationManager.notify(paramMessage.arg1, builder.build());
                }
                    break;
                // Failure: drops the builder, shows obj's text as a toast, frees the name so it
                // can be retried, and removes the notification.
                case 4: {
                    builders.remove(paramMessage.arg1);
                    Toast.makeText(context, paramMessage.obj.toString(), Toast.LENGTH_SHORT).show();
                    download.remove(paramMessage.getData().getString("name"));
                    notificationManager.cancel(paramMessage.arg1);
                }
                    break;
                // Shows obj's text and frees the name without touching notifications.
                case 0: {
                    Toast.makeText(context, paramMessage.obj.toString(), Toast.LENGTH_SHORT).show();
                    download.remove(paramMessage.getData().getString("name"));
                }
                    break;
                default:
                    break;
                }
        }
    }

    private void Instanll(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(context, "com.solvalor.sprite.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
