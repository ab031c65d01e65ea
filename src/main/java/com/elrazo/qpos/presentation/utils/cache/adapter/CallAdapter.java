/*
 * Declares the hook CacheTransformer calls to turn an upstream Observable, together with a cache,
 * a key and a result Type, into the Observable that the chain continues with.
 */
package com.elrazo.qpos.presentation.utils.cache.adapter;

import com.elrazo.qpos.presentation.utils.cache.RxCache;

import io.reactivex.Observable;

import java.lang.reflect.Type;

public interface CallAdapter {
    <T> Observable<Object> adapt(RxCache cache, String key, Observable<T> call, Type type);
}
