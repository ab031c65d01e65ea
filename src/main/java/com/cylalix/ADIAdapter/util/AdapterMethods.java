/*
 * Plays the bytes of Sound.SOUND through a MediaPlayer and reports whether a wired headset with a
 * microphone is plugged in. PowerOn turns the byte array into a playable source by way of a
 * temporary file. isAudioWireHeadsetOn reads the last sticky headset-plug broadcast instead of
 * registering a listener.
 */
package com.cylalix.ADIAdapter.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import com.cylalix.ADIAdapter.resource.Sound;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdapterMethods {
	private String tag = AdapterMethods.class.getName();
	private byte[] soundByte;
	private Context context;
	private MediaPlayer mediaPlayer;
	
	public AdapterMethods(Context ctx){
		soundByte = Sound.SOUND;
		context = ctx;
	}
	
	/**
	 * 模拟按键POWER ON，对读卡器加载电源.
	 */
	public void PowerOn() {
		try {
			// The bytes are written to a file in the cache directory so that MediaPlayer can read
			// them through a file descriptor.
			final File tempMp3 = File.createTempFile("voice", "wav", context.getCacheDir());
			tempMp3.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(tempMp3);
			fos.write(soundByte);
			fos.close();
			mediaPlayer = new MediaPlayer();
			FileInputStream fs = new FileInputStream(tempMp3);
			try {
				mediaPlayer.setDataSource(fs.getFD());
			} finally {
				// MediaPlayer allows the descriptor to be closed once setDataSource returns, so
				// the file is closed and deleted before prepare.
				fs.close();
				tempMp3.delete();
			}
			mediaPlayer.prepare();
			
			Log.e(tag, "PowerOn");
			
			mediaPlayer.start();
			// Each call creates a new player and overwrites the field, and every player releases
			// itself when its playback completes.
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		} catch (IOException ex) {
			Log.d("String", "string = " + ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * @function 检测音频线是否已插上
	 * @return  true：音频线已插上；false：音频线未插上
	 */
	public boolean isAudioWireHeadsetOn() {
		if (context==null)
		{
			Log.d("isAudioWireHeadsetOn", "context is null");
			Log.d("isAudioWireHeadsetOn", String.valueOf(false));
			return false;
		
		}else
		{
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
			// Registering a null receiver returns the last sticky ACTION_HEADSET_PLUG intent
			// without registering anything, or null if none has been broadcast.
			Intent localObject = context.registerReceiver(null, localIntentFilter);
			if (localObject==null)
			{
				Log.d("isAudioWireHeadsetOn", "localObject is null");
				return false;
			}else
			{	
				boolean flag=false;
				if (localObject.getExtras()==null)
				{
					Log.d("isAudioWireHeadsetOn", "getExtras is null");
					return false;
				}
				else
				{
					// getInt returns 0 for a missing key, so an absent value counts as unplugged
					// or as having no microphone.
					int plugState = localObject.getExtras().getInt("state");
					int micState = localObject.getExtras().getInt("microphone");
					
					// Both values must be 1, so state=1 with microphone=0 returns false and logs
					// 0.
					if(micState==1&&plugState==1){
						flag=true;
					}else{
						Log.d("isAudioWireHeadsetOn", String.valueOf(micState));
					}
				}
				Log.d("isAudioWireHeadsetOn", String.valueOf(flag));
				return flag;
			}
			
		}
		
		
	}
}
