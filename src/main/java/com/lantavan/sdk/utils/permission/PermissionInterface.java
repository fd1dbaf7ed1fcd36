/*
 * Contract that supplies a permission request code and permission list, and receives the success
 * or failure outcome of the request.
 */
package com.lantavan.sdk.utils.permission;

public interface PermissionInterface {

    /**
     * 必须重写且返回一个PermissionsRequestCode
     * @return
     */
    int getPermissionsRequestCode();

    /**
     * 必须重写且返回你的权限
     * @return
     */
    String[] getPermissions();

    /**
     * 请求权限成功
     */
    void requestPermissionsSuccess();

    /**
     * 请求权限失败
     */
    void requestPermissionsFail();

}
