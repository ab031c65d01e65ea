/*
 * Reacts to three system broadcasts. When a headset is plugged in, a timer plays the power-on tone
 * at once and then every 15 seconds until ADIAdapter.connectFlag becomes true, and unplugging
 * cancels that timer. An ACL disconnect clears connectFlag, and a found Bluetooth device triggers
 * a single tone when a headset with a microphone is present.
 */
package com.cylalix.ADIAdapter.util;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.cylalix.ADIAdapter.Lib.ADIAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class AdapterBroadcastReceiver extends BroadcastReceiver {
	private String tag = AdapterBroadcastReceiver.class.getSimpleName();
	/**
	 * Held on the registered instance across broadcasts, so a later plug event can cancel the
	 * timer that is running.
	 */
	private Timer mTimer;	
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();
		// A new helper is made for each broadcast, and the TimerTask below captures it.
		final AdapterMethods methods = new AdapterMethods(context);
		if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
			if (intent.hasExtra("state")) {
				// State 0 means the headset was unplugged, and an intent without a "state" extra
				// is ignored.
				if (intent.getIntExtra("state", 0) == 0) {
					// 音频线没有插入
					Log.e(tag, "No Device PowerOn Cancel");
					if(mTimer != null){
						mTimer.cancel();
					}					
					return;
				} else {
					// Cancels any earlier timer before replacing it, so repeated plug-in events
					// never stack periodic tasks.
					if(mTimer != null){
						mTimer.cancel();
					}
					mTimer = new Timer();
					// 音频线已插入，定时执行开机
					Log.d(tag, "audio is exist");
					TimerTask mTtask = new TimerTask() {
					    @Override
					    public void run() {
					    	Log.e(tag,"start to poweron");
					    	//执行开机
					        if(ADIAdapter.connectFlag){
					        	 Log.e(tag,"Connected PowerOn Cancel");
					        	 // Cancelling from inside the task stops all later runs, and the
					        	 // current run simply ends.
					        	 mTimer.cancel();
					        }else{
					        	methods.PowerOn();
					        }
					    }
					};
					// With a delay of 0 and a period of 15000 ms, the task runs at 0 s, 15 s, 30 s
					// and so on.
					mTimer.schedule(mTtask, 0, 15000L);	
					
				}
			}
		}else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			ADIAdapter.connectFlag=false;
			Log.e(tag, "disconnected need to do what");
		} 
		
		else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			if(methods.isAudioWireHeadsetOn()){
				Log.e(tag, "PowerOn");
				methods.PowerOn();	
			}
			
		}
		
	}
}
