/*
 * Runs one request and reply exchange with a reader at a time. transceive claims the busy flag,
 * starts a SendThread and waits on the calling thread's monitor for up to the timeout. The worker
 * sends through receive, polls receiveData until a reply passes the checks, and stores the outcome
 * in the shared volatile response and resultCode. Subclasses supply the transport through these
 * hooks. Results and error codes both come back as byte arrays from HexUtil.intToBytes, and
 * progress goes to the MessageCallback given to init.
 */
package zenmeza.reader;

import android.content.Context;

import java.util.Arrays;

import zenmeza.log.DebugLog;
import zenmeza.log.FileLog;

public abstract class BaseTransceiver {
    /**
     * 是否通讯正忙
     */
    protected volatile boolean busy = false;
    /**
     * 返回的数据
     */
    public volatile byte[] response;
    /**
     * 通讯结果码
     */
    private volatile int resultCode = 9990;
    private Context context;
    private MessageCallback listener;

    /**
     * Stores the listener even when it is null, but keeps the context and returns true only when
     * both arguments are non-null.
     */
    public boolean init(Context context, MessageCallback listener) {
        this.listener = listener;
        if (context == null || listener == null) {
            return false;
        }
        this.context = context;
        return true;
    }

    /**
     * Any exception from the listener is swallowed, including the one from a null listener after
     * release.
     */
    protected void notifyListener(int what, Object obj) {
        try {
            listener.post(what, obj);
        } catch (Exception e) {
        }
    }

    public void release() {
        context = null;
        listener = null;
    }

    /**
     * Clears the callbacks, then lets the subclass abort an exchange through its onTimeout hook.
     */
    public void shutdown() {
        release();
        onTimeout();
    }

    /**
     * Polling delay for receiveLoop: returns false on interrupt, otherwise the current busy flag,
     * so polling also stops once busy is cleared.
     */
    protected final boolean sleepUnlessStopped(int msecs) {
        try {
            Thread.sleep(msecs);
        } catch (InterruptedException e) {
            return false;
        }
        return busy;
    }

    /**
     * onSuccess runs only when the check passed and autoReset is false; with autoReset true, as
     * the four-argument transceive passes, onFailure runs even for a good reply.
     */
    private final void dispatchResult(boolean mustSuccess, boolean autoReset) {
        if (mustSuccess && !autoReset) {
            onSuccess();
        } else {
            onFailure();
        }
    }

    /**
     * 通讯
     *
     * @param sendStr      发送数据
     * @param time         超时时长（单位：秒）
     * @param tckCurrent   当前交易密钥
     * @param protocolFlag 协议标识
     * @return 应答数据或错误码。
     */
    public final byte[] transceive(byte[] sendStr, int time, byte[] tckCurrent, int protocolFlag) {
        return transceive(sendStr, time, tckCurrent, protocolFlag, true);
    }

    /**
     * Subclass send hook: 0 means sent and lets the worker poll for a reply, any other value
     * becomes the response code; the base version returns 9986.
     */
    protected int receive(byte[] sendStr, int protocolFlag, int time, boolean verified) {
        return 9986;
    }

    public void onTick(int time) {
    }

    public boolean onCommand(String command) {
        return false;
    }

    /**
     * 通讯
     *
     * @param sendStr      发送数据
     * @param time         超时时长（单位：秒）
     * @param tckCurrent   当前交易密钥
     * @param protocolFlag 协议标识
     * @param autoReset    发送完成后是否重置系统
     * @return 应答数据或错误码。
     */
    public final byte[] transceive(byte[] sendStr, int time, byte[] tckCurrent, int protocolFlag, boolean autoReset) {
        // Defaults needCheck to true, so the reply is polled and verified.
        return transceive(sendStr, time, tckCurrent, protocolFlag, autoReset, true);
    }

