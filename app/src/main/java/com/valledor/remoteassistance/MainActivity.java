/*
 * Shows one start/stop button for a remote assistance session run by RemoteAssistanceService, and
 * reflects the session's progress in an AssistanceAnimView. On creation it binds to the service if
 * it is already running, and asks for the overlay permission; refusing that permission closes the
 * activity. Starting a session first launches the foreground ScreenCaptureService, then starts the
 * assistance service with a persistent user id if it is not running, then binds. Once connected,
 * it registers an AIDL listener whose callbacks drive the started flag, the button label, the ID
 * and progress text, and the animations. Errors open a dialog whose confirm button stops the
 * session. The binder field and the started flag are the state shared by these paths.
 */
package com.valledor.remoteassistance;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.valledor.assistance.IRemoteAssistanceListener;
import com.valledor.assistance.service.RemoteAssistanceService;
import com.valledor.assistance.utils.Consts;
import com.valledor.assistance.utils.NetworkUtils;
import com.valledor.assistance.utils.SharedPreferencesUtils;
import com.valledor.assistance.utils.log.LogUtils;
import com.valledor.remoteassistance.utils.ToastUtils;
import com.valledor.uiwidgets.dialog.DefaultTitleDialog;
import com.valledor.uiwidgets.view.AssistanceAnimView;

import java.util.List;
import java.util.UUID;

