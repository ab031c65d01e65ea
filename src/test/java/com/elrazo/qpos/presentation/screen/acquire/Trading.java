package com.elrazo.qpos.presentation.screen.acquire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cashregisters.cn.R;



import support.App;

/** The card-payment entry as the user reaches it: goTrading with Bluetooth on, keys typed on the receipt keypad. */
public class Trading {
    private static final int[] DIGITS = {R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4,
            R.id.text_5, R.id.text_6, R.id.text_7, R.id.text_8, R.id.text_9};

    /** Starts the app, sends goTrading and opens the receipt screen it starts. */
    public static ReceiptActivity receipt(App app) {
        freshProcess();
        app.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.call("goTrading", null);
        return App.openNext(app.main);
    }

    /** See App.freshProcess. */
    public static void freshProcess() {
        try {
            App.freshProcess();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses and lifts each key as a finger does (the keypad's keys act on ACTION_UP). */
    public static void type(ReceiptActivity receipt, String keys) {
        for (char c : keys.toCharArray()) {
            View key = receipt.findViewById(c == '.' ? R.id.text_point : DIGITS[c - '0']);
            long t = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
            App.idle();
        }
    }

    /** Taps a view of the screen and lets the replies come. */
    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        App.idle();
    }

    /** The next screen started from this one, waiting for the server's replies; null if none. */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        App.await(() -> (next[0] = App.nextStarted(from)) != null, 3000);
        return next[0];
    }
}
