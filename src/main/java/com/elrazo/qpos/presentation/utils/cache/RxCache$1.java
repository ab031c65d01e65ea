package com.elrazo.qpos.presentation.utils.cache;

import com.elrazo.qpos.presentation.utils.cache.adapter.CallAdapter;

import io.a.n;
import io.a.r;
import io.a.s;

import java.lang.reflect.Type;

class RxCache$1 implements s {
    Type type;
    String key;
    RxCache cache;
    CallAdapter adapter;

    @Override
    public r apply(n upstream) {
        return adapter.adapt(cache, key, upstream, type);
    }
}
