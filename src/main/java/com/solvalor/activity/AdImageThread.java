/*
 * Downloads an ad cover image on a background thread and hands the outcome to WelcomeActivity's
 * main-thread handlers. A map of bitmap and ad id goes to adHandler, while any exception sends
 * what-code 1 to jumpHandler so the splash ad is shown instead.
 */
package com.solvalor.activity;

import android.os.Message;

import java.util.HashMap;

class AdImageThread extends Thread {
    final AdLoadCallback fun;
    final String ui;
    final String id;
    AdImageThread(AdLoadCallback addload, String uiurl, String uiid) {
        fun = addload;
        ui = uiurl;
        id = uiid;
    }
    @Override
    public void run() {
        try {
            // The bitmap is null for a non-200 response, and adHandler then falls back to the
            // splash ad.
            fun.bitmap = WelcomeActivity.fetchBitmap(ui);
            Message msg1 = new Message();
            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("bitmap", fun.bitmap);
            map1.put("adid", id);
            msg1.obj = map1;
            fun.welcome.adHandler.sendMessage(msg1);
        } catch (Exception e) {
            fun.welcome.jumpHandler.sendEmptyMessageDelayed(1, 0);
            e.printStackTrace();
        }
    }
}
