/*
 * Receives a request's raw response text: the body on success, or the status, error and body on
 * failure.
 */
package app.request.http;

/**
 * 请求结果回调（原始返回内容）
 */
public interface ResultListener {

    public void onSuccess(String body);

    public void onFailure(int statusCode, Throwable error, String body);
}
