package com.elrazo.qpos.presentation.screen.acquire;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cashregisters.cn.R;

import support.App;

/** The card payment as the user goes through it: goTrading with Bluetooth on, keys typed on the receipt keypad, the signature. */
public class Trading {
    private static final int[] DIGITS = {R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4,
            R.id.text_5, R.id.text_6, R.id.text_7, R.id.text_8, R.id.text_9};

    /** Starts the app, sends goTrading (whose reply comes with the finished trade) and opens the receipt screen it starts. */
    public static ReceiptActivity receipt(App app) {
        app.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.deliver("goTrading", null, new App.Reply());
        return App.openNext(app.main);
    }

    /**
     * Presses and lifts each key as a finger does (the keypad's keys act on ACTION_UP); the main
     * loop runs between keys, as it does between a finger's taps (the keys' click debouncing).
     */
    public static void type(ReceiptActivity receipt, String keys) {
        for (char c : keys.toCharArray()) {
            View key = receipt.findViewById(c == '.' ? R.id.text_point : DIGITS[c - '0']);
            long t = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs the signature screen's pad with a stroke and confirms. */
    public static void sign(SignNameAndConfirmActivity sign) {
        View pad = sign.findViewById(R.id.paint_view);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 50, 0));
        sign.findViewById(R.id.tablet_ok).performClick();
    }
}
