/*
 * Pairs each equipment type with a string code from "1" to "4", read through getCode. Nothing here
 * maps a code back.
 */
package com.elrazo.qpos.data.enums;

/**
 * 设备类型
 */
public enum EquipmentType {

    /**
     * 1:QS
     */
    EQUIP_QS_1("1"),

    /**
     * 2:QPOS
     */
    EQUIP_QPOS_2("2"),

    /**
     * 3:无
     */
    EQUIP_NONE_3("3"),

    /**
     * 4:百富
     */
    EQUIP_BAIFU_4("4");

    private String code;

    EquipmentType(String code) {
        this.code = code;
    }

    public String getCode(){
        return code;
    }
}
