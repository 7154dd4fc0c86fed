/*
 * Works out which Bluetooth-related runtime permissions are still missing on the running Android
 * version, requests them from a Fragment, and records in private SharedPreferences that a request
 * was actually made. isPermanentlyDenied combines that flag with the system's rationale answer, so
 * a permission that was never asked for is not mistaken for one the user blocked.
 * openAppPermissionSettings is the fallback when the dialog can no longer be shown. Callers go
 * through requestBluetoothPermissions before relying on isPermanentlyDenied, and handle the result
 * under BT_PERMISSION_REQUEST_CODE.
 */
package com.quarania.fingerttest.fragments.finger.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 经典蓝牙联机权限工具：按系统版本集中处理权限申请、永久拒绝判断和设置页跳转。
 */
public class BluetoothPermissionUtil {

    /**
     * Request code passed to Fragment.requestPermissions; the host's permission-result callback
     * must match on this value to recognise the answer.
     */
    public static final int BT_PERMISSION_REQUEST_CODE = 1001;
    private static final String PREF_NAME = "bluetooth_permission_state";
    /**
     * Boolean set once a real request is issued; no shown code ever clears it.
     */
    private static final String KEY_HAS_REQUESTED = "has_requested";

    /**
     * 判断经典蓝牙所需权限是否已经全部授予。
     */
    public static boolean hasBluetoothPermissions(Context context) {
        // True exactly when the version-specific check below finds nothing missing.
        return getMissingBluetoothPermissions(context).length == 0;
    }

    /**
     * 返回当前系统版本需要补齐的蓝牙权限。
     */
    public static String[] getMissingBluetoothPermissions(Context context) {
        List<String> missingPermissions = new ArrayList<>();

        // On API 31 and above, the three Bluetooth runtime permissions are checked one by one;
        // below that, only fine location is checked. For example, on API 30 with location granted
        // the result is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Array order follows the checks above: scan, connect, advertise.
        return missingPermissions.toArray(new String[0]);
    }

    /**
     * 向系统发出权限申请并记录本地状态，用于后续区分首次拒绝和永久拒绝。
     */
    public static void requestBluetoothPermissions(Fragment fragment) {
        String[] missingPermissions = getMissingBluetoothPermissions(fragment.requireContext());
        // Returning before the flag is written means the flag records only requests that really
        // reach the system dialog.
        if (missingPermissions.length == 0) {
            return;
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the flag is readable by the time the result arrives.
        fragment.requireContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_HAS_REQUESTED, true)
                .apply();
        // The fragment form of requestPermissions routes the answer to that fragment's
        // onRequestPermissionsResult, not the activity's.
        fragment.requestPermissions(missingPermissions, BT_PERMISSION_REQUEST_CODE);
    }

    /**
     * 判断是否曾经真正触发过系统权限弹窗，避免把从未申请过误判成“已在设置中禁用”。
     */
    public static boolean wasBluetoothPermissionRequested(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_HAS_REQUESTED, false);
    }

    /**
     * 当前权限若未全部授予，且系统明确返回“不应显示理由”，则视为用户已经选择“禁止且不再询问”。
     */
    public static boolean isPermanentlyDenied(Activity activity) {
        // Before any request, shouldShowRequestPermissionRationale also returns false, which would
        // look like a permanent denial; the stored flag rules that case out.
        if (!wasBluetoothPermissionRequested(activity)) {
            return false;
        }
        String[] missingPermissions = getMissingBluetoothPermissions(activity);
        for (String permission : missingPermissions) {
            // One missing permission without a rationale is enough to return true; with nothing
            // missing the loop is skipped and the result is false.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转到本应用的系统权限设置页，帮助用户手动重新开启权限。
     */
    public static void openAppPermissionSettings(Context context) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is
        // why the application context is paired with that flag.
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's own details page.
        intent.setData(Uri.parse("package:" + appContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
