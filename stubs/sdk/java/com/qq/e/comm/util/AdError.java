// Stand-in for the GDT ad SDK's AdError: why no ad was shown, handed to SplashADListener.onNoAD.
package com.qq.e.comm.util;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
