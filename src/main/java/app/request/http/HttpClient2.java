/*
 * Sends multipart/form-data POST requests over HttpURLConnection, asynchronously through post or
 * blocking through postSync; both create a Response holder and pass it to execute. execute opens
 * the connection and streams the body through writeBody: text fields, then files, then the closing
 * delimiter. It then fills in the status, the headers and the body text. post runs on a shared
 * thread pool and hands the finished Response to the main-thread Handler, where a 2xx status with
 * no exception goes to onSuccess and anything else goes to onFailure.
 */
package app.request.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 异步 multipart POST：请求在后台线程执行，结果回调在主线程
 */
public class HttpClient2 {

    /**
     * One fixed delimiter, used both in the Content-Type header and between parts.
     */
    private static final String BOUNDARY = "----HttpClient2Boundary7MA4YWxkTrZu0gW";

    /**
     * Shared by all instances; a cached pool reuses idle threads and creates new ones when none
     * are free, so concurrent posts don't wait for each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread created the
     * client.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns at once; responseHandler is called later on the main thread, exactly once per call.
     */
    public void post(final String url, final RequestParams params, final ResponseHandler responseHandler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response = new Response();
                try {
                    execute(url, params, response);
                } catch (IOException e) {
                    // Only IOException is caught here. status keeps whatever execute had already
                    // set, which is 0 if the failure came before the response code was read.
                    response.error = e;
                }
                final Response result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 204 with no error calls onSuccess; 404, or 200 followed by an
                        // IOException while reading the body, calls onFailure.
                        if (result.error == null && result.status >= 200 && result.status < 300) {
                            responseHandler.onSuccess(result.status, result.headers, result.body);
                        } else {
                            responseHandler.onFailure(result.status, result.headers, result.body, result.error);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步 POST（须在后台线程调用），返回内容；状态码不是 2xx 时抛出 IOException
     */
    public String postSync(String url, RequestParams params) throws IOException {
        Response response = new Response();
        execute(url, params, response);
        // Any non-2xx code, such as 304 or 500, becomes an IOException carrying only the status,
        // and the error body read by execute is not returned.
        if (response.status < 200 || response.status >= 300) {
            throw new IOException("HTTP " + response.status);
        }
        return response.body;
    }

    /**
     * Result holder filled in stages by execute; any field whose step was not reached keeps its
     * default of 0 or null.
     */
    private static class Response {
        int status;
        Header[] headers;
        String body;
        Throwable error;
    }

    private static void execute(String url, RequestParams params, Response response) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 s to connect and 30 s between reads; exceeding either surfaces as an IOException.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The stream is closed before the response code is read, so the whole body has been
            // written. If writeBody throws, the close still runs and the exception leaves through
            // the outer finally, which disconnects.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            try {
                writeBody(out, params);
            } finally {
                out.close();
            }
            response.status = conn.getResponseCode();
            response.headers = readHeaders(conn);
            // For statuses of 400 and up, the body is available only through getErrorStream, which
            // may be null, hence the null check.
            InputStream in = response.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.body = in == null ? null : readText(in);
        } finally {
            // Runs on every path, including exceptions, so the connection is always released.
            conn.disconnect();
        }
    }

    /**
     * Each part is written as a delimiter line, its headers, a blank line, the content and a CRLF.
     * For field a=1 that is "--" plus the delimiter, Content-Disposition with name="a", the
     * text/plain header, a blank line, then "1". With null params only the closing delimiter is
     * written.
     */
    private static void writeBody(DataOutputStream out, RequestParams params) throws IOException {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.fields.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write(entry.getValue().getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> entry : params.files.entrySet()) {
                File file = entry.getValue();
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // File bytes are copied in 8 KB chunks, so a large file is not held in memory all
                // at once.
                FileInputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        // The closing delimiter ends with two extra dashes to mark the end of the body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    private static Header[] readHeaders(HttpURLConnection conn) {
        List<Header> headers = new ArrayList<Header>();
        // HttpURLConnection lists the status line under a null key; skipping it keeps only real
        // headers. A header with several values becomes one Header per value.
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    headers.add(new BasicHeader(entry.getKey(), value));
                }
            }
        }
        return headers.toArray(new Header[0]);
    }

    /**
     * Reads to the end of the stream and decodes the whole body as UTF-8, whatever charset the
     * response declares.
     */
    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
