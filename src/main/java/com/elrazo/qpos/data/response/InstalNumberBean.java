package com.elrazo.qpos.data.response;

/**
 * One instalment count shown in the installment dialog, with its selection flag.
 */
public class InstalNumberBean {

    private boolean isSelect;
    private String showValue;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }
}
