/*
 * Pins down the network layer's error handling under Robolectric, where string resources resolve.
 * It checks which code and message HttpErrorHandlerFunc assigns to each kind of failure, how the
 * result-code check passes or rejects a BaseResponse, and how RetryWithDelay spaces its
 * resubscriptions on a virtual clock.
 */
package com.valledor.assistance.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valledor.assistance.R;

import io.reactivex.Observable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Function;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorHandlingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachKindOfFailureMapsToItsCodeAndMessage() throws Exception {
        // An HttpException, here for status 503, maps to code 1 with the generic network message.
        assertMapped(new HttpException(Response.error(503, ResponseBody.create("", null))), 1, R.string.network_error);
        NetworkExceptionHandler.ServerException server = new NetworkExceptionHandler.ServerException();
        // A ServerException keeps its own code and message rather than a mapped one.
        server.code = 205;
        server.message = "token invalid";
        assertMapped(server, 205, "token invalid");
        assertMapped(new JsonParseException("bad"), 2, R.string.network_parse_error);
        // ConnectException is itself a SocketException, yet it must map to 3 and not to the socket
        // case asserted below.
        assertMapped(new ConnectException(), 3, R.string.network_connection_failed);
        assertMapped(new SSLException("bad"), 4, R.string.network_certificate_validation_failed);
        assertMapped(new ConnectTimeoutException(), 5, R.string.network_connection_timeout);
        // Both timeout kinds share code 5 and the timeout text, while a plain SocketException
        // shares code 5 with a different message.
        assertMapped(new SocketTimeoutException(), 5, R.string.network_connection_timeout);
        assertMapped(new SocketException(), 5, R.string.network_socket_error);
        CompositeException composite = new CompositeException(new IOException("a"), new IOException("b"));
        assertMapped(composite, 6, composite.getMessage());
        // Anything unrecognized maps to -1 with the unknown-error text.
        assertMapped(new IllegalStateException(), -1, R.string.unknown_error);
    }

    @Test
    public void resultCodeOtherThanSuccessThrowsWithLocalTextOrTheServersMessage() throws Exception {
        Function<Object, Object> check = ResponseResultCodeErrorHandlerImpl.getInstance().getResultCodeErrorHandler(context);
        Object success = response(100);
        // Code 100 is success: the same response object is returned unchanged.
        assertSame(success, check.apply(success));
        assertSame("not a response", check.apply("not a response"));
        assertServerException(check, 202, context.getString(R.string.network_response_result_code_param_error));
        assertServerException(check, 300, context.getString(R.string.network_response_result_code_system_busy));
        assertServerException(check, 301, context.getString(R.string.network_response_result_code_system_refuse));
        // 201 has no local text, so the server's msg, built by response() as "server says 201", is
        // used.
        assertServerException(check, 201, "server says 201");
    }

    @Test
    public void retryResubscribesUpToItsCountThenPassesTheLastErrorOn() {
        TestScheduler scheduler = new TestScheduler();
        // The computation scheduler is replaced so the retry delays run on the TestScheduler's
        // virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(ignored -> scheduler);
        try {
            int[] attempts = {0};
            // defer builds a new error on each subscription, so every attempt increments the
            // counter and carries its own message.
            TestObserver<Object> observer = Observable.defer(() -> Observable.error(new IOException("attempt " + ++attempts[0])))
                    .retryWhen(new RetryWithDelay(3, 2))
                    .test();
            // Attempts fire at 0, 2 and 4 seconds, so after 5 seconds three have run and the
            // fourth is pending.
            scheduler.advanceTimeBy(5, TimeUnit.SECONDS);
            assertEquals(3, attempts[0]);
            observer.assertNotTerminated();
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
            // At 6 seconds the third retry runs; 3 retries plus the first attempt make 4, and its
            // error is the one passed downstream.
            assertEquals(4, attempts[0]);
            observer.assertErrorMessage("attempt 4");
        } finally {
            RxJavaPlugins.reset();
        }
    }

    private void assertMapped(Throwable failure, int error, int messageRes) throws Exception {
        assertMapped(failure, error, context.getString(messageRes));
    }

    private void assertMapped(Throwable failure, int error, String message) throws Exception {
        // The handler returns an Observable that fails with a ResponseExceptionInfo carrying the
        // original throwable.
        TestObserver<Object> observer = new HttpErrorHandlerFunc<>(context).apply(failure).test();
        NetworkExceptionHandler.ResponseExceptionInfo info = (NetworkExceptionHandler.ResponseExceptionInfo) observer.errors().get(0);
        assertSame(failure, info.throwable);
        assertEquals(error, info.error);
        assertEquals(message, info.message);
    }

    private static void assertServerException(Function<Object, Object> check, int code, String message) {
        try {
            check.apply(response(code));
            // An AssertionError is an Error, not an Exception, so neither catch below swallows it.
            throw new AssertionError("no exception for " + code);
        } catch (NetworkExceptionHandler.ServerException e) {
            assertEquals(code, e.code);
            assertEquals(message, e.message);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static BaseResponse<?> response(int code) {
        // A raw BaseResponse parsed from JSON, with msg "server says <code>" for the fallback
        // case.
        return new Gson().fromJson("{\"code\":" + code + ",\"msg\":\"server says " + code + "\"}", BaseResponse.class);
    }
}
