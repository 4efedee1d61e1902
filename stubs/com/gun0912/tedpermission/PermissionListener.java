/*
 * Stand-in for the TedPermission library (com.gun0912.tedpermission), written for this project.
 * It is not the real library: it only has what this app uses.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
