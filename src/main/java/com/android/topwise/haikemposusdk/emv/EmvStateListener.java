/*
 * Callback pair for a transaction outcome: success, or failure with code and message.
 */
package com.android.topwise.haikemposusdk.emv;

public interface EmvStateListener {

	/** 交易成功 */
	public void onSuccess();

	/** 交易失败 */
	public void onFailure(int code, String message);
}
