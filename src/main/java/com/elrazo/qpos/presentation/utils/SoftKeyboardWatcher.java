/*
 * Detects the soft keyboard by comparing the root view's height with the window's visible frame on
 * each global layout pass, and notifies registered listeners only when the shown or hidden state
 * flips. The watcher registers itself on the view tree in the constructor, so it observes from
 * construction on. The optional flag sets the starting state, so a keyboard that is already open
 * is not reported again.
 */
package com.elrazo.qpos.presentation.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 软键盘观察者
 */

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<KeyboardListener> listeners = new LinkedList<>();
    private final View rootView;
    private int keyboardHeight;
    private boolean keyboardShown;

    public SoftKeyboardWatcher(View rootView) {
        this(rootView, false);
    }

    public SoftKeyboardWatcher(View rootView, boolean isKeyboardShown) {
        this.rootView = rootView;
        this.keyboardShown = isKeyboardShown;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // With a 1920-pixel root and a 1100-pixel visible frame the difference is 820, above the
        // 100-pixel threshold, so the keyboard counts as shown; a difference of exactly 100
        // changes nothing.
        final int heightDiff = rootView.getRootView().getHeight() - (rect.bottom - rect.top);

        if (!keyboardShown && heightDiff > 100) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < 100) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    private void notifyKeyboardShown(int height) {
        keyboardHeight = height;
        for (KeyboardListener listener : listeners) {
            if (listener != null)
                listener.onKeyboardShown(height);
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null)
                listener.onKeyboardHidden();
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

}
