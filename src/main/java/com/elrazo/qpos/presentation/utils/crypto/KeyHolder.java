/*
 * Holds a String read once from HkrtJni.getKey() when KeyHolder is first loaded, shared through a
 * public static field.
 */
package com.elrazo.qpos.presentation.utils.crypto;

import com.elrazo.jni.HkrtJni;

public class KeyHolder {

    public static final String key = HkrtJni.getKey();
}
