/*
 * Callback pair for HttpClient2.post, both run on the main thread: 2xx responses go to onSuccess,
 * everything else goes to onFailure with any IOException.
 */
package app.request.http;

import org.apache.http.Header;

/**
 * HttpClient2 的返回处理，回调在主线程执行
 */
public abstract class ResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, String body);

    public abstract void onFailure(int statusCode, Header[] headers, String body, Throwable error);
}
