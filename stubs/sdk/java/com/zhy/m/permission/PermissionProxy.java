// Stand-in for MPermissions' PermissionProxy: implemented by the generated
// <Activity>$$PermissionProxy classes, which route a request code to the annotated methods.
package com.zhy.m.permission;

public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);
}
