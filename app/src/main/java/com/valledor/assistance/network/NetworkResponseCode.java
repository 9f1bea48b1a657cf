/*
 * Integer result codes found in BaseResponse. Only SUCCESS (100) passes
 * ResponseResultCodeErrorHandlerImpl, and PARAM_ERROR, SYSTEM_BUSY and SYSTEM_REFUSE get local
 * messages there.
 */
package com.valledor.assistance.network;

public class NetworkResponseCode {

    /**
     * 成功
     */
    public static final int SUCCESS = 100;
    /**
     * 设备不存在
     */
    public static final int DEVICE_NO_FOUND = 200;
    /**
     * 未登录
     */
    public static final int NOT_LOGGED_IN = 201;
    /**
     * 参数错误
     */
    public static final int PARAM_ERROR = 202;
    /**
     * token无效
     */
    public static final int TOKEN_INVALID = 205;
    /**
     * 系统繁忙
     */
    public static final int SYSTEM_BUSY = 300;
    /**
     * 系统拒绝
     */
    public static final int SYSTEM_REFUSE = 301;
}
