package com.valledor.assistance.utils;

/**
 * @Description 远程协助常量类
 */
public class Consts {

    /**
     * debug TAG
     */
    public static final String TAG = "RemoteAssistance::";

    /**
     * SharedPreferences名
     */
    public static final String SP_NAME = "valledor_assistance_loc_data";
    /**
     * 拼接字符串的间隔符号
     */
    public static final String SEPARATOR = "$$";

    /**
     * sdk名
     */
    public static final String SDK_NAME = "RemoteAssistance";

    /**
     * 激活的v3服务包名
     */
    public static final String SERVICE_PACKAGE = "com.valledor.remoteassistance3";
    /**
     * 激活的v3服务action
     */
    public static final String SERVICE_ACTION = "com.valledor.assistance.service.REMOTE_ASSISTANCE_SERVICE";


    /**
     * 指定远程协助服务状态Notification的id
     */
    public static final int NOTIFICATION_ID_REMOTE_ASSISTANCE_SERVICE_STATUS = 1;
    /**
     * 远程协助service前台服务通知channel id
     */
    public static final String NOTIFICATION_CHANNEL_ID_REMOTE_ASSISTANCE_SERVICE = "1";
    /**
     * 远程协助service前台服务通知channel name
     */
    public static final String NOTIFICATION_CHANNEL_NAME_REMOTE_ASSISTANCE_SERVICE = "Remote Assistance Service Notification Channel";
}
