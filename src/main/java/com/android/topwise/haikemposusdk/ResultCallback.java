/*
 * Generic single-method callback that hands one result of type T to its caller.
 */
package com.android.topwise.haikemposusdk;

/*
 * 泛型单回调函数
 */
public interface ResultCallback <T>{
    void onResult(T response);
}
