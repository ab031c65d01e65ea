package com.talnolor;

/**
 * Card data of one consume, as MisDataCenter.cardConsume reads it from the terminal's reply, each
 * value as hex: encrypted card, encrypted PIN, random, server MAC, SDK MAC, track data, IC data.
 */
public class CardConsumeInfo {
	private String cardEn;
	private String pinEn;
	private String randomNo;
	private String serverMac;
	private String sdkMac;
	private String swipeData1;
	private String icData;

	public CardConsumeInfo(String cardEn, String pinEn, String randomNo, String serverMac,
			String sdkMac, String swipeData1, String icData) {
		this.cardEn = cardEn;
		this.pinEn = pinEn;
		this.randomNo = randomNo;
		this.serverMac = serverMac;
		this.sdkMac = sdkMac;
		this.swipeData1 = swipeData1;
		this.icData = icData;
	}

	public String getCardEn() {
		return cardEn;
	}

	public String getPinEn() {
		return pinEn;
	}

	public String getSDKMac() {
		return sdkMac;
	}

	public String getSwipeData1() {
		return swipeData1;
	}

	public String getIcData() {
		return icData;
	}
}
