/*
 * Callbacks for reader events: scanning and connecting, waiting for and reading a card, the PIN
 * block, device info, errors and timeouts. An implementation is handed over through
 * IDCSwiper.setM_swiperControllerListener.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

/**
 * Reader events, delivered by CDCSwiperController on the thread that built it.
 */
public interface DCSwiperControllerListener {
	void onDetectedCard();

	void onDeviceConnected();

	void onDeviceConnectedFailed();

	void onDeviceDisconnected();

	void onDeviceListRefresh(List<DcBleDevice> deviceList);

	void onDeviceScanStopped();

	void onDeviceScanning();

	void onError(int errorCode);

	void onNeedInsertICCard();

	void onPressCancleKey();

	void onReturnCardInfo(Map<String, String> cardInfo);

	void onReturnDeviceInfo(Map<String, String> deviceInfo);

	void onReturnPinBlock(String pinBlock);

	void onTimeout();

	void onWaitingForCardSwipe();

	void onWaitingForDevice();
}
