/*
 * Callback pair reporting success, or failure with an error code and message.
 */
package com.android.topwise.haikemposusdk.emv;

public interface EmvDataListener {
	public void onSuccess();

	public void onFailure(int code, String message);
}
