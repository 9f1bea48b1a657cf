/*
 * Stand-in for Tencent's IM SDK (not served by any registry here): only what
 * RemoteAssistanceService calls. See stubs/ in the README.
 */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
