package com.elrazo.qpos.presentation.utils.cache.adapter;

import com.elrazo.qpos.presentation.utils.cache.RxCache;

import io.a.n;

import java.lang.reflect.Type;

public interface CallAdapter {
    <T> n<Object> adapt(RxCache cache, String key, n<T> call, Type type);
}
