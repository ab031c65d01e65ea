/*
 * Keeps a Bluetooth device name, a MAC and a key string in one process-wide instance backed by a
 * private SharedPreferences file. Callers change the public fields and then call save, which
 * commits all three synchronously. load runs at construction and uses the current field values as
 * defaults, so keys never saved read as empty strings.
 */
package com.talnolor;

import android.content.Context;
import android.content.SharedPreferences;

public class NonVolatile {
	private static NonVolatile nonVolatile = null;
	public String bluetoothName = "";
	public String bluetoothMac = "";
	public String macKey = "";
	private SharedPreferences settings;
	private final static String NV_FILE_NAME = "nonVolatileFile";
	private Context context;


	private NonVolatile(Context context) {
		super();
		// The application context outlives any component context, so the static instance does not
		// hold a short-lived one.
		this.context = context.getApplicationContext();
		load();
	}

	/**
	 * The application context of the first context passed in is kept. Later calls reuse the instance built with it.
	 */
	public static NonVolatile getInstance(Context context) {
		if (nonVolatile == null) {
			nonVolatile = new NonVolatile(context);
		}
		return nonVolatile;
	}

	public void load() {
		// Mode 0 is MODE_PRIVATE.
		settings = context.getSharedPreferences(NV_FILE_NAME, 0);
		bluetoothName = settings.getString("bluetoothName", bluetoothName);
		bluetoothMac = settings.getString("bluetoothMac", bluetoothMac);
		macKey = settings.getString("MACKEY", macKey);
	}

	public void save() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("bluetoothName", bluetoothName);
		editor.putString("bluetoothMac", bluetoothMac);
		editor.putString("MACKEY", macKey);
		// commit writes before returning and reports success as a boolean, which is ignored here.
		editor.commit();
	}
}
