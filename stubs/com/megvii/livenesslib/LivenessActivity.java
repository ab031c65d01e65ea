/*
 * Stand-in for the liveness SDK's check screen (com.megvii.livenesslib), which no registry here
 * serves. It runs only behind a granted licence, which the licence stand-in never grants; opened
 * anyway, it does no check and returns RESULT_CANCELED.
 */
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
