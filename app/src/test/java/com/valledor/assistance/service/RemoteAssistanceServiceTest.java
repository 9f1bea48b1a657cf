/*
 * Drives RemoteAssistanceService directly under Robolectric, with a sign server started through
 * HostSupport before each test and stopped after it. Each test builds the service with a userId
 * extra and gets its binder by calling onBind. It registers a RecordingListener and only then
 * sends the start command, so the listener is in place before the first callback.
 * RecordingListener turns each callback into a short string in its events list, so the tests can
 * compare whole sequences, and waitUntil polls until the asynchronous steps reach a given event.
 * The tests cover the normal state order, replay of the current state to a late listener, the
 * error path for an empty user id, the order of steps on stop, and overlay taps.
 */
package com.valledor.assistance.service;

import static com.valledor.testing.HostSupport.overlay;
import static com.valledor.testing.HostSupport.startHost;
import static com.valledor.testing.HostSupport.tap;
import static com.valledor.testing.HostSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valledor.assistance.IRemoteAssistanceListener;
import com.valledor.assistance.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import signserver.SignServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteAssistanceServiceTest {
    private Application app;
    private SignServer signServer;
    /**
     * Rebuilt by start in each test; the binder is the object the tests call as a client would.
     */
    private ServiceController<RemoteAssistanceService> service;
    private RemoteAssistanceService.RemoteAssistanceBinder binder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The sign requests made by the service go to this server; the later tests in
        // MainActivityTest show that stopping it makes signing fail.
        signServer = startHost(app, 86400);
    }

    @After
    public void tearDown() {
        signServer.stop();
    }

    @Test
    public void sessionRunsStatesInOrderAndReplaysCurrentState() throws Exception {
        RecordingListener first = new RecordingListener();
        start("user1", first);
        // Read right after start; it is the same id the service later passes to onWaitStaff, so
        // the expected sequence can embed it.
        int roomId = binder.getRoomId();
        // Straight after the start command only requestSign has arrived; the later states come
        // asynchronously, hence the waitUntil that follows.
        assertEquals(Arrays.asList("requestSign"), first.events);
        waitUntil(() -> first.events.contains("started"));
        assertEquals(Arrays.asList("requestSign", "login", "environmentTest", "prepare", "waitStaff " + roomId, "started"),
                first.events);

        // Registering alone gives the late listener nothing; notifySpecifiedListener then replays
        // just the current state, started, and not the earlier steps.
        RecordingListener late = new RecordingListener();
        binder.registerRemoteAssistanceListener("late", late);
        binder.notifySpecifiedListener(late);
        assertEquals(Arrays.asList("started"), late.events);
        assertFalse(binder.isStopAssistance());
    }

    @Test
    public void signFailureEndsSessionWithMappedCodeAndMessage() throws Exception {
        RecordingListener listener = new RecordingListener();
        // An empty user id makes signing fail, and the session ends without reaching login.
        start("", listener);
        waitUntil(() -> binder.isStopAssistance());
        // The service reports this failure as type 2001, code 202 and the param-error string from
        // resources.
        String error = "error 2001 202 " + app.getString(R.string.network_response_result_code_param_error);
        assertEquals(Arrays.asList("requestSign", error), listener.events);

        RecordingListener late = new RecordingListener();
        binder.notifySpecifiedListener(late);
        // After a failure the state replayed to a new listener is the error itself.
        assertEquals(Arrays.asList(error), late.events);
        // The session has ended, yet the service has not called stopSelf on its own.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void stopTellsListenersFirstThenEndsEverythingBeforeReturning() {
        RecordingListener listener = new RecordingListener();
        List<Boolean> overlayAtCallStop = new ArrayList<>();
        // onCallStop runs before callStop is recorded, so this captures whether the overlay still
        // exists when listeners are told a stop is coming.
        listener.onCallStop = () -> overlayAtCallStop.add(overlay(service.get()) != null);
        start("user1", listener);
        waitUntil(() -> listener.events.contains("started"));

        // No waitUntil follows, so the whole stop, listener calls included, must be done by the
        // time stopService returns.
        binder.stopService();
        // Indices 6 and 7 come right after the six start events, so callStop and stopped are the
        // next two events with nothing between them.
        assertEquals(Arrays.asList("callStop", "stopped"), listener.events.subList(6, 8));
        assertEquals(Arrays.asList(true), overlayAtCallStop);
        assertNull(overlay(service.get()));
        assertTrue(binder.isStopAssistance());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void overlayTapWithoutActivityClassStopsSession() {
        RecordingListener listener = new RecordingListener();
        start("user1", listener);
        waitUntil(() -> listener.events.contains("started"));

        // This service was started directly rather than from MainActivity, and tapping its overlay
        // ends the session synchronously instead of opening an activity.
        tap(overlay(service.get()));
        assertTrue(listener.events.contains("stopped"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private void start(String userId, RecordingListener listener) {
        // create runs only onCreate; the start command is sent separately after the listener is
        // registered, so no early callback is lost.
        service = Robolectric.buildService(RemoteAssistanceService.class,
                new Intent(app, RemoteAssistanceService.class).putExtra("userId", userId)).create();
        // The cast relies on onBind returning RemoteAssistanceBinder; no client binding takes
        // place.
        binder = (RemoteAssistanceService.RemoteAssistanceBinder) service.get().onBind(null);
        binder.registerRemoteAssistanceListener("test", listener);
        // The arguments are the onStartCommand flags, 0, and start id, 1.
        service.startCommand(0, 1);
    }

    /**
     * Extends the AIDL Stub, so the service gets it in the same form as a listener from a client.
     */
    private static class RecordingListener extends IRemoteAssistanceListener.Stub {
        final List<String> events = new ArrayList<>();
        /**
         * Run by onCallStopRemoteAssistance before it records callStop; does nothing unless a test
         * replaces it.
         */
        Runnable onCallStop = () -> {};

        public void onStartRequestSign() {
            events.add("requestSign");
        }

        public void onStartLoginServer() {
            events.add("login");
        }

        public void onStartClientEnvironmentTest() {
            events.add("environmentTest");
        }

        public void onStartPrepareRemoteAssistance() {
            events.add("prepare");
        }

        public void onWaitStaff(int roomId) {
            events.add("waitStaff " + roomId);
        }

        public void onRemoteAssistanceStarted() {
            events.add("started");
        }

        public void onCallStopRemoteAssistance() {
            onCallStop.run();
            events.add("callStop");
        }

        public void onRemoteAssistanceStopped() {
            events.add("stopped");
        }

        public void onError(int type, int errorCode, String errorMessage) {
            events.add("error " + type + " " + errorCode + " " + errorMessage);
        }

        public void onNetworkQuality(int quality) {
            events.add("quality " + quality);
        }
    }
}
