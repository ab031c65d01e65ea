package com.elrazo.qpos.presentation.utils.bluetooth.filter;

import io.a.d.p;

public class Filters {

    public static <T> p<T> inArray(final T... values) {
        return new p<T>() {
            @Override
            public boolean a(T t) {
                for (T value : values) {
                    if (value.equals(t)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
