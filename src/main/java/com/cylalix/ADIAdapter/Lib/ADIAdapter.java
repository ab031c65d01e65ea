/*
 * Wraps an AndroidDeviceApi so a caller can set it up for either a jack audio device or a
 * Bluetooth device and then connect to it. initDevice creates the AdapterMethods helper, registers
 * an AdapterBroadcastReceiver for headset-plug, ACL-disconnect and device-found broadcasts, and
 * then calls deviapi.init with attributes for the chosen type. The Bluetooth path of connectDevice
 * needs initDevice to have run first. connectDevice stores its result in the static connectFlag,
 * which the receiver reads to stop its repeated power-on and clears on disconnect.
 */
package com.cylalix.ADIAdapter.Lib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.cylalix.ADIAdapter.util.AdapterBroadcastReceiver;
import com.cylalix.ADIAdapter.util.AdapterMethods;
import com.cylalix.bluetooth.manage.util.BlueToothConfig;
import com.cylalix.device.inter.AndroidDeviceApi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备功能接口，SDK使用
 * 
 */

public class ADIAdapter {
	/**
	 * Static so the receiver can read and clear it without holding a reference; it is shared by
	 * every ADIAdapter instance.
	 */
	public static boolean connectFlag=false;	
	private String tag=ADIAdapter.class.getName();
	/**
	 * Kept between calls, so an unmatched devicetype returns the result of an earlier init, or
	 * false on the first call.
	 */
	private boolean driverInitFlag = false;
	private Context mContext;
	private AndroidDeviceApi<Boolean, Context, Object> deviapi;
	private AdapterMethods methods;
	private AdapterBroadcastReceiver adapterReceiver;
	private IntentFilter intentFilter;
	private Timer timer = new Timer();
	private TimerTask timerTask = null;
	
	
	public ADIAdapter(Context context, AndroidDeviceApi<Boolean, Context, Object> devi_Api){
		mContext = context;
		deviapi = devi_Api;
		
	}
	
	/**
	 * 设备初始化
	 * @param devicetype  
	 * 						1:AudioDevice  
	 * 						2:BlueToothDevice  
	 * @param address
	 */
	public boolean initDevice(String devicetype,String address){
		methods=new AdapterMethods(mContext);
		// Unregisters the receiver from a previous initDevice call, so that repeated calls never
		// leave two receivers handling the same broadcasts.
		if(adapterReceiver != null){
			mContext.unregisterReceiver(adapterReceiver);
		}
		adapterReceiver=new AdapterBroadcastReceiver();
		intentFilter=new IntentFilter();
		intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		
		//注册广播
		mContext.registerReceiver(adapterReceiver, intentFilter);
		
		// The match is exact and case-sensitive, and a null devicetype throws NullPointerException
		// here.
		if(devicetype.equals("BlueToothDevice") ){
			Log.d(tag, "init bluetooth");
			// The Bluetooth init is given the application context, while the audio init gets
			// mContext as passed in.
			Object[] attr = new Object[] { "BlueToothDevice", null, address, 0, 0, "cancelDiscovery" };
			driverInitFlag = deviapi.init(mContext.getApplicationContext(), attr);
		}else if (devicetype.equals("AudioDevice")){
			Log.d(tag, "init audio");
			driverInitFlag = deviapi.init(mContext, new Object[] { "AudioDevice" });
		}
		
		return driverInitFlag;
	}
	
	/**
	 * 设备连接
	 * @param address 
	 */
	public boolean connectDevice(String address){
		try {
			//判断address是否为空
			if(address == null || address.trim().length()<=0){
				Log.d(tag, "connect audio");
				connectFlag = deviapi.connect(null);
			}else {
				//address不为空，连接蓝牙设备
				BluetoothDevice device = BlueToothConfig.mBluetoothAdapter.getRemoteDevice(address);
				// methods is created only in initDevice; calling this first throws, the exception
				// is caught and false is returned.
				if(methods.isAudioWireHeadsetOn()){
					methods.PowerOn();
				}
				Log.d(tag, "connect bluetooth");
				connectFlag = deviapi.connect(device);
				Log.d("connectBluetoothDevice", "connectFlag=" + String.valueOf(connectFlag));
			}	
		} catch (Exception e) {
			e.printStackTrace();
			// When connect itself throws, false is returned but connectFlag keeps its earlier
			// value.
			return false;
		}
		return connectFlag;
	}
	
}
