/*
 * Calculator-style amount keypad. Digit, point and double-zero presses go into amountBuilder and
 * the mirrored expression string only after appendInput accepts the candidate amount, and the
 * formatted amount is then reported through InputListener. Delete trims both strings and reports
 * them. The settlement buttons forward straight to the listener, and setSettleMode chooses which
 * of them show. The listener is called without null checks, so setOnViewClick must run before any
 * key or trade button is pressed.
 */
package com.elrazo.qpos.presentation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cashregisters.cn.R;
import com.elrazo.qpos.data.enums.SettlementType;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.elrazo.qpos.presentation.utils.PaymentUtils;

import java.math.BigDecimal;

/**
 * 自定义计算布局
 */
public class CalculateLayout extends LinearLayout {

    private String settleMode;


    public interface InputListener {
        /**
         * 输入金额确认
         */
        void onAmountConfirmed(String amount, String formula);

        /**
         * 删除
         */
        void onDeleted(String formula, String amount);

        /**
         * 错误
         */
        void onError(String error);


        /**
         * T0 交易
         */
        void onTradeT0();


        /**
         * T1 交易
         */
        void onTradeT1();

        /**
         * D1 交易
         */
        void onTradeD1();

    }

    /**
     * Package-private so the binder in this package can fill them; null before binding and again
     * after unbind.
     */
    LinearLayout btnT1;
    LinearLayout btnT0;
    LinearLayout btnT00;

    RelativeLayout layoutDown;
    RelativeLayout layoutUp;
    CalculateBtn textDoubleZero;
    LinearLayout btnD1;

    /**
     * item 点击监听事件
     */
    private InputListener listener;

    /**
     * 请求码
     */
    private final int requestCodeFirst = 1001;
    private final int requestCodeSecond = 1002;

    /**
     * 运算
     */
    private final int opAdd = 0x01;//加
    private final int opSubtract = 0x02;//减
    private final int opMultiply = 0x01;//乘
    private final int opDivide = 0x02;//除

    /**
     * 运算符号状态码
     */
    private final int stateReset = 0x03;//重置

    /**
     * keys
     */
    private final int keyDigitStart = 10;// 0 键起始值
    private final int keyPoint = 11;// . 键
    private final int keyDelete = 12;// 删除键
    private final int keyEquals = 13;// 等于键

    /**
     * 运算模式（属性未设置时取2）
     */
    private int mode = 1;

    /**
     * 状态码
     */
    private int state = 1;
    /**
     * 当前输入金额
     */
    private StringBuilder amountBuilder = null;

    /**
     * 运算表达式
     */
    private String expression = "";


    /**
     * 运算符号正则
     */
    private String operatorRegex = "\\+|\\-|\\*|\u00f7|\u00d7";

    private Context context = null;

