/*
 * Routes permission results for ReportUploadActivity by request code. Code 1001 reaches the camera
 * handlers and code 1002 the storage handlers, with grant and denied each calling the matching
 * method on the activity.
 */
package com.solvalor.activity;

import com.zhy.m.permission.PermissionProxy;

public class ReportUploadActivity$$PermissionProxy implements PermissionProxy<ReportUploadActivity> {
    @Override
    public void grant(ReportUploadActivity source, int requestCode) {
        // Any request code other than 1001 or 1002 is ignored.
        switch (requestCode) {
            case 1001:
                source.requestPermossionGrant_camera();
                break;
            case 1002:
                source.requestPermossionGrant_write_storage();
                break;
        }
    }

    @Override
    public void denied(ReportUploadActivity source, int requestCode) {
        switch (requestCode) {
            case 1001:
                source.requestPermissionDenied_camera();
                break;
            case 1002:
                source.requestPermissionDenied_write_storage();
                break;

        }
    }
}
