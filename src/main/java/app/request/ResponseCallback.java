/*
 * Receives a request's outcome: the raw response body or failure text.
 */
package app.request;

/**
 * 请求结果回调
 */

public interface ResponseCallback {
    public void onSuccess(String response);

    public void onFailure(String err);
}
