/*
 * Marker type with no methods for the value converter that RxCache.Builder hands to DiskCache.
 */
package com.elrazo.qpos.presentation.utils.cache.converter;

public interface Converter {
}
