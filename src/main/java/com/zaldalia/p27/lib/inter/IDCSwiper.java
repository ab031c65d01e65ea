package com.zaldalia.p27.lib.inter;

/**
 * The card reader's interface to the app.
 */
public interface IDCSwiper {
	void setM_swiperControllerListener(DCSwiperControllerListener listener);

	/** timeout in seconds; the result comes through onDeviceConnected or onDeviceConnectedFailed. */
	void connectDevice(String address, long timeout);

	/** the result comes through onReturnDeviceInfo. */
	void getDeviceInfo();

	void setSwiperParameters(int iItem, Object value);

	/** the card comes through onReturnCardInfo. randomKey has 3 characters. */
	void startSwiper(String amount, String randomKey);

	boolean importDEnvelope(String envelope);

	String calcMac(String msg);

	/** the PIN block comes through onReturnPinBlock. */
	void getPinBlock();
}
