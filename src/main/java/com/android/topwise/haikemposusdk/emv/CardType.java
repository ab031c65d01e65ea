package com.android.topwise.haikemposusdk.emv;

public enum CardType {

	/**
	 * 磁卡
	 */
	MAG_CARD,

	/**
	 * IC卡
	 */
	IC_CARD,

	/**
	 * 射频卡
	 * */
	RF_CARD;
}
