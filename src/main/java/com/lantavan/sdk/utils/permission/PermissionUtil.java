/*
 * Wraps Android runtime permission checks and requests so callers work on any API level: below
 * Android M (API 23) permissions count as granted, so checks pass and requests do nothing.
 */
package com.lantavan.sdk.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * 动态权限申请工具类
 *
 */
public class PermissionUtil {

    /**
     * 判断权限是否存在
     */
    public static boolean hasPermission(Context context, String permission) {
        // The short-circuit keeps checkSelfPermission, which exists only from API 23, from running
        // on older devices.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限兼容低版本
     *
     * @param permissions 权限列表
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }


    /**找出被拒绝的权限
    *
    */
    public static String[] getDeniedPermissions(Context context, String[] permissions){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> reqPermissions = new ArrayList<String>();
            for(String perm : permissions){
                if(!(context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED)) {
                    reqPermissions.add(perm);
                }
            }

            // Returns null rather than an empty array when every permission is granted, so callers
            // must check for null.
            if(reqPermissions.size() <= 0) return null;

            return reqPermissions.toArray(new String[reqPermissions.size()]);
        }

        return null;
    }

}
