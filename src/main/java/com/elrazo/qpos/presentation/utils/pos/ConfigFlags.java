/*
 * Single process-wide boolean switch, false until some caller sets it.
 */
package com.elrazo.qpos.presentation.utils.pos;

public class ConfigFlags {
    public static boolean enabled = false;
}
