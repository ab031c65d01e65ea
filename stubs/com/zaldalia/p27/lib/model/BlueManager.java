/*
 * Stand-in for BlueManager, the BLE layer of the QPOS 3.5 reader SDK (type 5), which is not here.
 * It plays the reader below the project's CDCSwiperController: a scan finds this one reader, it
 * connects by address, and each command is answered as the reader's result map ("0000" the result
 * code, data under the reader's keys) from the command it got, with the test card of
 * com.bluetooth.TestCard (amount into field 55, MAC over the message). Card data and PIN block are
 * in clear: the keys come in the digital envelope, which a stand-in cannot open.
 */
package com.zaldalia.p27.lib.model;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.bluetooth.TestCard;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.BlueStateListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueManager {
	private static final String NAME = "DC-QPOS35";
	private static final String ADDRESS = "D0:C5:00:00:00:05";
	private static final String TERMINAL_SN = "DC3500000005";
	private static final String PSAM = "0350000000000005";

	private final BlueStateListener listener;
	private List<String> nameFilter;
	private final List<DcBleDevice> devices = new ArrayList<DcBleDevice>();
	private DcBleDevice connected;
	private byte[] envelope = new byte[0];

	private BlueManager(BlueStateListener listener) {
		this.listener = listener;
	}

	public static BlueManager creatBlueManager(Context context, BlueStateListener listener) {
		return new BlueManager(listener);
	}

	public void onDestroy() {
		disconnectDevice();
	}

	public void setNameFilter(List<String> nameFilter) {
		this.nameFilter = nameFilter;
	}

	public void startDiscovery(long timeout) {
		devices.clear();
		if (nameFilter == null || nameFilter.contains(NAME)) {
			devices.add(new DcBleDevice(ADDRESS));
			listener.scanDeviceState(1, devices.get(0));
		}
		listener.scanDeviceState(0, null);
	}

	public void stopDiscovery() {
	}

	public List<DcBleDevice> getDeviceList() {
		return devices;
	}

	public void startConnect(String address, long timeout) {
		if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			listener.conDeviceState(0, null);
			return;
		}
		connected = new DcBleDevice(address);
		listener.conDeviceState(1, connected);
	}

	public void disconnectDevice() {
		if (connected != null) {
			DcBleDevice device = connected;
			connected = null;
			listener.conDeviceState(2, device);
		}
	}

	public boolean isConnected() {
		return connected != null;
	}

	public DcBleDevice getConnectedDevice() {
		return connected;
	}

	public void cancelTrans() {
	}

	public Map<String, String> getDeviceInfo() {
		Map<String, String> res = ok();
		res.put("01", TERMINAL_SN);
		res.put("06", PSAM);
		return res;
	}

	public Map<String, String> getBatteryStatus() {
		Map<String, String> res = ok();
		res.put("01", "0102");
		return res;
	}

	/**
	 * Waits for the card; "01" tells how it was read: \1 stripe, \2 chip (PBOC).
	 */
	public Map<String, String> startCSwiper(String amount, char mode, int timeout, int transType, String random) {
		Map<String, String> res = ok();
		res.put("01", String.valueOf(TestCard.chip ? '\2' : '\1'));
		return res;
	}

	public Map<String, String> getCardNumber() {
		String track2 = TestCard.track2();
		Map<String, String> res = ok();
		res.put("01", "00");
		res.put("05", TestCard.pan());
		res.put("06", TestCard.EXPIRY);
		res.put("08", "01");
		res.put("0A", TestCard.hex(TestCard.bytes(track2)));
		return res;
	}

	public Map<String, String> dealPBOCStandTrans(int transType, String amount) {
		long fen = new BigDecimal(amount).movePointRight(2).longValue();
		Map<String, String> res = ok();
		res.put("57", TestCard.hex(TestCard.bytes(TestCard.track2())));
		res.put("55", TestCard.hex(TestCard.field55(fen)));
		return res;
	}

	public Map<String, String> dealPBOCStandTransEMV(int transType, String amount) {
		return dealPBOCStandTrans(transType, amount);
	}

	public boolean loadMainKey(int index, byte[] key, byte[] checkValue) {
		return connected != null && key.length > 0;
	}

	public boolean loadWorkKey(int index, byte[] keys, byte[] checkValue) {
		return connected != null && keys.length > 0;
	}

	public boolean loadDigitalEnvelope(byte[] envelope) {
		if (connected == null) {
			return false;
		}
		this.envelope = envelope;
		return true;
	}

	public Map<String, String> calcMac(int index, byte[] message, boolean lastBlock) {
		Map<String, String> res = ok();
		res.put("01", TestCard.hex(TestCard.mac(envelope, message)));
		return res;
	}

	/** PIN block of a PIN given without PAN (encryptPin). */
	public Map<String, String> getPinBlock(byte[] pinBlockNoPan, int pinType) {
		Map<String, String> res = ok();
		res.put("01", TestCard.hex(TestCard.pinBlock()));
		return res;
	}

	/** The user keys in the PIN on the reader: "01" 01 entered, then the block under "02". */
	public Map<String, String> getPinBlock(int cardType, int transType, String amount, int timeout) {
		Map<String, String> res = ok();
		res.put("01", "01");
		res.put("02", TestCard.hex(TestCard.pinBlock()));
		return res;
	}

	private Map<String, String> ok() {
		Map<String, String> res = new HashMap<String, String>();
		res.put("0000", connected != null ? "0000" : "0001");
		return res;
	}
}
