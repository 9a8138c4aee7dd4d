// Stand-in for MPermissions' MPermissions: asks the system for runtime permissions and hands the
// answer to the activity's generated <Activity>$$PermissionProxy (grant or denied).
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class MPermissions {

    private static final String PROXY_SUFFIX = "$$PermissionProxy";

    private MPermissions() {
    }

    /** Permissions already held are not asked for; if all are held, grant is handed on at once. */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            proxyOf(activity).grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Called from the activity's onRequestPermissionsResult. One refusal means denied. An empty
     * result is a request the system cancelled (e.g. while another one was showing): nothing is
     * handed on.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        PermissionProxy<Activity> proxy = proxyOf(activity);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                proxy.denied(activity, requestCode);
                return;
            }
        }
        proxy.grant(activity, requestCode);
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Activity> proxyOf(Activity activity) {
        String name = activity.getClass().getName() + PROXY_SUFFIX;
        try {
            Class<?> type = Class.forName(name, true, activity.getClass().getClassLoader());
            return (PermissionProxy<Activity>) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No permission proxy " + name, e);
        }
    }
}
