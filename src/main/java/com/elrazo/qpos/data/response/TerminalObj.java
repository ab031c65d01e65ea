/*
 * Holds a terminal's model and number as two strings with plain accessors. It is the element type
 * of the obj list in TerminalNum.
 */
package com.elrazo.qpos.data.response;

public class TerminalObj {
    private String terModel;
    private String terNum;

    public String getTerModel() {
        return terModel;
    }

    public void setTerModel(String terModel) {
        this.terModel = terModel;
    }

    public String getTerNum() {
        return terNum;
    }

    public void setTerNum(String terNum) {
        this.terNum = terNum;
    }
}
