/*
 * Gives the current Unix time in whole seconds as a decimal string, dropping the milliseconds.
 */
package app.request.util;

/**
 * 请求时间戳
 */
public class TimeUtil {

    /**
     * 当前时间（秒）
     */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
