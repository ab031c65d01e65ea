package com.elrazo.qpos.data.interceptor;

import c.aa;
import c.ac;
import c.u;

import com.elrazo.qpos.data.net.NetworkChecker;
import com.elrazo.qpos.domain.exception.ServerRuntimeException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Interceptor used to check if the network is available during a network request.
 */
public class ConnectivityInterceptor implements u {

    private NetworkChecker connectivity;

    public ConnectivityInterceptor(NetworkChecker networkConnectivity) {
        this.connectivity = networkConnectivity;
    }

    @Override
    public ac intercept(a_2 chain) throws IOException {
        aa.a_2 builder = chain.a().f();
        ac response;

        if (!connectivity.isConnected()) {
            throw new ServerRuntimeException("No network connection");
        }

        try {
            response = chain.a(builder.d());
        } catch (SocketTimeoutException |UnknownHostException e) {
            throw new ServerRuntimeException();
        }
        return response;
    }

}
