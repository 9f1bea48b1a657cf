/*
 * Carries the signed login credential that getUserSig returns.
 */
package com.valledor.assistance.bean;

/**
 * 服务器为用户签发的IM/TRTC登录签名
 */
public class ImAuthorization {
    private String userSig;

    public String getUserSig() {
        return userSig;
    }
}
