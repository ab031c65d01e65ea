/*
 * Converter with no members, which RxCache.Builder.build uses when no converter was set.
 */
package com.elrazo.qpos.presentation.utils.cache.converter;

public class PassThroughConverter implements Converter {
}
