/*
 * Receives a card search result: the detected card type, or an error code with its message.
 */
package com.android.topwise.haikemposusdk.emv;

public interface CardSearchListener {

	/**
	 * 检测到卡（磁条卡/IC卡/射频卡）
	 * 
	 * */
	public void onCardDetected(CardType cardType);
	
	/**
	 * 发生错误，无法刷卡
	 * 
	 * */
	public void onError(int code, String message);
	
}