public class MainActivity extends BaseActivity {
    /**
     * These codes only need to differ from one another; onActivityResult switches on them to
     * decide whether a refused permission or a cancelled request finishes the activity.
     */
    private static final int ACTIVITY_REQUEST_CODE_FLOAT_OVERLAY_PERMISSION = 18;  // * 悬浮窗权限
    private static final int ACTIVITY_REQUEST_CODE_CAPTURE_PERMISSION = 19;  // * 录屏权限
    private static final int ACTIVITY_REQUEST_CODE_SCREEN_CAPTURE = 20;
    private Button btnStartOrStop;
    private AssistanceAnimView assistanceAnimView;
    // 网络质量
    private int remoteAssistanceNetworkQuality = 2;
    /**
     * Set in onServiceConnected; the stop path, the unbind in onCallStopRemoteAssistance and
     * onDestroy each set it back to null.
     */
    private RemoteAssistanceService.RemoteAssistanceBinder remoteAssistanceBinder;
    // 是否开始或正在开启远程协助
    private boolean isAssistanceStartedOrStarting = false;
    /**
     * The same connection object is passed to every bindService and unbindService call here,
     * because Android matches an unbind to its bind by this object.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d("MainActivity >> bindService--onServiceConnected <<");
            // The session is marked as started before the binder is stored, so the button switches
            // to its end label and the ID line shows the room id from the binder.
            updateAssistanceStartStatusAndButtonUi(true);
            remoteAssistanceBinder = (RemoteAssistanceService.RemoteAssistanceBinder) service;
            showStartingAnimation();
            updateServiceState(getString(R.string.id_is, remoteAssistanceBinder.getRoomId()));
            updateStartProgress(R.string.remote_assistance_loading);
            try {
                // The listener is keyed by this class's name; onServiceDisconnected uses the same
                // key, and onDestroy uses getClass().getName(), which gives the same name for this
                // class, so the keys must stay identical.
                remoteAssistanceBinder.registerRemoteAssistanceListener(MainActivity.class.getName(), remoteAssistanceListener);
                remoteAssistanceBinder.notifySpecifiedListener(remoteAssistanceListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d("MainActivity >> bindService--onServiceDisconnected <<");
            remoteAssistanceBinder.unregisterRemoteAssistanceListener(MainActivity.class.getName(), remoteAssistanceListener);
        }
    };
    /**
     * Each setup stage callback forces the started state to true before writing its stage message
     * to the progress line. The UI therefore shows a running session even if this listener is
     * attached partway through one. onWaitStaff also rewrites the ID line with the room id it
     * receives.
     */
    private final IRemoteAssistanceListener.Stub remoteAssistanceListener = new IRemoteAssistanceListener.Stub() {
        @Override
        public void onStartRequestSign() {
            LogUtils.d("MainActivity >> onStartRequestSign <<");
            updateAssistanceStartStatusAndButtonUi(true);
            updateStartProgress(R.string.remote_assistance_request_server_sign);
        }

        @Override
        public void onStartLoginServer() {
            LogUtils.d("MainActivity >> onStartLoginServer <<");
            updateAssistanceStartStatusAndButtonUi(true);
            updateStartProgress(R.string.login_im);
        }

        @Override
        public void onStartClientEnvironmentTest() {
            LogUtils.d("MainActivity >> onStartClientEnvironmentTest <<");
            updateAssistanceStartStatusAndButtonUi(true);
            updateStartProgress(R.string.connect_good_remote_assistance_server);
        }

        @Override
        public void onStartPrepareRemoteAssistance() {
            LogUtils.d("MainActivity >> onStartPrepareRemoteAssistance <<");
            updateAssistanceStartStatusAndButtonUi(true);
            updateStartProgress(R.string.ready_to_record_screen);
        }

        @Override
        public void onWaitStaff(int roomId) {
            LogUtils.d("MainActivity >> onWaitStaff, roomId:" + roomId + " <<");
            updateAssistanceStartStatusAndButtonUi(true);
            updateServiceState(getString(R.string.id_is, roomId));
            updateStartProgress(R.string.wait_for_staff_to_access);
        }

        @Override
        public void onRemoteAssistanceStarted() {
            LogUtils.d("MainActivity >> onRemoteAssistanceStarted <<");
            updateAssistanceStartStatusAndButtonUi(true);
            updateStartProgress(R.string.main_remote_assistance_started);
            showRunningAnimation();
        }

        @Override
        public void onCallStopRemoteAssistance() {
            LogUtils.d("MainActivity >> onCallStopRemoteAssistance <<");
            // Skips unbinding once the activity is finishing or destroyed, because onDestroy does
            // its own unbind at that point. Otherwise the binder goes with the binding, so onDestroy
            // does not unbind a second time.
            if (remoteAssistanceBinder != null && !isFinishing() && !isDestroyed()) {
                unbindService(serviceConnection);
                remoteAssistanceBinder = null;
            }
        }

        @Override
        public void onRemoteAssistanceStopped() {
            LogUtils.d("MainActivity >> onRemoteAssistanceStopped <<");
            // Setting the state to false resets the button to its start label, puts the
            // not-started text on the ID line and stops the assistance animation, before the ended
            // message is written.
            updateAssistanceStartStatusAndButtonUi(false);
            updateStartProgress(R.string.remote_assistance_has_ended);
        }

        @Override
        public void onError(int type, int errorCode, final String errorMessage) {
            LogUtils.e("MainActivity >> Remote Assistance Error,type:" + type + ",code:" + errorCode + ",msg:" + errorMessage + " <<");
            String errorTips;
            switch (type) {
                case RemoteAssistanceService.ERROR_TYPE_NETWORK_NOT_CONNECTED: // 网络未连接
                    errorTips = getString(R.string.network_not_connected);
                    break;
                case RemoteAssistanceService.ERROR_TYPE_NETWORK_QUALITY_BAD: // 网络质量差
                    errorTips = getString(R.string.network_quality_bad_cannot_be_use_remote_assistance);
                    break;
                case RemoteAssistanceService.ERROR_TYPE_REQUEST_SIGN: // 请求签名失败
                    errorTips = getString(R.string.remote_assistance_request_server_sign_failed);
                    break;
                case RemoteAssistanceService.ERROR_TYPE_LOGIN:
                case RemoteAssistanceService.ERROR_TYPE_ROOM:
                    errorTips = getString(R.string.remote_assistance_error_tips, errorCode, errorMessage);
                    break;
                case RemoteAssistanceService.ERROR_TYPE_SCREEN_CAPTURE: // 录屏错误
                    // Only -1308 gets the dedicated screen-capture message; any other code for
                    // this type shows the generic code and message text.
                    if (errorCode == -1308) {
                        errorTips = getString(R.string.start_screen_capture_failure);
                    } else {
                        errorTips = getString(R.string.remote_assistance_error_tips, errorCode, errorMessage);
                    }
                    break;
                case RemoteAssistanceService.ERROR_TYPE_STAFF_BUSY: // 客服繁忙
                    errorTips = getString(R.string.busy_customer_service_route_tips);
                    break;
                default:
                    errorTips = getString(R.string.remote_assistance_error_tips, -1, getString(R.string.unknown_error));
                    break;
            }

            // The dialog needs a live window, so an error that arrives after finish or destroy is
            // only logged.
            if (!isFinishing() && !isDestroyed()) {
                showErrorMessage(errorTips);
            }
        }

        @Override
        public void onNetworkQuality(int quality) {
            // The previous value is kept before it is overwritten, so the toast fires only on a
            // change into 3. For example, reports of 2, 3, 3 give one toast, and 3, 2, 3 give two.
            final int old = remoteAssistanceNetworkQuality;
            remoteAssistanceNetworkQuality = quality;

            // 3 表示网络质量差
            if (remoteAssistanceNetworkQuality == 3 && old != 3) {
                ToastUtils.show(R.string.network_quality_bad);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run first, because checkAndHandleIsSupportRemoteAssistance and the
        // connection callbacks use the button and animation view it looks up.
        initView();
        initStatus();
        checkAndHandleIsSupportRemoteAssistance();
    }

    private void initView() {
        btnStartOrStop = findViewById(R.id.btn_start_or_stop_service);
        assistanceAnimView = findViewById(R.id.assistance_anim_view);
        // While a session is started or starting, a click stops it. Otherwise a click starts one
        // only if NetworkUtils reports a connection; when offline it shows a toast and does
        // nothing else.
        btnStartOrStop.setOnClickListener(v -> {
            if (isAssistanceStartedOrStarting) {
                stopRemoteAssistanceService();
            } else {
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.show(R.string.network_not_connected);
                    return;
                }

                startRemoteAssistanceService();
            }
        });
    }

    private void initStatus() {
        // When the activity opens while the assistance service is running, it binds without
        // starting the service, so onServiceConnected and the listener restore the session's UI.
        final boolean isServiceAlive = isServiceAlive(this, RemoteAssistanceService.class.getName());
        if (isServiceAlive) {
            final Intent intent = new Intent(getApplicationContext(), RemoteAssistanceService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE); // 绑定服务
        }
    }

    /**
     * check is support remote assistance.
     * {@link Build.VERSION_CODES#LOLLIPOP}
     */
    private void checkAndHandleIsSupportRemoteAssistance() {
        // Below Lollipop the button is disabled and shows the not-supported text, but the overlay
        // permission request below still runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            btnStartOrStop.setEnabled(false);
            btnStartOrStop.setText(R.string.temporary_not_support);
        }
        requestFloatViewPermission();
    }