    /**
     * 通讯
     *
     * @param sendStr      发送数据
     * @param time         超时时长（单位：秒）
     * @param tckCurrent   当前交易密钥
     * @param protocolFlag 协议标识
     * @param autoReset    发送完成后是否重置系统
     * @param needCheck    是否需要从读卡器验证结果
     * @return 应答数据或错误码。
     */
    public final byte[] transceive(byte[] sendStr, int time, byte[] tckCurrent, int protocolFlag, boolean autoReset, boolean needCheck) {
        // Check and set happen under the object lock so two callers cannot both start; a second
        // caller gets intToBytes(7681) at once.
        synchronized (this) {
            if (busy) {
                return HexUtil.intToBytes(7681);
            }
            busy = true;
        }
        DebugLog.log("SendData：" + HexUtil.toHex(tckCurrent));
        SendThread sendThread = null;
        try {
            long t = System.nanoTime();
            // Its duration in milliseconds is posted as 3079; any code but 8195 ends the call with
            // onFailure and that code as the response.
            int code = getExpectedCode();
            long dur = (System.nanoTime() - t) / 1000000;
            listener.post(3079, dur);
            if (code != 8195) {
                onFailure();
                busy = false;
                return HexUtil.intToBytes(code);
            }
            // Cleared before the worker starts, so a reply left from an earlier call is not taken
            // for this one and the null test below means timeout.
            resultCode = 9990;
            response = null;
            long t1 = System.nanoTime();
            sendThread = new SendThread(Thread.currentThread(), sendStr, time, tckCurrent, protocolFlag, autoReset, needCheck);
            //等待超时或结束
            synchronized (Thread.currentThread()) {
                sendThread.start();
                Thread.currentThread().wait(time * 1000);
            }
            dur = (System.nanoTime() - t1) / 1000000;
            listener.post(3080, dur);
            //超时
            if (response == null) {
                onTimeout();
                sendThread.interrupt();
                DebugLog.log("通讯超时");
                sendThread.join();
                busy = false;
                return HexUtil.intToBytes(9990);
            }
            busy = false;
            //----返回数据
            return response;
        } catch (Exception e) {
            // Any exception here, such as an interrupted wait or join, ends with onFailure and
            // 7682; the worker is interrupted first only if it is still alive with no result set.
            e.printStackTrace();
            //超时
            if (sendThread != null && resultCode == 9990 && sendThread.isAlive()) {
                onTimeout();
                sendThread.interrupt();
            }
            onFailure();
            busy = false;
            return HexUtil.intToBytes(7682);
        }
    }

    /**
     * Pre-check hook; 8195 lets the exchange go on.
     */
    protected int getExpectedCode() {
        return 8195;
    }

    /**
     * Null or empty means nothing has arrived yet, so with this base version receiveLoop polls
     * until it times out.
     */
    protected byte[] receiveData() {
        return new byte[0];
    }

    // 子类实现此方法
    public void onTimeout() {
    }

    public boolean isReady() {
        return false;
    }

    public int getMaxLength() {
        return 8192;
    }

    /**
     * @return 是否有数据待读取
     */
    public boolean hasPendingData() {
        return false;
    }

    /**
     * 子类实现：结束方法
     */
    protected void onSuccess() {
    }

    protected void onFailure() {
    }

    protected void onNoData() {
    }

    protected void onReceiveEnd() {
    }

    /**
     * SendThread - 发送数据
     */
    private final class SendThread extends Thread {

        /**
         * Thread blocked in transceive, woken when run ends.
         */
        private Thread caller;
        private byte[] sendStr;
        private byte[] tckCurrent;
        private int time;
        private int protocolFlag;
        private boolean autoReset;
        private boolean needCheck;

        public SendThread(Thread t, byte[] sendStr, int time, byte[] tckCurrent, int protocolFlag, boolean autoReset, boolean needCheck) {
            caller = t;
            this.sendStr = sendStr;
            this.time = time;
            this.tckCurrent = tckCurrent;
            this.protocolFlag = protocolFlag;
            this.autoReset = autoReset;
            this.needCheck = needCheck;
        }

