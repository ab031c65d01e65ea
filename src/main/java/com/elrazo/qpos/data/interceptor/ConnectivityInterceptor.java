/*
 * OkHttp interceptor that fails a call before sending when NetworkChecker reports no connection,
 * and turns socket timeouts and unknown-host errors into ServerRuntimeException so callers see one
 * exception type for these network failures.
 */
package com.elrazo.qpos.data.interceptor;

import com.elrazo.qpos.data.net.NetworkChecker;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor used to check if the network is available during a network request.
 */
public class ConnectivityInterceptor implements Interceptor {

    private NetworkChecker connectivity;

    public ConnectivityInterceptor(NetworkChecker networkConnectivity) {
        this.connectivity = networkConnectivity;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Response response;

        // Checked before proceeding, so no request leaves the device while offline.
        if (!connectivity.isConnected()) {
            throw new ServerRuntimeException("No network connection");
        }

        try {
            response = chain.proceed(builder.build());
        } catch (SocketTimeoutException |UnknownHostException e) {
            throw new ServerRuntimeException();
        }
        return response;
    }

}
