/*
 * Stand-in for Tencent's IM SDK (not served by any registry here): only what
 * RemoteAssistanceService calls, in process and with no IM cloud. See stubs/ in the README.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

/**
 * Logs a user in when the sig was issued for that user and has not expired. The sig is the one
 * made by the sign server stand-in, "userId:expireAtSeconds:signature"; the signature itself
 * can only be checked by whoever holds the server's key, which this stand-in does not.
 */
public class V2TIMManager {
    public static final int ERR_USER_SIG_INVALID = 70001;

    /**
     * How long the IM cloud takes to answer a login.
     */
    public static final long RESPONSE_DELAY_MS = 500;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        String[] parts = userSig == null ? new String[0] : userSig.split(":");
        boolean valid = parts.length == 3 && parts[0].equals(userID)
                && Long.parseLong(parts[1]) > System.currentTimeMillis() / 1000;
        handler.postDelayed(() -> {
            if (valid) {
                callback.onSuccess();
            } else {
                callback.onError(ERR_USER_SIG_INVALID, "userSig is invalid or expired");
            }
        }, RESPONSE_DELAY_MS);
    }

    public void logout(V2TIMCallback callback) {
        if (callback != null) {
            handler.post(callback::onSuccess);
        }
    }
}