    public CalculateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
    }

    public CalculateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(attrs);
    }

    private View inflatedView;

    /**
     * Inflating with this as the root attaches the keypad to this layout and returns this same
     * object, so ButterKnife.bind finds the CalculateLayout binder and fills the fields;
     * amountBuilder is created here before any key can be pressed.
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Caculate_Layout);
        // Reads index 0 of the Caculate_Layout attributes, using 2 when the attribute is missing.
        mode = attributes.getInt(0, 2);
        inflatedView = inflate(getContext(), R.layout.layout_calculate, this);
        ButterKnife.bind(inflatedView);
        amountBuilder = new StringBuilder();
        applyMode(mode);
        attributes.recycle();

    }

    private void applyMode(int mode) {
    }

    /**
     * 添加item 监听事件
     */
    public void setOnViewClick(InputListener listener) {
        this.listener = listener;
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_point:
            case R.id.text_0:
            case R.id.text_1:
            case R.id.text_2:
            case R.id.text_3:
            case R.id.text_4:
            case R.id.text_5:
            case R.id.text_6:
            case R.id.text_7:
            case R.id.text_8:
            case R.id.text_9:
            case R.id.text_double_zero:

                // Also sets state back to 1, so only the first key after a finished amount clears
                // it.
                if (state == stateReset) {
                    amountBuilder.replace(0, amountBuilder.length(), "");
                    expression = "";
                    setState(1, -1);
                }

                // Appends the key's label text, so the id only selects this case; for example
                // builder "12" plus key "5" is checked as "125" and, if accepted, reported
                // formatted with expression "125". A rejected key reports only through onError.
                if (appendInput(((CalculateBtn) view).getText().toString())) {
                    listener.onAmountConfirmed(PaymentUtils.formatAmount(amountBuilder.toString()), expression);
                }
                break;
            case R.id.text_delete:

                if (amountBuilder != null) {
                    if (!TextUtils.isEmpty(amountBuilder.toString())) {
                        if (state == stateReset) {
                            amountBuilder.replace(0, amountBuilder.length(), "");
                            expression = "";
                        } else {
                            amountBuilder.replace(amountBuilder.length() - 1, amountBuilder.length(), "");
                            expression = expression.substring(0, expression.length() - 1);
                        }
                    } else if (!TextUtils.isEmpty(expression)) {
                        expression = expression.substring(0, expression.length() - 1);
                        if (!expression.contains(operatorRegex)) {
                            amountBuilder.append(expression);
                        }
                    }
                }
                // The argument order is expression first and amount second, the reverse of
                // onAmountConfirmed.
                listener.onDeleted(expression, amountBuilder == null ? "" : amountBuilder.toString());

                break;

        }
    }


    private void setState(int state, int requestCode) {
        this.state = state;
    }


    /**
     * 添加输入
     */
    private boolean appendInput(String input) {
        // Validates the whole candidate amount, not just the key. A lone "." on an empty amount
        // becomes "0.", invalid text is rejected, and anything above 1,000,000 is refused. 1000000
        // itself passes, because compareTo returns 1 only when the value is strictly greater.
        // Typing another 0 after it gives 10000000 and an error, and both strings stay unchanged.
        boolean result = true;
        String value = amountBuilder.toString() + input;
        if (".".equals(value)) {
            input = "0.";
            value = "0.";
        }
        if (PaymentUtils.isValidAmount(value)) {
            if (new BigDecimal(value).compareTo(new BigDecimal(1000000)) == 1) {
                listener.onError("数值超过范围");
                result = false;
            } else {
                amountBuilder.append(input);
                expression = expression + input;
                Logger2.logDebug("money == " + amountBuilder.toString());
                Logger2.logDebug("expression == " + expression);
                result = true;
            }
        } else {
            listener.onError("请输入有效的金额");
            result = false;
        }
        return result;
    }

    /**
     * tradeByT0 and onViewT00Clicked both lead to onTradeT0, so both T0 buttons act the same.
     */
    public void tradeByT0() {
        listener.onTradeT0();
    }

    public void onViewT00Clicked() {
        listener.onTradeT0();
    }


    public void tradeByT1() {
        listener.onTradeT1();
    }

    /**
     * Bound to the D1 button; this overload takes no View and has nothing to do with the keypad
     * handler above.
     */
    public void onViewClicked() {
        listener.onTradeD1();
    }

    public void setSettleMode(String settleMode) {
        // Each branch changes only the views it names; the rest keep the visibility from the
        // layout or an earlier call, and an unmatched code changes nothing.
        this.settleMode = settleMode;
        if (SettlementType.NEXT_WORDDAY_AND_TODAY_2.getCode().equals(settleMode)) {
            btnT0.setVisibility(View.VISIBLE);
            textDoubleZero.setVisibility(View.GONE);
        } else if (SettlementType.NEXT_DAY_3.getCode().equals(settleMode)) {
            btnD1.setVisibility(View.VISIBLE);
            btnT1.setVisibility(View.GONE);
            btnT0.setVisibility(View.GONE);
            textDoubleZero.setVisibility(View.VISIBLE);
        } else if (SettlementType.TODAY_4.getCode().equals(settleMode)) {
            btnT1.setVisibility(View.GONE);
            textDoubleZero.setVisibility(View.VISIBLE);
            btnT00.setVisibility(View.VISIBLE);
        } else if (SettlementType.NEXT_DAY_AND_TODAY_5.getCode().equals(settleMode)) {
            btnD1.setVisibility(View.VISIBLE);
            btnT0.setVisibility(View.VISIBLE);
            btnT1.setVisibility(View.GONE);
            textDoubleZero.setVisibility(View.GONE);
        } else if (SettlementType.NEXT_WORKDAY_1.getCode().equals(settleMode)) {
            btnT0.setVisibility(View.GONE);
            textDoubleZero.setVisibility(View.VISIBLE);
            btnT1.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets both strings without calling the listener and without touching state, so the caller
     * must refresh any shown amount itself.
     */
    public void clear() {
        amountBuilder.replace(0, amountBuilder.length(), "");
        expression = "";
    }
}
