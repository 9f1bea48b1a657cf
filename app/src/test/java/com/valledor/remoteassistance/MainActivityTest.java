/*
 * Exercises MainActivity together with RemoteAssistanceService under Robolectric: launching,
 * starting and stopping a session, the overlay permission request, the notification, the floating
 * overlay, rebinding after the activity is recreated, and each error dialog. clickStart takes the
 * place of the system: it creates the service, makes its binder what bindService returns, clicks
 * start, then feeds the intent MainActivity started into startCommand. A sign server from
 * HostSupport runs for each test. The static TRTCCloud settings that tests change are reset in
 * tearDown. Progress is read from the activity's text views, with waitUntil polling until the
 * asynchronous steps show the expected text.
 */
package com.valledor.remoteassistance;

import static com.valledor.testing.HostSupport.idle;
import static com.valledor.testing.HostSupport.overlay;
import static com.valledor.testing.HostSupport.setNetworkValidated;
import static com.valledor.testing.HostSupport.startHost;
import static com.valledor.testing.HostSupport.tap;
import static com.valledor.testing.HostSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.valledor.assistance.IRemoteAssistanceListener;
import com.valledor.assistance.service.RemoteAssistanceService;
import com.valledor.assistance.utils.Consts;
import com.valledor.assistance.utils.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import signserver.SignServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private SignServer signServer;
    private ActivityController<MainActivity> controller;
    private ServiceController<RemoteAssistanceService> service;
    private RemoteAssistanceService.RemoteAssistanceBinder binder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signServer = startHost(app, 86400);
    }

    @After
    public void tearDown() {
        signServer.stop();
        // These TRTCCloud settings are static and would carry into the next test, so they go back
        // to good quality, no screen capture or enter-room error, and staff available.
        TRTCCloud.setNetworkQuality(TRTCCloudDef.TRTC_QUALITY_Good);
        TRTCCloud.setScreenCaptureError(0);
        TRTCCloud.setEnterRoomError(0);
        TRTCCloud.setStaffAvailable(true);
    }

    /**
     * The overlay settings page always answers RESULT_CANCELED; only the permission tells.
     */
    @Test
    public void overlayPermissionPageFinishesOnlyWhenRefused() {
        // Without the permission, launching sends the user to the overlay settings page.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launch();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_CANCELED, null);
        // Still refused on return, so the activity finishes.
        assertTrue(activity.isFinishing());

        activity = launch();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Granted before the result arrives, so the same canceled result now leaves the activity
        // open.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineStartOnlyShowsToast() {
        // With the network not validated, the start click stops at a toast and no service is
        // started.
        setNetworkValidated(app, false);
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_start_or_stop_service).performClick();
        assertEquals(app.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void firstStartMakesUserIdAndLaterStartsReuseIt() {
        // Removing the stored id makes MainActivity create a new one on the first start.
        SharedPreferencesUtils.getInstance().remove("userid");
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_start_or_stop_service).performClick();
        String first = nextAssistanceIntent().getStringExtra("userId");
        // The new id is 32 lowercase hex characters, and it is saved under userid.
        assertTrue(first, first.matches("[0-9a-f]{32}"));
        assertEquals(first, SharedPreferencesUtils.getInstance().getString("userid"));

        // Nothing has bound yet, so the button starts again.
        activity.findViewById(R.id.btn_start_or_stop_service).performClick();
        assertEquals(first, nextAssistanceIntent().getStringExtra("userId"));
    }

    @Test
    public void launchShowsNotStartedAndStartsSession() {
        MainActivity activity = launch();
        // Before any session, the second line and the button show the not-started texts.
        assertEquals(app.getString(R.string.main_remote_assistance_not_start), text(activity, R.id.tv_line_2));
        assertEquals(app.getString(R.string.main_start_remote_assistance), text(activity, R.id.btn_start_or_stop_service));

        List<String> progress = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.tv_progress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                if (progress.isEmpty() || !progress.get(progress.size() - 1).equals(s.toString())) {
                    progress.add(s.toString());
                }
            }
        });
        clickStart(activity, null);
        waitUntil(() -> started(activity));

        List<String> expected = new ArrayList<>();
        for (int resId : new int[]{R.string.remote_assistance_request_server_sign, R.string.login_im,
                R.string.connect_good_remote_assistance_server, R.string.ready_to_record_screen,
                R.string.wait_for_staff_to_access, R.string.main_remote_assistance_started}) {
            expected.add(app.getString(resId));
        }
        // Only the last six entries are compared, so any text shown before the first step is left
        // out of the check.
        assertEquals(expected, progress.subList(progress.size() - expected.size(), progress.size()));
        // Once started, the second line shows the binder's room id through the id_is format.
        assertEquals(app.getString(R.string.id_is, binder.getRoomId()), text(activity, R.id.tv_line_2));
        // In the started state the outer circle is shown and the ring progress is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_outer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ring_progress_view).getVisibility());
    }

    @Test
    public void sessionShowsTickingOverlayNotificationAndBadQualityToastOnce() {
        MainActivity activity = launch();
        clickStart(activity, null);
        waitUntil(() -> started(activity));

        // The status notification reads started, and its content intent targets MainActivity.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(Consts.NOTIFICATION_ID_REMOTE_ASSISTANCE_SERVICE_STATUS);
        assertEquals(app.getString(R.string.main_remote_assistance_started),
                shadowOf(notification).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        TextView time = overlay(service.get()).findViewById(R.id.tv_time);
        String before = time.getText().toString();
        // After three seconds of main-looper time the overlay's time text has changed, so the
        // overlay updates itself on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, time.getText().toString());

        TRTCCloud.setNetworkQuality(TRTCCloudDef.TRTC_QUALITY_Poor);
        idle();
        // Two poor reports, each run by idle, show the bad-quality toast only once; a count of 1
        // also shows that no other toast appeared during the session.
        TRTCCloud.setNetworkQuality(TRTCCloudDef.TRTC_QUALITY_Poor);
        idle();
        assertEquals(app.getString(R.string.network_quality_bad), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // For a service started from MainActivity, tapping the overlay opens MainActivity.
        tap(overlay(service.get()));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopEndsSessionRemovesOverlayAndStopsBothServices() {
        MainActivity activity = launch();
        clickStart(activity, null);
        waitUntil(() -> started(activity));
        assertNotNull(overlay(service.get()));

        // While a session runs, the same button stops it.
        activity.findViewById(R.id.btn_start_or_stop_service).performClick();
        waitUntil(() -> app.getString(R.string.remote_assistance_has_ended).equals(text(activity, R.id.tv_progress)));
        assertEquals(app.getString(R.string.main_remote_assistance_not_start), text(activity, R.id.tv_line_2));
        assertEquals(app.getString(R.string.main_start_remote_assistance), text(activity, R.id.btn_start_or_stop_service));
        assertEquals(null, overlay(service.get()));
        // The assistance service stops itself, and ScreenCaptureService is stopped as well.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(ScreenCaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void reopenedActivityRebindsAndGetsCurrentState() {
        MainActivity activity = launch();
        clickStart(activity, null);
        waitUntil(() -> started(activity));
        // Destroying the activity leaves the session running.
        controller.destroy();
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // ActivityManager is made to report the assistance service as running; the reopened
        // activity then binds to the binder clickStart registered and shows started without a new
        // click.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RemoteAssistanceService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        MainActivity reopened = launch();
        waitUntil(() -> started(reopened));
        assertEquals(app.getString(R.string.id_is, binder.getRoomId()), text(reopened, R.id.tv_line_2));
        assertEquals(app.getString(R.string.dialog_remote_assistance_status_btn_end), text(reopened, R.id.btn_start_or_stop_service));
    }

    @Test
    public void eachErrorShowsItsDialogAndConfirmEndsSession() throws Exception {
        // Each call sets up one cause, launches a new activity and checks the dialog text. Here
        // the network is dropped after the click, so the start gets past its own network check and
        // the session fails later; offline before the click only gives a toast.
        assertErrorDialog(() -> {}, () -> setNetworkValidated(app, false), app.getString(R.string.network_not_connected));
        setNetworkValidated(app, true);
        // Poor quality set before start makes the session fail with the cannot-be-used text.
        assertErrorDialog(() -> TRTCCloud.setNetworkQuality(TRTCCloudDef.TRTC_QUALITY_Poor), null,
                app.getString(R.string.network_quality_bad_cannot_be_use_remote_assistance));
        TRTCCloud.setNetworkQuality(TRTCCloudDef.TRTC_QUALITY_Good);
        // Stopping the sign server gives the sign-failed text; the next line starts a new server
        // for the cases that follow.
        assertErrorDialog(signServer::stop, null, app.getString(R.string.remote_assistance_request_server_sign_failed));
        // A server started with 0 in place of 86400 leads to error 70001 with the message below,
        // shown through remote_assistance_error_tips.
        signServer = startHost(app, 0);
        assertErrorDialog(() -> {}, null, app.getString(R.string.remote_assistance_error_tips, 70001, "userSig is invalid or expired"));
        signServer.stop();
        signServer = startHost(app, 86400);
        // Code -1308 has its own message, while -1309 gets the generic text with its code and
        // message.
        assertErrorDialog(() -> TRTCCloud.setScreenCaptureError(-1308), null, app.getString(R.string.start_screen_capture_failure));
        assertErrorDialog(() -> TRTCCloud.setScreenCaptureError(-1309), null,
                app.getString(R.string.remote_assistance_error_tips, -1309, "screen capture failed to start"));
        TRTCCloud.setScreenCaptureError(0);
        assertErrorDialog(() -> TRTCCloud.setEnterRoomError(-100), null,
                app.getString(R.string.remote_assistance_error_tips, -100, "enter room failed"));
        TRTCCloud.setEnterRoomError(0);
        // With no staff available, the busy-route text is shown.
        assertErrorDialog(() -> TRTCCloud.setStaffAvailable(false), null, app.getString(R.string.busy_customer_service_route_tips));
    }

    @Test
    public void unknownErrorTypeShowsUnknownErrorText() throws Exception {
        MainActivity activity = launch();
        // Reflection reaches the activity's listener field so it can be fed error type 9999, which
        // the activity does not handle.
        Field field = MainActivity.class.getDeclaredField("remoteAssistanceListener");
        field.setAccessible(true);
        ((IRemoteAssistanceListener) field.get(activity)).onError(9999, 5, "message");
        // The unhandled type is shown with code -1 and the unknown_error text, not the 5 and
        // message that were passed in.
        assertEquals(app.getString(R.string.remote_assistance_error_tips, -1, app.getString(R.string.unknown_error)),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    private void assertErrorDialog(Runnable arrange, Runnable afterClick, String expected) {
        // arrange runs before launch; afterClick runs between the click and the start command.
        arrange.run();
        MainActivity activity = launch();
        // Kept so that waitUntil waits for a new dialog, not one left over from an earlier case.
        android.app.Dialog previous = ShadowDialog.getLatestDialog();
        clickStart(activity, afterClick);
        waitUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(expected, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The session has already stopped by the time the dialog shows.
        assertTrue(binder.isStopAssistance());

        // Confirm ends things: the progress reads ended, the dialog closes and the service stops
        // itself.
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> app.getString(R.string.remote_assistance_has_ended).equals(text(activity, R.id.tv_progress)));
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private MainActivity launch() {
        // setup takes the activity through create, start and resume to visible; idle then runs any
        // work posted on the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private Intent nextAssistanceIntent() {
        Intent intent;
        // Skips started services whose action is not SERVICE_ACTION until the assistance intent
        // turns up; null means the queue ran out, and the assert fails.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !Consts.SERVICE_ACTION.equals(intent.getAction()));
        assertNotNull(intent);
        return intent;
    }

    /**
     * Plays Android's part: the service MainActivity starts is created, its binder is what
     * bindService hands back, and the start command carries MainActivity's intent.
     */
    private void clickStart(MainActivity activity, Runnable afterClick) {
        // A new service for each click, since tests call clickStart once for each new activity.
        service = Robolectric.buildService(RemoteAssistanceService.class).create();
        binder = (RemoteAssistanceService.RemoteAssistanceBinder) service.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RemoteAssistanceService.class), binder);
        activity.findViewById(R.id.btn_start_or_stop_service).performClick();
        if (afterClick != null) {
            afterClick.run();
        }
        // The intent MainActivity passed to startService, userId extra included, becomes the start
        // command.
        service.withIntent(nextAssistanceIntent()).startCommand(0, 1);
        idle();
    }

    private boolean started(MainActivity activity) {
        // Started means the progress view shows the started text.
        return app.getString(R.string.main_remote_assistance_started).equals(text(activity, R.id.tv_progress));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
