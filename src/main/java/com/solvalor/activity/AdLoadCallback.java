/*
 * Receives the ad-config response from ApiService.loadAdForms and decides whether to download a
 * cover image. A JSON body with a non-empty adid and cover starts an AdImageThread; anything else
 * ends in onFailer, which asks WelcomeActivity for the splash ad.
 */
package com.solvalor.activity;

import android.graphics.Bitmap;

import com.solvalor.core.ResultCallback;

import org.json.JSONObject;

class AdLoadCallback implements ResultCallback {
    final WelcomeActivity welcome;
    Bitmap bitmap;
    AdLoadCallback(WelcomeActivity welcomeActivity) {
        welcome = welcomeActivity;
        bitmap = null;
    }

    @Override
    public void onFailer(int code) {
        welcome.jumpHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            if (obj != null) {
                JSONObject json = new JSONObject(obj.toString());
                String adid = json.getString("adid");
                String adcover = json.getString("cover");
                if (adid != null && adid.length() > 0 && adcover != null && adcover.length() > 0) {
                    new AdImageThread(this, adcover, adid).start();
                    return;
                }
            }
            // Reached when obj is null or either field is empty; bad JSON reaches the same call
            // through the catch, and onFailer ignores the code.
            onFailer(-99);
        } catch (Exception e) {
            onFailer(-99);
        }
    }
}
