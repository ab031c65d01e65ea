/*
 * Keypad key that enlarges and tints its text while pressed and fires its click listener itself
 * from raw touch events. For this, setOnClickListener keeps the listener for onTouchEvent instead
 * of handing it to the TextView.
 */
package com.elrazo.qpos.presentation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cashregisters.cn.R;

/**
 * 计算键盘按钮：按下时放大并变色，抬起时恢复并触发点击
 */
public class CalculateBtn extends TextView{

    /**
     * Only onTouchEvent calls this; the inherited click mechanism never receives it.
     */
    private OnClickListener clickListener;


    public CalculateBtn(Context context) {
        super(context);
        init(context);
    }

    public CalculateBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalculateBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 24sp here must match the size restored on release, or a key would change size after its
     * first press.
     */
    private void init(Context context) {

        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        this.setGravity(Gravity.CENTER);
    }

    /**
     * Handles press feedback itself. Down grows the text from 24sp to 30sp and tints it. Up or
     * cancel restores the size and black colour, then an up inside the view fires the stored listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                setTextColor(Color.parseColor("#15a6dd"));
                // Consuming the down event is what makes the later up or cancel arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                setTextColor(getResources().getColor(R.color.black));
                // Fires only for an up inside the bounds: on a 100px-wide key, releasing at x=120
                // restores the look but clicks nothing.
                if (clickListener!=null && event.getAction()==MotionEvent.ACTION_UP
                        && event.getX()>=0 && event.getX()<getWidth()
                        && event.getY()>=0 && event.getY()<getHeight())
                    clickListener.onClick(this);
                return true;
        }

        // Other actions, such as moves, are left unconsumed, and the enlarged look stays until up
        // or cancel.
        return false;

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener=l;
    }
}
