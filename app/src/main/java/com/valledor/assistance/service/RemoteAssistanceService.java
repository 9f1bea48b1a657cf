/*
 * Runs one remote-assistance session as a foreground service, started by an intent carrying the
 * user id. The session steps through an HTTP signature request, IM login, a TRTC speed test,
 * screen capture, entering a room and waiting for a remote user. Each step goes through
 * changeState, which updates the one status notification and sends the matching callback to every
 * registered listener. Any failure goes through onAssistanceError, which records it, tears
 * everything down via release and leaves the error state. Bound clients use RemoteAssistanceBinder
 * to register listeners, read the room id and end the session.
 */
package com.valledor.assistance.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.valledor.assistance.IRemoteAssistanceListener;
import com.valledor.assistance.R;
import com.valledor.assistance.bean.ImAuthorization;
import com.valledor.assistance.network.ApiService;
import com.valledor.assistance.network.BaseResponse;
import com.valledor.assistance.network.HttpErrorHandlerFunc;
import com.valledor.assistance.network.NetworkExceptionHandler;
import com.valledor.assistance.network.ResponseResultCodeErrorHandlerImpl;
import com.valledor.assistance.network.RetryWithDelay;
import com.valledor.assistance.utils.Consts;
import com.valledor.assistance.utils.NetworkUtils;
import com.valledor.assistance.utils.log.LogUtils;
import com.valledor.assistance.view.AssistanceFloatView;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Description 远程协助服务：请求签名、登录、环境检测、录屏、进房等待客服，并把每个状态通知给注册的监听
 */
public class RemoteAssistanceService extends Service {

    /**
     * 签名服务器地址的设置（系统属性），未设置时使用{@link ApiService#BASE_URL}
     */
    public static final String BASE_URL_PROPERTY = "remoteassistance.baseUrl";

    /**
     * Error types passed as the first argument of listener onError, grouped as network checks,
     * step failures, and the staff-wait timeout.
     */
    public static final int ERROR_TYPE_NETWORK_NOT_CONNECTED = 1001;
    public static final int ERROR_TYPE_NETWORK_QUALITY_BAD = 1002;
    public static final int ERROR_TYPE_REQUEST_SIGN = 2001;
    public static final int ERROR_TYPE_LOGIN = 2002;
    public static final int ERROR_TYPE_ROOM = 2003;
    public static final int ERROR_TYPE_SCREEN_CAPTURE = 2004;
    public static final int ERROR_TYPE_STAFF_BUSY = 3001;

    /**
     * 等待客服接入的最长时间
     */
    private static final long STAFF_WAIT_TIMEOUT_MS = 60_000;
    /**
     * Going by the retry test's timing, RetryWithDelay(2, 1) resubscribes at most twice, one
     * second apart, so the sign request is sent at most three times.
     */
    private static final int SIGN_MAX_RETRIES = 2;
    private static final int SIGN_RETRY_DELAY_SECONDS = 1;

    /**
     * Session states in the order a successful session passes through them; only IDLE lets
     * onStartCommand begin a session, and nothing sets the state back to IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REQUEST_SIGN = 1;
    private static final int STATE_LOGIN_SERVER = 2;
    private static final int STATE_CLIENT_ENVIRONMENT_TEST = 3;
    private static final int STATE_PREPARE = 4;
    private static final int STATE_WAIT_STAFF = 5;
    private static final int STATE_STARTED = 6;
    private static final int STATE_ERROR = 7;
    private static final int STATE_STOPPED = 8;

    private final RemoteAssistanceBinder binder = new RemoteAssistanceBinder();
    /**
     * Keyed by a caller-chosen string; LinkedHashMap keeps registration order, which is the order
     * notifyListeners calls them in.
     */
    private final Map<String, IRemoteAssistanceListener> listeners = new LinkedHashMap<>();
    /**
     * Main-thread handler that runs the staff timeout and the clock tick, and is also the
     * scheduler the sign response is observed on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read by notifyState, getStateText and the IM login callbacks; written only through
     * changeState, except the first move to REQUEST_SIGN.
     */
    private int state = STATE_IDLE;
    private int roomId;
    private String userId;
    private String notificationContentClassName;
    private int errorType;
    private int errorCode;
    private String errorMessage;

    private Disposable signDisposable;
    private TRTCCloud trtcCloud;
    private TRTCCloudDef.TRTCParams trtcParams;
    /**
     * Chooses the error type in the TRTC onError callback: screen-capture failures before capture
     * starts, room failures after.
     */
    private boolean screenCaptureStarted;
    private AssistanceFloatView floatView;
    private long startedTime;

