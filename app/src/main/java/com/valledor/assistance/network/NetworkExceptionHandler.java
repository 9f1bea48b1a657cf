/*
 * Classifies a failed network call into a ResponseExceptionInfo that holds an integer category
 * code and a user-facing message. handleException checks the throwable's type in a fixed order:
 * Retrofit HTTP errors, ServerException, JSON and parse errors, connection, SSL, timeout and
 * socket errors, then RxJava composite errors, with anything else treated as unknown.
 * ServerException is the carrier for business-level failures that
 * ResponseResultCodeErrorHandlerImpl throws when BaseResponse reports a non-success code. For
 * those, the server code and message are copied through unchanged rather than mapped to an ERROR
 * constant. Most other branches read their message from string resources, so a Context is
 * required.
 */
package com.valledor.assistance.network;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.valledor.assistance.R;

import io.reactivex.exceptions.CompositeException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * @Description 远程协助sdk包含的sdk端网络请求失败处理
 */
public class NetworkExceptionHandler {

    /**
     * 没有通过身份验证
     */
    private static final int UNAUTHORIZED = 401;
    /**
     * 被禁止
     */
    private static final int FORBIDDEN = 403;
    /**
     * 未找到
     */
    private static final int NOT_FOUND = 404;
    /**
     * 请求超时
     */
    private static final int REQUEST_TIMEOUT = 408;
    /**
     * 内部错误
     */
    private static final int INTERNAL_SERVER_ERROR = 500;
    /**
     * 网关错误
     */
    private static final int BAD_GATEWAY = 502;
    /**
     * 服务不可用
     */
    private static final int SERVICE_UNAVAILABLE = 503;
    /**
     * 网关超时
     */
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Always returns a new ResponseExceptionInfo and never throws itself. The original throwable
     * is kept in its throwable field, and callers read the public error and message fields.
     */
    public Throwable handleException(Context context, Throwable throwable) {
        ResponseExceptionInfo exceptionInfo;
        // Every HTTP status, whether it is one of the listed constants or falls to default, ends
        // up with error HTTP_ERROR (1) and the same network_error message.
        if (throwable instanceof HttpException) {             //HTTP错误
            HttpException e = (HttpException) throwable;
            exceptionInfo = new ResponseExceptionInfo(throwable, ERROR.HTTP_ERROR);
            switch (e.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    exceptionInfo.message = context.getString(R.string.network_error);
                    break;
            }
        } else if (throwable instanceof ServerException) {    //服务器返回的错误
            // Here error holds the server's own result code, such as 300, instead of an ERROR
            // constant, and the message is whatever ResponseResultCodeErrorHandlerImpl put on the
            // exception.
            ServerException resultException = (ServerException) throwable;
            exceptionInfo = new ResponseExceptionInfo(throwable, resultException.code);
            exceptionInfo.message = resultException.message;
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException
                || throwable instanceof MalformedJsonException) {  //解析错误
            exceptionInfo = new ResponseExceptionInfo(throwable, ERROR.PARSE_ERROR);
            exceptionInfo.message = context.getString(R.string.network_parse_error);
        } else if (throwable instanceof ConnectException) {  //网络错误
            exceptionInfo = new ResponseExceptionInfo(throwable, ERROR.NETWORK_ERROR);
            exceptionInfo.message = context.getString(R.string.network_connection_failed);
        } else if (throwable instanceof SSLException) {      //证书出错
            exceptionInfo = new ResponseExceptionInfo(throwable, ERROR.SSL_ERROR);
            exceptionInfo.message = context.getString(R.string.network_certificate_validation_failed);
        } else if (throwable instanceof ConnectTimeoutException
                || throwable instanceof SocketTimeoutException) {   //连接超时
            exceptionInfo = new ResponseExceptionInfo(throwable, ERROR.TIMEOUT_ERROR);
            exceptionInfo.message = context.getString(R.string.network_connection_timeout);
        } else if (throwable instanceof SocketException) {
            exceptionInfo = new ResponseExceptionInfo(throwable, ERROR.TIMEOUT_ERROR);
            exceptionInfo.message = context.getString(R.string.network_socket_error);
        } else if (throwable instanceof CompositeException) {
            exceptionInfo = new ResponseExceptionInfo(throwable, ERROR.MULTIPLE_ERROR);
            exceptionInfo.message = throwable.getMessage();
        } else {
            // Fallback for any type not matched above: code UNKNOWN (-1) and the unknown_error
            // string.
            exceptionInfo = new ResponseExceptionInfo(throwable, ERROR.UNKNOWN);
            exceptionInfo.message = context.getString(R.string.unknown_error);
        }
        return exceptionInfo;
    }

    /**
     * 约定异常
     */
    private static class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = -1;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 2;
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 3;
        /**
         * 证书错误
         */
        public static final int SSL_ERROR = 4;
        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = 5;
        /**
         * HTTP错误
         */
        public static final int HTTP_ERROR = 1;
        /**
         * 复合错误
         */
        public static final int MULTIPLE_ERROR = 6;
    }

    /**
     * 返回错误码对象
     */
    public static class ResponseExceptionInfo extends Throwable {
        /**
         * The throwable that was classified. It is stored here and not passed to Throwable's
         * constructor as the cause.
         */
        public Throwable throwable;
        /**
         * 错误码{@link ERROR}
         */
        public int error;
        /**
         * 错误消息详情
         */
        public String message;

        /**
         * message is left null here and assigned by handleException right after construction.
         */
        public ResponseExceptionInfo(Throwable throwable, int error) {
            this.throwable = throwable;
            this.error = error;
        }

        /**
         * The output shows only the error code and message, for example ResponseException{error=2,
         * message='...'} for a parse failure.
         */
        @Override
        public String toString() {
            return "ResponseException{" +
                    "error=" + error +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    /**
     * 约定的服务器返回异常
     */
    public static class ServerException extends Exception {
        /**
         * Set by ResponseResultCodeErrorHandlerImpl from BaseResponse.getCode() and read back by
         * handleException.
         */
        public int code;
        public String message;
    }
}
