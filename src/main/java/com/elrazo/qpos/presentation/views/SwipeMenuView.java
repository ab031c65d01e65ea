/*
 * Lays out a full-width content child with the remaining children as a menu strip just outside one
 * edge, and reveals the menu by scrolling the whole group sideways. onInterceptTouchEvent records
 * the press and takes over once the finger passes the touch slop; onTouchEvent then follows the
 * finger within the menu's range and snaps open or shut on release. downX, downScroll and dragging
 * carry the gesture between the two methods.
 */
package com.elrazo.qpos.presentation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子View是内容，占满宽度；其余子View是菜单，排在内容旁边，横向滑动后露出。
 * leftSwipe为true时菜单在右侧、向左滑露出，否则在左侧、向右滑露出。菜单打开时点内容会先收起菜单；
 * ios为true时这次点击不再传给内容。
 */
public class SwipeMenuView extends ViewGroup {

    private final int touchSlop;
    private boolean ios = true;
    private boolean leftSwipe = true;
    /**
     * Sum of the menu children's widths from onMeasure; it bounds both the scroll and the snap.
     */
    private int menuWidth;
    private float downX;
    private int downScroll;
    private boolean dragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Reset on each pass so repeated measures do not add up.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content is forced to the group's width while menus take their own; width 1080 with
            // menus of 200 and 160 gives menuWidth 360.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
        // 菜单与内容等高
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // With those numbers, leftSwipe places the menus at 1080 to 1440 past the right edge,
        // otherwise at -360 to 0 left of it.
        int left = leftSwipe ? width : -menuWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.layout(0, 0, width, child.getMeasuredHeight());
            } else {
                child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScroll = getScrollX();
                dragging = false;
                // A press on the content while the menu is open closes it at once; returning ios
                // intercepts, so the content never sees that press.
                if (getScrollX() != 0 && isOnContent(event.getX())) {
                    scrollTo(0, 0);
                    return ios;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Keeps a scrolling parent from taking over the sideways drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving left raises the scroll: downScroll 0, downX 500 and x 300 give 200, then
                // clamped to the menu's range.
                int scroll = downScroll + (int) (downX - event.getX());
                scrollTo(leftSwipe ? clamp(scroll, 0, menuWidth) : clamp(scroll, -menuWidth, 0), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The menu opens past half its width: with 360, a release at 181 snaps to 360,
                    // one at 180 back to 0.
                    boolean open = Math.abs(getScrollX()) > menuWidth / 2;
                    scrollTo(open ? (leftSwipe ? menuWidth : -menuWidth) : 0, 0);
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnContent(float x) {
        // Maps the touch into content coordinates: scrollX 360 and x 800 give 1160, past a width
        // of 1080, so the touch is on the menu.
        float contentX = x + getScrollX();
        return contentX >= 0 && contentX < getWidth();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