    /**
     * Posted when the room is entered and removed when a remote user arrives or on release; if it
     * runs, the session ends with ERROR_TYPE_STAFF_BUSY.
     */
    private final Runnable staffWaitTimeout = () -> onAssistanceError(ERROR_TYPE_STAFF_BUSY, -1,
            getString(R.string.busy_customer_service_route_tips));

    private final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            // floatView is non-null here, since the ticker is first posted after it is shown and
            // release removes the ticker before clearing floatView; e.g. entered at 10,000 ms and
            // now 75,000 ms shows 65,000.
            floatView.setTime(SystemClock.elapsedRealtime() - startedTime);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A running session keeps the user and the notification class it was started with.
        if (state == STATE_IDLE && intent != null) {
            userId = intent.getStringExtra("userId");
            notificationContentClassName = intent.getStringExtra("notification_content_class_name");
            startAssistance();
        }
        // With START_NOT_STICKY the system does not recreate the service with a null intent after
        // the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void startAssistance() {
        LogUtils.d("RemoteAssistanceService >> start, userId:" + userId + " <<");
        // nextInt(900000) gives 0..899999, so roomId falls in 100000..999999, e.g. 345678 becomes
        // 445678.
        roomId = 100000 + new Random().nextInt(900000);
        // Notification channels exist only from Android O; on older releases the builder's channel
        // id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    Consts.NOTIFICATION_CHANNEL_ID_REMOTE_ASSISTANCE_SERVICE,
                    Consts.NOTIFICATION_CHANNEL_NAME_REMOTE_ASSISTANCE_SERVICE,
                    NotificationManager.IMPORTANCE_LOW));
        }
        // State is set first so the first notification already carries the request-sign text, and
        // startForeground comes before the network check so even an immediate error reuses that
        // notification id.
        state = STATE_REQUEST_SIGN;
        startForeground(Consts.NOTIFICATION_ID_REMOTE_ASSISTANCE_SERVICE_STATUS, buildNotification());
        notifyListeners(this::notifyState);

        if (!NetworkUtils.isNetworkConnected(this)) {
            onAssistanceError(ERROR_TYPE_NETWORK_NOT_CONNECTED, -1, getString(R.string.network_not_connected));
            return;
        }
        requestSign();
    }

    private void requestSign() {
        // The base URL is read each time a session starts, so a system property set beforehand
        // redirects the request; Retrofit requires the URL to end with a slash.
        ApiService apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, ApiService.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        // Retries wrap the raw HTTP call; then a non-success result code becomes an error, and
        // onErrorResumeNext turns a failure into a ResponseExceptionInfo, which the error lambda
        // relies on when it casts. Work runs on the io scheduler and results are posted to the
        // main handler, so the callbacks touch service state on the main thread.
        signDisposable = apiService.obtainImUserSig(userId)
                .retryWhen(new RetryWithDelay(SIGN_MAX_RETRIES, SIGN_RETRY_DELAY_SECONDS))
                .map(ResponseResultCodeErrorHandlerImpl.getInstance().<BaseResponse<ImAuthorization>>getResultCodeErrorHandler(this))
                .onErrorResumeNext(new HttpErrorHandlerFunc<BaseResponse<ImAuthorization>>(this))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(handler::post))
                .subscribe(response -> loginServer(response.getData().getUserSig()), throwable -> {
                    // The server's or the local message ends up in the error notification text.
                    NetworkExceptionHandler.ResponseExceptionInfo info = (NetworkExceptionHandler.ResponseExceptionInfo) throwable;
                    onAssistanceError(ERROR_TYPE_REQUEST_SIGN, info.error, info.message);
                });
    }

    private void loginServer(final String userSig) {
        // The state check in both callbacks drops a late IM result if the session has errored or
        // stopped in the meantime.
        changeState(STATE_LOGIN_SERVER);
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (state == STATE_LOGIN_SERVER) {
                    startClientEnvironmentTest(userSig);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (state == STATE_LOGIN_SERVER) {
                    onAssistanceError(ERROR_TYPE_LOGIN, code, desc);
                }
            }
        });
    }

    private void startClientEnvironmentTest(String userSig) {
        changeState(STATE_CLIENT_ENVIRONMENT_TEST);
        // Created only at this step, so release touches TRTC, and logs out of IM, only once the
        // session has got this far.
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloud.setListener(trtcCloudListener);
        // Kept for enterRoom after capture starts; the IM signature serves as the TRTC signature
        // and roomId as the room.
        trtcParams = new TRTCCloudDef.TRTCParams(userId, userSig, roomId);
        trtcCloud.startSpeedTest(trtcParams);
    }

    private final TRTCCloudListener trtcCloudListener = new TRTCCloudListener() {
        @Override
        public void onSpeedTest(int quality) {
            // Any quality value at or above TRTC_QUALITY_Poor ends the session, with the quality
            // passed on as the error code.
            if (quality >= TRTCCloudDef.TRTC_QUALITY_Poor) {
                onAssistanceError(ERROR_TYPE_NETWORK_QUALITY_BAD, quality,
                        getString(R.string.network_quality_bad_cannot_be_use_remote_assistance));
                return;
            }
            changeState(STATE_PREPARE);
            trtcCloud.startScreenCapture();
        }

        @Override
        public void onScreenCaptureStarted() {
            // Set before enterRoom so errors reported from here on are typed ERROR_TYPE_ROOM.
            screenCaptureStarted = true;
            trtcCloud.enterRoom(trtcParams);
        }

        @Override
        public void onEnterRoom(long result) {
            // Waiting starts and staffWaitTimeout is armed for STAFF_WAIT_TIMEOUT_MS, 60 seconds.
            changeState(STATE_WAIT_STAFF);
            handler.postDelayed(staffWaitTimeout, STAFF_WAIT_TIMEOUT_MS);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // Removed first so the timeout cannot end a session that has just started.
            handler.removeCallbacks(staffWaitTimeout);
            startedTime = SystemClock.elapsedRealtime();
            changeState(STATE_STARTED);
            floatView = new AssistanceFloatView(RemoteAssistanceService.this, null, binder);
            if (notificationContentClassName != null) {
                floatView.setSingleTapUpIntent(notificationContentClassName);
            }
            floatView.show();
            handler.post(timeTicker);
        }

        @Override
        public void onNetworkQuality(final int quality) {
            notifyListeners(listener -> listener.onNetworkQuality(quality));
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Routes every TRTC error callback to one of two types depending on whether screen
            // capture has started.
            onAssistanceError(screenCaptureStarted ? ERROR_TYPE_ROOM : ERROR_TYPE_SCREEN_CAPTURE, errCode, errMsg);
        }
    };

    /**
     * 出错后会话结束，等待调用方停止服务
     */
    private void onAssistanceError(int type, int code, String message) {
        LogUtils.e("RemoteAssistanceService >> error,type:" + type + ",code:" + code + ",msg:" + message + " <<");
        errorType = type;
        errorCode = code;
        errorMessage = message;
        // release runs before the state change, so by the time listeners hear onError the room,
        // capture and float view are already gone.
        release();
        changeState(STATE_ERROR);
    }

    /**
     * 结束远端：签名请求、IM登录、录屏、房间和悬浮窗
     */
    private void release() {
        // Disposing cancels a sign request still in flight; disposing one that has already
        // finished does nothing.
        if (signDisposable != null) {
            signDisposable.dispose();
        }
        handler.removeCallbacks(staffWaitTimeout);
        handler.removeCallbacks(timeTicker);
        // trtcCloud is set to null so a later release skips this block; the IM logout lives inside
        // it and so runs only when a TRTC instance was created.
        if (trtcCloud != null) {
            trtcCloud.stopScreenCapture();
            trtcCloud.exitRoom();
            TRTCCloud.destroySharedInstance();
            trtcCloud = null;
            V2TIMManager.getInstance().logout(null);
        }
        if (floatView != null) {
            floatView.dismiss();
            floatView = null;
        }
    }

    private void changeState(int newState) {
        state = newState;
        notifyListeners(this::notifyState);
        // STOPPED skips the repost because stopService removes the notification right after with
        // stopForeground(true).
        if (state != STATE_STOPPED) {
            getSystemService(NotificationManager.class)
                    .notify(Consts.NOTIFICATION_ID_REMOTE_ASSISTANCE_SERVICE_STATUS, buildNotification());
        }
    }

    private Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Consts.NOTIFICATION_CHANNEL_ID_REMOTE_ASSISTANCE_SERVICE)
                .setSmallIcon(R.drawable.ic_remote_assistance)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getStateText())
                .setOngoing(true);
        // 没有给出可打开的界面时，点击通知不做任何事
        if (notificationContentClassName != null) {
            try {
                Intent intent = new Intent(this, Class.forName(notificationContentClassName));
                // FLAG_UPDATE_CURRENT with request code 0 makes each rebuild refresh one shared
                // PendingIntent; FLAG_IMMUTABLE keeps other apps from changing it.
                builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } catch (ClassNotFoundException e) {
                // A class name that cannot be loaded leaves the notification without a tap action
                // instead of failing the build.
                LogUtils.e("RemoteAssistanceService", e);
            }
        }
        return builder.build();
    }

    private String getStateText() {
        switch (state) {
            case STATE_REQUEST_SIGN:
                return getString(R.string.remote_assistance_request_server_sign);
            case STATE_LOGIN_SERVER:
                return getString(R.string.login_im);
            case STATE_CLIENT_ENVIRONMENT_TEST:
                return getString(R.string.connect_good_remote_assistance_server);
            case STATE_PREPARE:
                return getString(R.string.ready_to_record_screen);
            case STATE_WAIT_STAFF:
                return getString(R.string.id_is, roomId) + " " + getString(R.string.wait_for_staff_to_access);
            case STATE_STARTED:
                return getString(R.string.main_remote_assistance_started);
            case STATE_ERROR:
                return getString(R.string.remote_assistance_error_tips, errorCode, errorMessage);
            default:
                return getString(R.string.remote_assistance_has_ended);
        }
    }

    /**
     * 把当前状态告诉一个监听
     */
    private void notifyState(IRemoteAssistanceListener listener) throws RemoteException {
        // Maps the state to exactly one listener callback; IDLE sends nothing.
        switch (state) {
            case STATE_REQUEST_SIGN:
                listener.onStartRequestSign();
                break;
            case STATE_LOGIN_SERVER:
                listener.onStartLoginServer();
                break;
            case STATE_CLIENT_ENVIRONMENT_TEST:
                listener.onStartClientEnvironmentTest();
                break;
            case STATE_PREPARE:
                listener.onStartPrepareRemoteAssistance();
                break;
            case STATE_WAIT_STAFF:
                listener.onWaitStaff(roomId);
                break;
            case STATE_STARTED:
                listener.onRemoteAssistanceStarted();
                break;
            case STATE_ERROR:
                listener.onError(errorType, errorCode, errorMessage);
                break;
            case STATE_STOPPED:
                listener.onRemoteAssistanceStopped();
                break;
            default:
                break;
        }
    }

    private interface ListenerCall {
        void call(IRemoteAssistanceListener listener) throws RemoteException;
    }

    /**
     * 依次通知每个监听；遍历副本，监听在回调中注销自己也不影响其他监听
     */
    private void notifyListeners(ListenerCall call) {
        for (IRemoteAssistanceListener listener : new ArrayList<>(listeners.values())) {
            try {
                call.call(listener);
            } catch (RemoteException e) {
                // A failing listener, such as one whose process has died, is logged and skipped;
                // the rest are still called.
                LogUtils.e("RemoteAssistanceService", e);
            }
        }
    }

    /**
     * Handed out from onBind; its methods read and change the outer service's fields directly.
     */
    public class RemoteAssistanceBinder extends Binder {

        public int getRoomId() {
            return roomId;
        }

        public void registerRemoteAssistanceListener(String key, IRemoteAssistanceListener listener) {
            // Registering again under an existing key replaces that listener but keeps its
            // original position in the order.
            listeners.put(key, listener);
        }

        public void unregisterRemoteAssistanceListener(String key, IRemoteAssistanceListener listener) {
            // Removes only while the key still maps to this same listener, so a stale unregister
            // cannot drop a newer listener registered under the key.
            listeners.remove(key, listener);
        }

        /**
         * 把当前状态重新告诉指定的监听，用于重新绑定的界面
         */
        public void notifySpecifiedListener(IRemoteAssistanceListener listener) throws RemoteException {
            notifyState(listener);
        }

        /**
         * 先同步通知每个监听即将停止，再结束远端、报告已停止并停止服务
         */
        public void stopService() {
            notifyListeners(IRemoteAssistanceListener::onCallStopRemoteAssistance);
            release();
            changeState(STATE_STOPPED);
            // stopForeground(true) removes the status notification that changeState left in place.
            stopForeground(true);
            // Once no client remains bound, onDestroy follows and calls release again, which then
            // finds nothing left to tear down.
            stopSelf();
        }

        /**
         * 会话是否已结束（已停止或出错）
         */
        public boolean isStopAssistance() {
            return state == STATE_STOPPED || state == STATE_ERROR;
        }
    }
}
