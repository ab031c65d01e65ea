/*
 * Holds one AppCompatActivity in a package-private field that only the constructor sets.
 */
package com.elrazo.qpos.di2;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityHolder {
    AppCompatActivity activity;

    public ActivityHolder(AppCompatActivity activity) {
        this.activity = activity;
    }
}
