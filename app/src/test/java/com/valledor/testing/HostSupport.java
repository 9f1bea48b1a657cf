package com.valledor.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valledor.assistance.R;
import com.valledor.assistance.service.RemoteAssistanceService;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import signserver.SignServer;

/**
 * What the tests need of Robolectric in Android's place: the network, the main looper, overlays.
 */
public final class HostSupport {
    private HostSupport() {
    }

    /**
     * A sign server stand-in that the app is pointed at, a validated network, overlay permission,
     * frames only as the clock moves (the ring and the running animation repeat forever) and, as
     * on a device, no disconnect reported on unbind.
     */
    public static SignServer startHost(Application app, long sigExpireSeconds) throws IOException {
        // Port 0 takes a free port, so the base URL differs from one start to the next.
        SignServer signServer = new SignServer(0, sigExpireSeconds);
        signServer.start();
        // Points the app at this server through a system property.
        System.setProperty(RemoteAssistanceService.BASE_URL_PROPERTY, signServer.getBaseUrl());
        ShadowChoreographer.setPaused(true);
        ShadowSettings.setCanDrawOverlays(true);
        setNetworkValidated(app, true);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return signServer;
    }

    public static void setNetworkValidated(Context context, boolean validated) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A fresh capabilities object has no VALIDATED, so false reports a network that is up but
        // not validated.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /**
     * Lets one frame pass too: a pending layout holds back the handler's messages until it runs.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Lets the main looper's clock and the sign request's own thread both move on.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 1000 rounds: up to 100 s of looper clock and at least 10 s of real time,
        // the sleep being for the request thread.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more so that a condition met in the last round still passes.
        assertTrue("condition not met", condition.getAsBoolean());
    }

    /**
     * The assistance overlay that the service put up, or null.
     */
    public static View overlay(Service service) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            // The overlay is told apart by its tv_time view; the first window holding one is
            // returned.
            if (view.findViewById(R.id.tv_time) != null) {
                return view;
            }
        }
        return null;
    }

    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (10, 10) in view coordinates, with the up 50 ms after the down, make a
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
