// Stand-in for the GDT ad SDK's SplashAD: there is never an ad, so fetchAndShowIn reports onNoAD on
// the main thread and WelcomeActivity moves on.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final int NO_AD = 1;

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipView, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onNoAD(new AdError(NO_AD, "no ad service in this build")));
        }
    }
}
