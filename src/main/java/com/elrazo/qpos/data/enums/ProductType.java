/*
 * Describes each product with three strings: a display name, a numeric code and an apply code,
 * each returned by its own getter. The codes do not follow declaration order: QPOS_3_7 has "9" and
 * QPOS_3_8 has "8". Because of that, ordinal() cannot stand in for getCode.
 */
package com.elrazo.qpos.data.enums;

public enum ProductType {

    /**
     * D180
     */
    D180("D180", "1", "10D"),

    /**
     * Qpos 2.0
     */
    QPOS_2_0("Qpos2.0", "0", ""),

    /**
     * Qpos 3.0
     */
    QPOS_3_0("Qpos3.0", "2", "10B"),

    /**
     * Qpos 3.2
     */
    QPOS_3_2("Qpos3.2", "3", "10C"),

    /**
     * Qpos 3.2.1
     */
    QPOS_3_2_1("Qpos3.2.1", "4", "10E"),

    /**
     * Qpos 3.5
     */
    QPOS_3_5("Qpos3.5", "5", "10F"),

    /**
     * Qpos 3.6
     */
    QPOS_3_6("Qpos3.6", "6", "10H"),

    /**
     * Qpos 3.7
     */
    QPOS_3_7("Qpos3.7", "9", "10I"),

    /**
     * Qpos 3.8
     */
    QPOS_3_8("Qpos3.8", "8", "10J"),

    /**
     * Qpos 3.9
     */
    QPOS_3_9("Qpos3.9", "10", "10K"),

    /**
     * Qpos 4.0
     */
    QPOS_4_0("Qpos4.0", "11", "10L"),

    /**
     * QS
     */
    QS("QS", "7", "");

    private String displayName;

    private String code;

    /**
     * Empty for QPOS_2_0 and QS. Every other constant holds a code such as "10D" for D180.
     */
    private String applyCode;

    ProductType(String displayName, String code, String applyCode) {
        this.displayName = displayName;
        this.code = code;
        this.applyCode = applyCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCode() {
        return code;
    }

    public String getApplyCode() {
        return applyCode;
    }
}
