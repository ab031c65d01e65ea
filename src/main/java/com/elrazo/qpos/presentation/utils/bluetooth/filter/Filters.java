/*
 * Builds an RxJava Predicate that passes an item only when it equals one of a fixed set of values,
 * for operators such as filter.
 */
package com.elrazo.qpos.presentation.utils.bluetooth.filter;

import io.reactivex.functions.Predicate;

public class Filters {

    public static <T> Predicate<T> inArray(final T... values) {
        return new Predicate<T>() {
            @Override
            public boolean test(T t) {
                for (T value : values) {
                    // equals is called on each stored value, so a null in values throws
                    // NullPointerException while a null item just fails; with no values every item
                    // fails, and the varargs array is kept, not copied.
                    if (value.equals(t)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
