package com.elrazo.qpos.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Takes no inputs. Each get() asks BillListContract for a builder, so callers receive whatever
 * instance the module returns, and nothing is cached here.
 */
public final class RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
    private final BillListContract module;

    public RetrofitBuilderFactory(BillListContract module) {
        this.module = module;
    }

    @Override
    public Retrofit.Builder get() {
        return provideRetrofitBuilder();
    }

    public Retrofit.Builder provideRetrofitBuilder() {
        return Preconditions.checkNotNull(module.provideRetrofitBuilder(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RetrofitBuilderFactory create(BillListContract module) {
        return new RetrofitBuilderFactory(module);
    }
}
