/*
 * Acts as a Dagger factory for NetworkChecker: there is one shared factory instance, but every get
 * call builds a new checker, which keeps no fields.
 */
package com.elrazo.qpos.data.net;

public final class NetworkCheckerProvider implements dagger.internal.Factory<NetworkChecker> {

    private static final NetworkCheckerProvider INSTANCE = new NetworkCheckerProvider();

    @Override
    public NetworkChecker get() {
        return createChecker();
    }

    public NetworkChecker createChecker() {
        return new NetworkChecker();
    }

    public static NetworkCheckerProvider getInstance() {
        return INSTANCE;
    }
}
