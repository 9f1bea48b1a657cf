/*
 * RxJava error-mapping function: it turns any upstream Throwable into an error Observable carrying
 * the ResponseExceptionInfo built by NetworkExceptionHandler, so downstream subscribers get a
 * classified error with a readable message.
 */
package com.valledor.assistance.network;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * @Description 远程协助sdk包含的sdk端网络请求失败处理
 */
public class HttpErrorHandlerFunc<T> implements Function<Throwable, Observable<T>> {

    /**
     * Shared by every instance; handleException keeps no state of its own, so one handler is
     * enough.
     */
    private static final NetworkExceptionHandler handler = new NetworkExceptionHandler();

    private final Context mContext;

    public HttpErrorHandlerFunc(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        // The Context is passed through because the handler looks up its user-facing messages as
        // string resources.
        return Observable.error(handler.handleException(mContext, throwable));
    }
}
