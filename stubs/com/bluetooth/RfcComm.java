/*
 * Stand-in for com.bluetooth.RfcComm, the Bluetooth transport of the D180 reader SDK (talnolor),
 * which no registry serves. It does the transport for real on Android's API: a secure RFCOMM (SPP)
 * socket to the reader's address, read by one receiving thread for the life of the link, and whole
 * MIS frames (STX, 2 length bytes, that many bytes, ETX, LRC) written to and read from it. Time-outs
 * are in seconds.
 */
package com.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RfcComm {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothSocket socket;
	private String address;
	private BlockingQueue<Integer> in;
	private OutputStream out;
	private int timeOut = 60;

	/** Connects to the reader, or keeps the link if it is already up to the same address. */
	public synchronized boolean connect(String mac) {
		if (socket != null && mac.equals(address)) {
			return true;
		}
		close();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
			return false;
		}
		try {
			BluetoothSocket s = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
			s.connect();
			in = receiving(s.getInputStream());
			out = s.getOutputStream();
			socket = s;
			address = mac;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socket = null;
		address = null;
		in = null;
		out = null;
	}

	public boolean send(byte[] data) {
		OutputStream output = out;
		if (output == null) {
			return false;
		}
		try {
			output.write(data);
			output.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The bytes the reader sends, as a receiving thread reads them until the link closes. */
	private static BlockingQueue<Integer> receiving(final InputStream input) {
		final BlockingQueue<Integer> bytes = new LinkedBlockingQueue<>();
		Thread receiver = new Thread() {
			@Override
			public void run() {
				try {
					for (int b = input.read(); b >= 0; b = input.read()) {
						bytes.add(b);
					}
				} catch (IOException e) {
					// the link is closed
				}
			}
		};
		receiver.setDaemon(true);
		receiver.start();
		return bytes;
	}

	/** One whole frame from the reader, or null when none came within the time-out. */
	public byte[] receive() {
		BlockingQueue<Integer> input = in;
		if (input == null) {
			return null;
		}
		long deadline = System.currentTimeMillis() + timeOut * 1000L;
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		try {
			int b;
			do {
				b = read(input, deadline);
				if (b < 0) {
					return null;
				}
			} while (b != 0x02);
			frame.write(b);
			int high = read(input, deadline);
			int low = read(input, deadline);
			if (high < 0 || low < 0) {
				return null;
			}
			frame.write(high);
			frame.write(low);
			int rest = (high << 8 | low) + 2;
			for (int i = 0; i < rest; i++) {
				b = read(input, deadline);
				if (b < 0) {
					return null;
				}
				frame.write(b);
			}
			return frame.toByteArray();
		} catch (InterruptedException e) {
			return null;
		}
	}

	private int read(BlockingQueue<Integer> in, long deadline) throws InterruptedException {
		Integer b = in.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
		return b == null ? -1 : b;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getTimeOut() {
		return timeOut;
	}
}
