/*
 * Holds three byte settings fixed at construction and an initially empty list; MemoryCache creates
 * one with the arguments 0, 0 and 4.
 */
package com.elrazo.qpos.presentation.utils.cache.util;

import java.util.ArrayList;
import java.util.List;

/**
 * RxCache 缓存策略
 */
public class CachePolicy {

    private final byte mode;
    private final byte level;
    private final byte priority;
    private List entries = new ArrayList<>();

    public CachePolicy(byte mode, byte level, byte priority) {
        this.mode = mode;
        this.level = level;
        this.priority = priority;
    }

}
