package com.valledor.remoteassistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.trtc.TRTCCloud;
import com.valledor.assistance.service.RemoteAssistanceService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;

import signserver.SignServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private SignServer signServer;
    private ServiceController<RemoteAssistanceService> service;
    private RemoteAssistanceService.RemoteAssistanceBinder binder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signServer = new SignServer(0, 86400);
        signServer.start();
        System.setProperty(RemoteAssistanceService.BASE_URL_PROPERTY, signServer.getBaseUrl());
        // The ring and the running animation repeat forever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ShadowSettings.setCanDrawOverlays(true);
        setNetworkValidated(true);
    }

    @After
    public void tearDown() {
        signServer.stop();
    }

    @Test
    public void launchShowsNotStartedAndStartsSession() {
        MainActivity activity = launch();
        assertEquals(app.getString(R.string.main_remote_assistance_not_start), text(activity, R.id.tv_line_2));
        assertEquals(app.getString(R.string.main_start_remote_assistance), text(activity, R.id.btn_start_or_stop_service));

        List<CharSequence> progress = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.tv_progress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                if (progress.isEmpty() || !progress.get(progress.size() - 1).toString().equals(s.toString())) {
                    progress.add(s.toString());
                }
            }
        });
        clickStart(activity);
        waitUntil(() -> started(activity));

        List<String> expected = new ArrayList<>();
        for (int resId : new int[]{R.string.remote_assistance_request_server_sign, R.string.login_im,
                R.string.connect_good_remote_assistance_server, R.string.ready_to_record_screen,
                R.string.wait_for_staff_to_access, R.string.main_remote_assistance_started}) {
            expected.add(app.getString(resId));
        }
        assertTrue(progress.toString(), progress.toString().endsWith(expected.toString().substring(1)));
        assertEquals(app.getString(R.string.id_is, binder.getRoomId()), text(activity, R.id.tv_line_2));
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Plays Android's part: the service MainActivity starts is created, its binder is what
     * bindService hands back, and the start command carries MainActivity's intent.
     */
    private void clickStart(MainActivity activity) {
        service = Robolectric.buildService(RemoteAssistanceService.class).create();
        binder = (RemoteAssistanceService.RemoteAssistanceBinder) service.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RemoteAssistanceService.class), binder);
        activity.findViewById(R.id.btn_start_or_stop_service).performClick();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && intent.getAction() == null);
        assertNotNull(intent);
        service.withIntent(intent).startCommand(0, 1);
        idle();
    }

    private boolean started(MainActivity activity) {
        return app.getString(R.string.main_remote_assistance_started).equals(text(activity, R.id.tv_progress));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void setNetworkValidated(boolean validated) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper's clock and the sign request's own thread both move on.
     */
    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met", condition.getAsBoolean());
    }
}
