/*
 * Callbacks for a permission request's outcome, with or without the permission names.
 */
package com.quarania.fingerttest.adview;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onGranted(List<String> grantedPermission);

    void onDenied(List<String> deniedPermission);
}