    private void startRemoteAssistanceService() {

        // 启动屏幕录制前台服务
        Intent screenCaptureIntent = new Intent(this, ScreenCaptureService.class);
        // From Android O a service started this way must call startForeground soon after starting,
        // which ScreenCaptureService does in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(screenCaptureIntent);
        } else {
            startService(screenCaptureIntent);
        }

        final Intent intent = new Intent(Consts.SERVICE_ACTION);
        // Android rejects implicit service intents from Lollipop on, so the action intent is
        // limited to one package.
        intent.setPackage(Consts.SERVICE_PACKAGE);
        final boolean isServiceAlive = isServiceAlive(this, RemoteAssistanceService.class.getName());
        // The user id and the notification class name are only sent when the service is not yet
        // running; if it is running, the same intent is used just to bind. Starting before binding
        // keeps the service alive after this activity unbinds, because a service created only by
        // BIND_AUTO_CREATE stops once its last client unbinds.
        if (!isServiceAlive) {
            intent.putExtra("userId", obtainAndGenerateUserId());
            intent.putExtra("notification_content_class_name", getClass().getName());
            startService(intent);// 先开服务，再绑定
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE); // 绑定服务
    }

    private void stopRemoteAssistanceService() {
        // Stops the session through the binder only if one is connected, but the capture
        // foreground service is stopped either way.
        if (remoteAssistanceBinder != null) {
            remoteAssistanceBinder.stopService();
            remoteAssistanceBinder = null;
        }

        stopService(new Intent(this, ScreenCaptureService.class));
    }

    /**
     * obtain user id,generate user id on first get time.
     * @return userId
     */
    private String obtainAndGenerateUserId() {
        // The id is made once: a random UUID with its four dashes removed, giving 32 hex
        // characters, saved under "userid". Later calls return the stored value, and a null or
        // empty stored value counts as missing.
        String id = SharedPreferencesUtils.getInstance().getString("userid");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.getInstance().save("userid", id);
        }
        return id;
    }

    /**
     * {@link Build.VERSION_CODES#M}
     */
    private void requestFloatViewPermission() {
        // Before Marshmallow, overlay permission comes from the manifest. From Marshmallow on,
        // this opens the system settings page for this package and checks the outcome in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_FLOAT_OVERLAY_PERMISSION);
            }
        }
    }

    private void requestCapturePermission() {
        // 判断是否大于5.0 ---> 录屏最低适配5.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // 1.获取权限，生成Intent
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent intent = manager.createScreenCaptureIntent();
        // 2.跳转请求，其中的Intent是由MediaProjectionManager提供
        // 3.系统中启动的Activity回调：在onActivityResult函数中接收用户的授权。
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAPTURE_PERMISSION);
    }

    /**
     * Unlike requestCapturePermission, this has no version check, so it must only be called on
     * Lollipop or later, where MediaProjectionManager exists.
     */
    private void requestScreenCapturePermission() {
        // 1.获取权限，生成Intent
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent intent = manager.createScreenCaptureIntent();
        // 2.跳转请求，其中的Intent是由MediaProjectionManager提供
        // 3.系统中启动的Activity回调：在onActivityResult函数中接收用户的授权。
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_SCREEN_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_FLOAT_OVERLAY_PERMISSION:
                // The overlay settings page never returns RESULT_OK, so the permission itself is
                // checked.
                if (!Settings.canDrawOverlays(this)) {
                    finish();
                }
                break;
            case ACTIVITY_REQUEST_CODE_CAPTURE_PERMISSION:
                // For both capture requests, any result other than RESULT_OK, including a cancel
                // by the user, closes the activity.
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            case ACTIVITY_REQUEST_CODE_SCREEN_CAPTURE:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断某个服务是否开启
     * @param context  上下文对象
     * @param serviceName 服务的完整类名 Class.getName()
     * @return true 代表正在运行，false 代表服务没有正在运行
     */
    private boolean isServiceAlive(Context context, String serviceName) {
        // Scans every running service that ActivityManager reports and matches by class name
        // alone, not by package. The loop keeps going after a match, so the result is simply
        // whether any entry matched.
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : runningService) {
            if (serviceName.equals(service.service.getClassName())) {
                isWork = true;
            }
        }
        return isWork;
    }

    private void updateAssistanceStartStatusAndButtonUi(boolean start) {
        // Returns early when the state is unchanged, so the many callbacks that pass true again do
        // not reset the button and ID text. For example, onWaitStaff after onServiceConnected only
        // changes the lines it writes itself.
        if (isAssistanceStartedOrStarting == start) {
            return;
        }

        isAssistanceStartedOrStarting = start;
        if (isAssistanceStartedOrStarting) {
            btnStartOrStop.setText(R.string.dialog_remote_assistance_status_btn_end);
            updateServiceState(R.string.main_remote_assistance_started);
        } else {
            btnStartOrStop.setText(R.string.main_start_remote_assistance);
            updateServiceState(R.string.main_remote_assistance_not_start);
            assistanceAnimView.setAssistanceAnimating(false);
        }

        // Any state change hides the progress text; showStartingAnimation makes it visible again
        // when a connection is made.
        assistanceAnimView.setProgressTextVisible(false);
    }

    private void showStartingAnimation() {
        assistanceAnimView.setProgressTextVisible(true);
        assistanceAnimView.setRingProgressVisible(true);
        assistanceAnimView.setRingProgressAnimating(true);
    }

    private void showRunningAnimation() {
        // Swaps the ring progress used during setup for the assistance animation once the session
        // has started.
        assistanceAnimView.setAssistanceAnimating(true);
        assistanceAnimView.setRingProgressVisible(false);
        assistanceAnimView.setRingProgressAnimating(false);
    }


    private void updateServiceState(String text) {
        assistanceAnimView.setTextLine2(text);
    }

    private void updateServiceState(int resId) {
        assistanceAnimView.setTextLine2(resId);
    }

    private void updateStartProgress(int resId) {
        assistanceAnimView.setProgressText(resId);
    }

    private void showErrorMessage(String msg) {
        // The dialog has no cancel button. Confirming dismisses it and, if a session is still
        // marked started or starting, stops that session.
        DefaultTitleDialog.builder()
                .content(msg)
                .cancelButtonState(View.GONE)
                .confirmClickListener((v, dialog) -> {
                    dialog.dismiss();
                    if (isAssistanceStartedOrStarting) {
                        stopRemoteAssistanceService();
                    }
                })
                .build(this)
                .show();
    }

    @Override
    protected void onDestroy() {
        if (remoteAssistanceBinder != null) {
            // 先注销监听，再停止服务或解绑
            remoteAssistanceBinder.unregisterRemoteAssistanceListener(getClass().getName(), remoteAssistanceListener);
            // The session is stopped only when the binder's isStopAssistance returns true.
            // Otherwise the activity just unbinds, and the service, which was started and not only
            // bound, keeps running.
            if (remoteAssistanceBinder.isStopAssistance()) {
                stopRemoteAssistanceService();
            }
            unbindService(serviceConnection);
            remoteAssistanceBinder = null;
        }

        super.onDestroy();
    }
}
