/*
 * Stand-in for Tencent's LiteAV TRTC SDK, whose AAR is native Android code that cannot load on
 * the JVM host: only what RemoteAssistanceService uses. See stubs/ in the README.
 */
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_QUALITY_Excellent = 1;
    public static final int TRTC_QUALITY_Good = 2;
    public static final int TRTC_QUALITY_Poor = 3;

    public static class TRTCParams {
        public String userId;
        public String userSig;
        public int roomId;

        public TRTCParams(String userId, String userSig, int roomId) {
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
        }
    }
}
