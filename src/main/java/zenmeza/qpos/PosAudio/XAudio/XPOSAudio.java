/*
 * Drives a card-reader exchange over an audio device: write opens the shared AudioDevice, sends
 * one frame through interacte, and buffers the reply, which read then hands out once. Start maps
 * the open result and the volume adjustment into integer status codes, and write only sends when
 * that code is 8195. Two static locks split the work: sendLock guards the open step and the
 * isGive/isRun flags, and dataAcceptLock guards the reply buffer shared between write and read.
 * Close also stops any swipe-card worker thread.
 */
package zenmeza.qpos.PosAudio.XAudio;

import android.content.Context;

import com.audioComm.audioDevice.AudioDevice;
import com.audioComm.audioDevice.AudioVolumeModifier;
import com.audioComm.audioDevice.ReadResult;
import com.audioComm.config.PhonePrefer;
import com.audioComm.config.PhonePreferManager;

import zenmeza.qpos.Controller.Event;
import zenmeza.qpos.Controller.util;
import zenmeza.qpos.PosAudio.POSAudio;
import zenmeza.qpos.Record.L;
import zenmeza.qpos.Record.Lw;

public final class XPOSAudio extends POSAudio {

    /**
     * Last reply from a write, kept until read takes it; accessed only under dataAcceptLock.
     */
    private byte[] mbytes;

    private static final byte[] sendLock = new byte[0];
    private static final byte[] dataAcceptLock = new byte[0];
    /**
     * Volatile because write reads and changes both flags on either side of a blocking exchange
     * while other callers may run.
     */
    private volatile boolean isGive = true;
    private volatile boolean isRun = false;

    private AudioVolumeModifier mAudioVolumeModifier;

    private AudioDevice XAudio = AudioDevice.getInstance();

    private PhonePrefer mPhonePrefer;

    private Context mContext;

    private Thread mCThread;

    public XPOSAudio() {
        XAudio.setSdcardPath();
        // These preferences supply the minimum voice volume that Start passes to the volume
        // modifier.
        mPhonePrefer = PhonePreferManager.getPhonePrefer(3);
    }

    @Override
    public boolean setListener(Context context, Event listener) {
        super.setListener(context, listener);
        if (context == null) return false;
        mContext = context;
        mAudioVolumeModifier = new AudioVolumeModifier(context);
        return true;
    }

    @Override
    public void CancelListener() {
        mAudioVolumeModifier = null;
        mContext = null;
        super.CancelListener();
    }

    /**
     * Opens only when no context is set or isPlugin is true, otherwise 8196. After a good open it
     * returns 7580 without a volume modifier, 8195 when setRandomVolume gives 0, else 7680 plus
     * the volume, so volume 5 gives 7685.
     */
    @Override
    protected int Start() {
        L.e("open");
        if (mContext == null || isPlugin) {
            int result = XAudio.open();
            if (result == 0) {
                L.e("open success");
                if (mAudioVolumeModifier != null) {
                    int volume = mAudioVolumeModifier.setRandomVolume(mPhonePrefer
                            .getMinVoiceVolume());
                    if (volume != 0) {
                        return 7680 + volume;
                    } else {
                        return 8195;
                    }
                } else {
                    return 7580;
                }
            } else {
                L.e("open fail");
                return 8196;
            }
        } else {
            L.e("open fail");
            return 8196;
        }
    }

    @Override
    public void Stop() {
        Close();
    }

    @Override
    public void Close() {
        cancelSwipeCard();
        L.e("close");
        XAudio.close();
        L.e("close success");
    }

    @Override
    public void Destroy() {
        super.Destroy();
        if (mAudioVolumeModifier != null) {
            mAudioVolumeModifier.recoverToPreviousVolume();
        }
        mPhonePrefer = null;
        // Destroy must be the last call on this instance, since the other methods dereference
        // XAudio.
        XAudio = null;
    }

    @Override
    public void setDebugMode(int level) {
        XAudio.setLogcat(true, true);
    }

    @Override
    public int write(byte[] data, int len, int times, boolean isGive) {
        synchronized (sendLock) {
            this.isGive = isGive;
            if (this.isGive) {
                Close();
            } else {
                this.isRun = true;
            }
            int result = Start();
            // Any other Start code, including 7680 plus a volume, is returned to the caller
            // unsent.
            if (result != 8195) {
                return result;
            }
            // times is in seconds, so 5 becomes a 5000 ms timeout.
            XAudio.setAsyncTimeout(times * 1000);
        }
        L.e("开始发送数据");
        // The exchange runs outside sendLock, so another write can change isGive and isRun while
        // this one blocks.
        ReadResult results = XAudio.interacte(1, data);
        L.e("通讯完毕,返回标记：" + results.flag + "获取数据："
                + util.byteArray2Hex(results.data));
        synchronized (sendLock) {
            // When both flags are set after the exchange, both are cleared, the buffered reply is
            // dropped, and 0 is returned whatever the device flag was.
            if (this.isGive && this.isRun) {
                this.isGive = !this.isGive;
                this.isRun = this.isRun ? false : true;
                synchronized (dataAcceptLock) {
                    mbytes = null;
                }
                return 0;
            }
        }
        // A device flag of 2 returns 7682 and leaves mbytes as it was.
        if (results.flag != 0) {
            return 7680 + results.flag;
        }
        if (results.data != null && results.data.length > 0) {
            synchronized (dataAcceptLock) {
                mbytes = results.data;
            }
            String tmpStr = util.byteArray2Hex(results.data);
            Lw.WriteLog(mContext, "READ：" + tmpStr);
            L.e("READ:" + tmpStr);
        } else {
            // A null or empty reply returns 9986 without touching the buffer.
            return 9986;
        }
        return 0;
    }

    @Override
    public byte[] read() {
        synchronized (dataAcceptLock) {
            byte[] tmp = mbytes;
            mbytes = null;
            return tmp;
        }
    }

    @Override
    public void startSwipeCard() {
        // Only one worker thread exists at a time, so calls while one is held are ignored.
        if (mCThread == null) {
            mCThread = new Thread(new getCardInfo());
            mCThread.start();
        }
    }

    @Override
    public void cancelSwipeCard() {
        if (mCThread != null) {
            mCThread.interrupt();
            // Clearing the reference lets startSwipeCard start a fresh thread after this cancel.
            mCThread = null;
        }
    }

    private class getCardInfo implements Runnable {
        @Override
        public void run() {

        }
    }

}
