/*
 * Stand-in for Tencent's LiteAV TRTC SDK, whose AAR is native Android code that cannot load on
 * the JVM host: only what RemoteAssistanceService calls, in process, with no media engine and no
 * cloud. See stubs/ in the README.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers on the main thread as the SDK does. The far side of the room is played here: a staff
 * member joins a few seconds after the room is entered. A test's own call can change what the
 * network, the screen capture, the room and the staff do.
 */
public class TRTCCloud {
    public static final int ERR_SCREEN_CAPTURE_START_FAIL = -1308;
    public static final long STAFF_JOIN_DELAY_MS = 3000;
    /**
     * How long a speed test measures, and how long the cloud takes to answer other calls.
     */
    public static final long SPEED_TEST_DURATION_MS = 1000;
    public static final long RESPONSE_DELAY_MS = 500;

    private static TRTCCloud sInstance;
    private static int sNetworkQuality = TRTCCloudDef.TRTC_QUALITY_Good;
    private static boolean sStaffAvailable = true;
    private static int sScreenCaptureError;
    private static int sEnterRoomError;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private boolean inRoom;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.handler.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }

    /**
     * The quality the speed test measures and, while in a room, reports at once.
     */
    public static synchronized void setNetworkQuality(int quality) {
        sNetworkQuality = quality;
        if (sInstance != null && sInstance.inRoom) {
            TRTCCloud cloud = sInstance;
            cloud.handler.post(() -> cloud.listener.onNetworkQuality(quality));
        }
    }

    public static void setStaffAvailable(boolean available) {
        sStaffAvailable = available;
    }

    /**
     * 0 lets the capture start; any other code is reported through onError.
     */
    public static void setScreenCaptureError(int errCode) {
        sScreenCaptureError = errCode;
    }

    /**
     * 0 lets the room be entered; any other code is reported through onError.
     */
    public static void setEnterRoomError(int errCode) {
        sEnterRoomError = errCode;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void startSpeedTest(TRTCCloudDef.TRTCParams params) {
        int quality = sNetworkQuality;
        handler.postDelayed(() -> listener.onSpeedTest(quality), SPEED_TEST_DURATION_MS);
    }

    public void startScreenCapture() {
        int errCode = sScreenCaptureError;
        handler.postDelayed(() -> {
            if (errCode == 0) {
                listener.onScreenCaptureStarted();
            } else {
                listener.onError(errCode, "screen capture failed to start");
            }
        }, RESPONSE_DELAY_MS);
    }

    /**
     * Does nothing in this stub; the SDK stops the capture and reports onScreenCaptureStopped.
     */
    public void stopScreenCapture() {
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params) {
        int errCode = sEnterRoomError;
        long enterTime = System.currentTimeMillis();
        handler.postDelayed(() -> {
            if (errCode != 0) {
                // A failed entry is reported only through onError here; the SDK passes a negative
                // result to onEnterRoom.
                listener.onError(errCode, "enter room failed");
                return;
            }
            inRoom = true;
            listener.onEnterRoom(System.currentTimeMillis() - enterTime);
            if (sStaffAvailable) {
                handler.postDelayed(() -> listener.onRemoteUserEnterRoom("staff"), STAFF_JOIN_DELAY_MS);
            }
        }, RESPONSE_DELAY_MS);
    }

    /**
     * Unlike the SDK, no onExitRoom callback follows here.
     */
    public void exitRoom() {
        inRoom = false;
        handler.removeCallbacksAndMessages(null);
    }
}
