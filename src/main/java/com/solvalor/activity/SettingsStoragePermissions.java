/*
 * Does the same job for SettingsFragment with request code 1. Granted storage access runs
 * handlePendingActions, and a denial picks retryStorageAccess or retryStoragePermission depending
 * on the rationale check.
 */
package com.solvalor.activity;

import permissions.dispatcher.PermissionUtils;

final class SettingsStoragePermissions {
    private static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void requestStoragePermission(SettingsFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), storagePermissions)) {
            fragment.handlePendingActions();
        } else {
            // Requesting through the fragment delivers the result to the fragment's
            // onRequestPermissionsResult, which must pass it on to onStoragePermissionResult.
            fragment.requestPermissions(storagePermissions, 1);
        }
    }

    static void onStoragePermissionResult(SettingsFragment fragment, int requestCode, int[] grantResults) {
        // Results carrying any other request code are ignored here.
        if (requestCode == 1) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                fragment.handlePendingActions();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), storagePermissions)) {
                    fragment.retryStorageAccess();
                    return;
                }
                fragment.retryStoragePermission();
            }
        }
    }
}
