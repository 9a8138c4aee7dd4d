/*
 * Requests external-storage read and write permission for MainActivity and routes the outcome.
 * Once access is granted, whether it was already held or granted in the result, sendUpdateStat
 * runs; on denial the activity is told which retry path applies. MainActivity must forward its
 * permission result here with request code 0.
 */
package com.solvalor.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainStoragePermissions {
    private static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void requestStoragePermission(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.sendUpdateStat();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, 0);
        }
    }

    static void onStoragePermissionResult(MainActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.sendUpdateStat();
            } else {
                // A false rationale check after a denial typically means the user chose not to be
                // asked again, so retryStoragePermissions is used instead of
                // retryPermissionRequest.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                    activity.retryStoragePermissions();
                    return;
                }
                activity.retryPermissionRequest();
            }
        }
    }
}
