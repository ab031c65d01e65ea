/*
 * Builds a one-second countdown stream that emits the remaining seconds and delivers each value on
 * the Android main thread.
 */
package com.elrazo.qpos.presentation.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CountdownUtils {

    /**
     * 每秒发射一次剩余秒数（从 n-1 到 0），共发射 n 次；负数按 0 处理
     */
    public static Observable<Long> countdownSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        final int total = seconds;
        // The first value arrives one second after subscription, and a count of zero means take(0)
        // completes at once with no values.
        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(seconds)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long time) throws Exception {
                        // Interval ticks start at 0, so with a total of 3 the ticks 0, 1 and 2 map
                        // to 2, 1 and 0.
                        return total - (time + 1);
                    }
                });
    }
}