        @Override
        public void run() {
            // A null or empty sendStr skips sending with code 0. Code 0 with needCheck polls for a
            // reply; code 0 without needCheck yields the single byte 0; any other code becomes the
            // response, and each such code except 9990 also calls dispatchResult.
            try {
                boolean verified = false;
                if (sendStr != null && sendStr.length > 0) {
                    String strSend = HexUtil.toHex(sendStr);
                    //发送数据
                    listener.post(3074, strSend);
                    FileLog.writeLog(context, "写入的数据：" + strSend);
                    DebugLog.log("Length:" + strSend.length() + "~写入的数据:" + strSend);
                    //--------------------------------------------------------------------------
                    resultCode = receive(sendStr, protocolFlag, time, verified);
                } else { //空 不用发送 直接验证返回数据
                    //--------------------------------------------------------------------------
                    resultCode = 0;
                    onNoData();
                }
                //--------------------------------------------------------------------------
                if (resultCode == 0 && needCheck) {
                    //验证返回数据是否有效
                    response = receiveLoop(time, tckCurrent, protocolFlag);
                    // Error codes from receiveLoop are shorter than nine bytes, so they count as
                    // failure; byte 6 is the status.
                    dispatchResult(response.length >= 9 && response[6] == 0, autoReset);
                }//如果超时到底则直接返回超时，否则返回错误代码
                else {
                    if (resultCode == 9990) {
                        response = HexUtil.intToBytes(resultCode);
                    } else {
                        response = HexUtil.intToBytes(resultCode);
                        //检查连接：发送失败时更改其他状态
                        dispatchResult(resultCode == 0, autoReset);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Thread.interrupted also clears the flag; an interrupt, as transceive sends on
                // timeout, gives 9989, anything else 9986.
                if (Thread.interrupted()) {
                    //通讯超时
                    resultCode = 9989;
                    response = HexUtil.intToBytes(resultCode);
                } else {
                    //App发送数据唤醒子线程异常
                    resultCode = 9986;
                    response = HexUtil.intToBytes(resultCode);
                }
                DebugLog.log("发送数据唤醒App子线程异常！");
            } finally {
                // Wake the caller thread just in case
                synchronized (caller) {
                    // Runs on every path so the caller wakes as soon as response is set rather
                    // than waiting out the timeout.
                    caller.notifyAll();
                }
            }
        }

        /**
         * Tries up to time*10 times with 100 ms sleeps, so time=3 allows 30 tries, about three
         * seconds plus the read time; gives 9990 when tries run out and 9989 when
         * sleepUnlessStopped returns false.
         */
        private final byte[] receiveLoop(int time, byte[] tckCurrent, int protocolFlag) {
            // 局部变量
            int waitCount = 0;
            byte[] respStr = null;
            //通讯等待，响应数据
            while (respStr == null) {
                // 验证有效数据
                respStr = verifyPacket(tckCurrent, protocolFlag);
                //返回不为空
                if (respStr != null && respStr.length > 0) {
                    break;
                }
                //通讯超时
                if (++waitCount > time * 10) {
                    respStr = HexUtil.intToBytes(9990);
                    DebugLog.log("Receive time out");
                    break;
                }
                if (!sleepUnlessStopped(100)) {
                    //通讯线程停止
                    respStr = HexUtil.intToBytes(9989);
                    break;
                }
            }
            // Runs after every exit from the loop: reply, timeout or stop.
            onReceiveEnd();
            //通讯返回
            String strResp = HexUtil.toHex(respStr);
            listener.post(3075, strResp);
            FileLog.writeLog(context, "读取的数据：" + strResp);
            DebugLog.log("读取的数据:" + strResp);
            return respStr;
        }

        /**
         * Null means keep polling: nothing read, or a status-0 packet whose bytes 4-5 differ from
         * tckCurrent. protocolFlag -1 returns raw bytes; otherwise it picks the check mode in
         * checkResult, and a failed check returns its error code. Non-zero status is returned
         * unchecked; an unparseable buffer gives 9991 unless it reads as 9988.
         */
        private final byte[] verifyPacket(byte[] tckCurrent, int protocolFlag) {
            byte[] result = receiveData();
            if (result == null || result.length == 0) {
                return null;
            } else {
                DebugLog.log("Verify:" + HexUtil.toHex(result));
                // 不检查结果，直接返回
                if (protocolFlag == -1) {
                    return result;
                } else if (PacketUtil.isValidPacket(result)) {
                    //返回指令正常执行
                    if (result[6] == 0) {
                        //验证交易密钥
                        byte[] nowTck = PacketUtil.extractTck(result);
                        if (!Arrays.equals(nowTck, tckCurrent)) {
                            return null;
                        }
                        //验证结果
                        byte[] res = PacketUtil.checkResult(result, protocolFlag);
                        // checkResult gives intToBytes(0), a single zero byte, when the checks
                        // pass.
                        if (Arrays.equals(res, HexUtil.intToBytes(0))) {
                            return result;
                        } else {
                            return res;
                        }
                    } else {
                        return result;
                    }
                } else {
                    if (HexUtil.bytesToInt(result) == 9988) {
                        return result;
                    }
                    return HexUtil.intToBytes(9991);
                }
            }
        }
    }
}
