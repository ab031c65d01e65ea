/*
 * Converter holding a Gson instance; the no-argument constructor supplies a new Gson, and a null
 * Gson is rejected with NullPointerException.
 */
package com.elrazo.qpos.presentation.utils.cache.converter;

import com.google.gson.Gson;

public class GsonConverter implements Converter {
    private Gson gson = new Gson();

    public GsonConverter(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    public GsonConverter() {
        this(new Gson());
    }

}
