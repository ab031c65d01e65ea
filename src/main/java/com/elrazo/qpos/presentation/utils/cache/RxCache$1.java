package com.elrazo.qpos.presentation.utils.cache;

import com.elrazo.qpos.presentation.utils.cache.adapter.CallAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.lang.reflect.Type;

class RxCache$1 implements ObservableTransformer {
    Type type;
    String key;
    RxCache cache;
    CallAdapter adapter;

    @Override
    public ObservableSource apply(Observable upstream) {
        return adapter.adapt(cache, key, upstream, type);
    }
}
