/*
 * Lazily created singleton that supplies an RxJava pass-through function for checking a response's
 * business result code. A value is emitted unchanged unless it is a BaseResponse whose code is not
 * SUCCESS. In that case a ServerException is thrown, RxJava turns it into an error signal, and
 * NetworkExceptionHandler later copies its code and message.
 */
package com.valledor.assistance.network;

import android.content.Context;

import com.valledor.assistance.R;

import io.reactivex.functions.Function;

/**
 * @Description 网络请求响应数据验证处理
 */
public class ResponseResultCodeErrorHandlerImpl {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ResponseResultCodeErrorHandlerImpl instance;

    private ResponseResultCodeErrorHandlerImpl() {
    }

    public static ResponseResultCodeErrorHandlerImpl getInstance() {
        // Outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ResponseResultCodeErrorHandlerImpl.class) {
                if (instance == null) {
                    instance = new ResponseResultCodeErrorHandlerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The Context is captured by the returned function and used later, when a response arrives, to
     * resolve message strings.
     */
    public <T> Function<T, T> getResultCodeErrorHandler(final Context context) {
        return new Function<T, T>() {
            @Override
            public T apply(T t) throws Exception {
                //错误码不为成功时，转换为ServerException抛出，并根据错误码设置错误消息
                if (t instanceof BaseResponse && (((BaseResponse<?>) t).getCode() != (NetworkResponseCode.SUCCESS))) {
                    // Values that are not BaseResponse, and BaseResponse with code 100, skip this
                    // block and are returned as-is.
                    BaseResponse<?> response = (BaseResponse<?>) t;
                    NetworkExceptionHandler.ServerException e = new NetworkExceptionHandler.ServerException();
                    e.code = response.getCode();

                    // Codes 202, 300 and 301 get localized messages. Any other failing code, for
                    // example 205 TOKEN_INVALID, keeps the server's msg text.
                    switch (e.code) {
                        case NetworkResponseCode.PARAM_ERROR: {
                            e.message = context.getString(R.string.network_response_result_code_param_error);
                            break;
                        }
                        case NetworkResponseCode.SYSTEM_BUSY: {
                            e.message = context.getString(R.string.network_response_result_code_system_busy);
                            break;
                        }
                        case NetworkResponseCode.SYSTEM_REFUSE: {
                            e.message = context.getString(R.string.network_response_result_code_system_refuse);
                            break;
                        }
                        default: {
                            e.message = response.getMsg();
                            break;
                        }
                    }

                    throw e;
                }
                return t;
            }
        };
    }
}
