/*
 * Stand-in for Tencent's LiteAV TRTC SDK, whose AAR is native Android code that cannot load on
 * the JVM host: only the callbacks RemoteAssistanceService listens to. See stubs/ in the README.
 */
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg) {
    }

    public void onSpeedTest(int quality) {
    }

    public void onScreenCaptureStarted() {
    }

    public void onEnterRoom(long result) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    /**
     * The SDK's callback takes TRTCQuality objects for the local and remote users, not an int.
     */
    public void onNetworkQuality(int quality) {
    }
}
