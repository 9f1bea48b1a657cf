/*
 * retryWhen handler that resubscribes to a failed Observable after a fixed delay until a retry
 * budget is used up. Each error emitted by the error stream bumps a counter held on this instance.
 * Once the counter passes maxRetries, the original error is re-emitted and ends the chain.
 */
package com.valledor.assistance.network;

import com.valledor.assistance.utils.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int maxRetries; // 最大重试次数
    private final int retryDelay; // 每次重试间隔
    private final TimeUnit retryTimeUnit; // 时间单位
    /**
     * Never reset, so the budget covers every error this instance sees. A new instance starts from
     * zero.
     */
    private int retryCount; // 当前已重试次数

    public RetryWithDelay(int maxRetries, int retryDelay) {
        // Delay is in seconds by default, so new RetryWithDelay(3, 2) waits 2 seconds between
        // attempts.
        this(maxRetries, retryDelay, TimeUnit.SECONDS);
    }

    public RetryWithDelay(int maxRetries, int retryDelay, TimeUnit timeUnit) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.retryTimeUnit = timeUnit;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> objectObservable) throws Exception {

        return objectObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                //这里设置所有异常都进行重试，retryCount表示当前已经重试过的次数
                if (++retryCount <= maxRetries) {
                    LogUtils.d("Observable get error, it will try after " + retryDelay + " second, retry count " + retryCount);
                    // The timer's single emission tells retryWhen to resubscribe to the source
                    // after the delay.
                    return Observable.timer(retryDelay, retryTimeUnit);
                }
                return Observable.error(throwable);
            }
        });
    }
}
