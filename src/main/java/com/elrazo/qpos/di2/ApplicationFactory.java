/*
 * Dagger factory that returns the QPosApplication stored in AppModule. get() delegates to
 * provideApplication, which rejects a null with NullPointerException.
 */
package com.elrazo.qpos.di2;

import com.elrazo.flutter_zft.QPosApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<QPosApplication> {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public QPosApplication get() {
        return provideApplication();
    }

    public QPosApplication provideApplication() {
        // Returns the same application instance on every call, because AppModule keeps it in a
        // final field.
        return Preconditions.checkNotNull(module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }
}
