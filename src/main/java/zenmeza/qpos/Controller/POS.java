/*
 * Base class for a terminal link whose transport hooks (Start, Stop, Close, Reset, write, read and
 * the swipe hooks) and Bluetooth methods only do nothing or return placeholder values here.
 * SendData runs one exchange at a time: it claims isRunning, calls Start (only 8195 counts as
 * connected), then starts a CommunicationsThread and waits on the caller's own Thread object for
 * up to the timeout. The worker writes the packet or starts a swipe, polls read every 100 ms when
 * a reply is wanted, stores the outcome in the shared volatile response, and always notifies the
 * caller. Events and timings go to the registered listener.
 */
package zenmeza.qpos.Controller;

import android.content.Context;

import zenmeza.qpos.PosBlueTooth.DeviceBean;
import zenmeza.log.DebugLog;
import zenmeza.log.FileLog;
import zenmeza.reader.HexUtil;
import zenmeza.reader.PacketUtil;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class POS
{
	// ///////////////////
	// 事件表，用户界面需要监听以下事件，具体参数请查看setEvent函数调用
	// ///////////////////
	/**
	 * 事件：POS状态改变
	 */
	public final static int POSStatus = 0xC01;
	/**
	 * 事件：向POS发送数据，参数：String
	 */
	public final static int POSSendData = 0xC02;
	/**
	 * 事件：收到POS回应数据，参数：String
	 */
	public final static int POSReceiveData = 0xC03;
	/**
	 * 事件：POS插入/拔出状态改变
	 */
	public final static int POSPlug = 0xC04;
	/**
	 * 事件：本地蓝牙名字修改
	 */
	public final static int LocalBTNameChanged = 0xC05;
	/**
	 * 事件：搜索到远程蓝牙设备
	 */
	public final static int RemoteBTDevice = 0xC06;
	/**
	 * 事件：连接耗时 参数：long 单位ms 
	 */
	public final static int POSConnimeConsuming = 0xC07;
	/**
	 * 事件：通信耗时 参数：long 单位ms 
	 */
	public final static int POSCommimeConsuming = 0xC08;

	/**
	 * Receives the event ids above; null before setListener or after CancelListener.
	 */
	private Event mEvent;
	private Context mContext;

	/**
	 * The 100 ms pause between read polls; ReceiveData's budget of timeout*10 polls assumes this
	 * value, so changing it changes the real timeout.
	 */
	public final static int SleepTime = 0x64;

	/**
	 * POS应答数据
	 */
	public volatile byte[] response;

	/**
	 * true表示正在处理
	 */
	protected volatile boolean isRunning = false;

	/**
	 * 通讯结果，9990表示尚未完成
	 */
	private volatile int result = 9990;

	/**
	 * mEvent is assigned before the null check, so setListener(ctx, null) clears the listener and
	 * returns false, while mContext changes only when both arguments are non-null.
	 */
	public boolean setListener(Context context, Event e)
	{
		mEvent = e;
		if (context == null || e == null)
			return false;
		mContext = context;

		return true;
	}

	protected void setEvent(int id, Object object)
	{
		try
		{
			// Any exception, including the NullPointerException raised when no listener is set, is
			// swallowed so event delivery can never abort an exchange.
			mEvent.setEvent(id, object);
		}
		catch (Exception e)
		{
		}
	}

	public void CancelListener()
	{
		mContext = null;
		mEvent = null;
	}

	public void Destroy()
	{
		CancelListener();
		Close();
	}

	// ///////////////////////////////////////////////
	// 公开函数
	// ///////////////////////////////////////////////
	/**
	 * 获取本地蓝牙状态
	 * 
	 * @return True表示打开，false表示关闭
	 */
	public boolean isBTEnabled()
	{
		return false;
	}

	/**
	 * 获取当前蓝牙库版本号
	 * @return
	 */
	public String getBTVersion()
	{
		return "";
	}
	/**
	 * 打开本地蓝牙设备
	 */
	public boolean OpenBT()
	{
		return false;
	}

	/**
	 * 是否允许外部连接本Pos
	 * 
	 * @param accept
	 *            true表示在服务端接收远程连接，false表示在服务端断开远程连接
	 */
	public void setBTAccept(boolean accept)
	{

	}

	public boolean cancelBTDiscovery()
	{
		return false;
	}

	/**
	 * 获取本地蓝牙设备
	 * 
	 * @return
	 */
	public DeviceBean getLocalBTDevice()
	{
		return new DeviceBean("", "", (short) 0, (short) 0);
	}

	public boolean isBTDiscovering()
	{
		return false;
	}

	/**
	 * 获取已经绑定了的蓝牙设备列表
	 * 
	 * @return
	 */
	public ArrayList<DeviceBean> getBTBondedDevices()
	{
		return new ArrayList<DeviceBean>();
	}

	/**
	 * 移除已经绑定了的所有设备
	 * 
	 * @return
	 */
	public boolean removeAllBonded()
	{
		return false;
	}

	/**
	 * 设置连接超时时间
	 * 
	 * @param time
	 * @return
	 */
	public boolean setConnectTimer(int time)
	{
		return false;
	}

	/**
	 * 移除已经绑定了的制定设备
	 * 
	 * @return
	 */
	public boolean removeBonded(String address)
	{
		return false;
	}

	/**
	 * 打开蓝牙进行搜索远程设备
	 */
	public boolean startBTDiscovery()
	{
		return false;
	}

	/**
	 * 关闭本地蓝牙设备
	 */
	public boolean CloseBT()
	{
		return false;
	}

	public void setCS(String name)
	{

	}

	public void setCS(int tid)
	{
		
	}
	/**
	 * 连接远程蓝牙设备
	 * 
	 * @param address
	 */
	public boolean SetBlueToothAddress(final String address)
	{
		return false;
	}

	/**
	 * 设置UL参数
	 * 
	 * @param cycle1
	 * @param unit1
	 * @param cycle2
	 * @param cycle3
	 * @param dltime
	 * @param unit2
	 */
	public void setULpara(byte cycle1, byte unit1, byte cycle2, byte cycle3, byte dltime, byte unit2)
	{

	}

	public void setDebugMode(int sec)
	{

	}

	// ///////////////////////////////////////////////
	// 内部函数
	// ///////////////////////////////////////////////

	protected int Start()
	{
		// The base version reports the success code 8195 without connecting, so SendData goes
		// straight on to the worker thread.
		return 8195;
	}

	protected void Stop()
	{
	};

	public void Close()
	{
	};

	/**
	 * 向外部写数据
	 * 
	 * @param message
	 *            要写的数据
	 * @return 通讯状态
	 */
	protected int write(final byte[] message, int delay, int retryTime, boolean isSwiped)
	{
		// The base version returns 9986; the worker then stores that code as the response and
		// calls Stop.
		return 9986;
	}

	protected byte[] read()
	{
		// An empty read makes receiveCommand return null, so ReceiveData keeps polling until its
		// timeout.
		final byte[] rlt = new byte[]{};
		return rlt;
	}

	protected void Reset()
	{

	}

	protected void startSwipeCard()
	{

	}

	protected void cancelSwipeCard()
	{

	}
	// ///////////////////////////////////////////////
	// 控制函数
	// ///////////////////////////////////////////////
	
	/**
	 * 关闭POS电源
	 */
	public byte[] powerOff()
	{
		byte[] packet = PacketUtil.pack(0x0A, 0x03, 0x0A, null, 3);
		String tips = HexUtil.toHex(packet);
		FileLog.writeLog(mContext, "写入的数据：" + tips);
		DebugLog.log("" + tips);
		// isResponse is false, so no reply is read. The result is the worker's write status (the
		// bytes of 0 when sent), and isStop true makes the worker call Stop.
		return SendData(packet, 8, new byte[] {}, 3, true, false);
	}

	public final byte[] SendData(final byte[] message, int delay, byte[] verify, int retryTime)
	{
		return SendData(message, delay, verify, retryTime, true);
	}

	public final byte[] SendData(final byte[] message, int delay, byte[] verify, int retryTime, boolean status)
	{
		return SendData(message, delay, verify, retryTime, status, true);
	}

	/**
	 * 向POS发送数据并等待应答，失败时返回2个字节的ErrorCode
	 * 
	 * @param message
	 *            要发送的数据，为空时不发送而启动刷卡
	 * @param timeout
	 *            接收超时，单位秒
	 * @param verifyHead
	 *            应答中应有的指令码
	 * @param verifyMode
	 *            验证模式，-1表示不进行验证
	 * @param isStop
	 *            为false且处理成功时复位，否则停止
	 * @param isResponse
	 *            发送后是否需要接收应答
	 * @return 接收到的消息，失败时为ErrorCode
	 */
	final public byte[] SendData(final byte[] message, int timeout, byte[] verifyHead, int verifyMode, boolean isStop,
			boolean isResponse)
	{
		// The check and the set share one lock, so two callers cannot both start; a second caller
		// gets 7681 at once without touching the link.
		synchronized (this)
		{
			if (isRunning)
			{
				return HexUtil.intToBytes(7681);
			}
			isRunning = true;
		}

		// 使用专门线程进行IO操作
		CommunicationsThread commThread = null;
		try
		{
			long startTime = System.nanoTime();
			int startResult = Start();
			long end = System.nanoTime();
			setEvent(POSConnimeConsuming, (end-startTime)/1000000);
			// 如果连接POS失败，直接返回
			if (startResult != 8195)
			{
				// On a failed connect the link is stopped and Start's own code is returned as
				// bytes.
				Stop();
				isRunning = false;
				return HexUtil.intToBytes(startResult);
			}
			// Cleared before the worker starts, because the timeout test below treats a null
			// response as no answer.
			result = 9990;
			response = null;
			startTime = System.nanoTime();
			commThread = new CommunicationsThread(Thread.currentThread(), message, timeout, verifyHead, verifyMode,
					isStop, isResponse);
			// 在锁内启动，通讯线程的notifyAll不会早于wait
			synchronized (Thread.currentThread())
			{
				commThread.start();
				// wait releases the lock, letting the worker's notifyAll through. A timeout of 16
				// waits up to 16000 ms, and a timeout of 0 waits with no limit until notified.
				Thread.currentThread().wait(timeout * 1000);
			}
			end = System.nanoTime();
			setEvent(POSCommimeConsuming, (end-startTime)/1000000);
			// 如果因超时被唤醒，通讯未完成（没有应答），则手动杀掉通讯线程
			if (response == null)
			{
				// No response was stored within the wait: close the link, interrupt the worker and
				// join it, so it has finished before isRunning is cleared and 9990 is returned.
				Close();
				commThread.interrupt();
				DebugLog.log("");
				commThread.join();
				isRunning = false;
				return HexUtil.intToBytes(9990);
			}
			isRunning = false;
			return response;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Reached, for example, when the wait is interrupted. A worker still running without a
			// result is closed and interrupted but not joined, and 7682 is returned.
			if (commThread != null && result == 9990 && commThread.isAlive())
			{
				Close();
				commThread.interrupt();
			}
			Stop();
			isRunning = false;
			return HexUtil.intToBytes(7682);
		}
	}

	protected final boolean sleep_ms(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException ex)
		{
			return false;
		}
		// Returning isRunning lets the poll loop stop once SendData has cleared it; an interrupt
		// also returns false.
		return isRunning;
	}

	private final void setStop(boolean status, boolean close)
	{
		// Reset runs only after a successful reply with isStop false. For example, status true and
		// close false give Reset, while any failure or isStop true gives Stop.
		if (status && !close)
		{
			Reset();
		}
		else
		{
			Stop();
		}
	}

	// 通讯线程
	private final class CommunicationsThread extends Thread
	{
		private Thread mThread;
		private byte[] packets;
		private int timeout;
		private byte[] verify;
		private int verifyMode;
		private boolean isStop;
		private boolean isResponse;

		public CommunicationsThread(Thread thread, byte[] send, int time, byte[] head, int sendmode, boolean stop,
				boolean response)
		{
			mThread = thread;
			packets = send;
			timeout = time;
			verify = head;
			verifyMode = sendmode;
			isStop = stop;
			isResponse = response;
		}

		public void run()
		{
			try
			{
				// A null or empty message sends nothing: result becomes 0 and the swipe hook
				// starts, so a reply is still awaited.
				if (packets != null && packets.length > 0)
				{
					// 将数据发送到远程
					String tips = HexUtil.toHex(packets);
					setEvent(POSSendData, tips);
					FileLog.writeLog(mContext, "写入的数据：" + tips);
					DebugLog.log("Length:" + tips.length() + "" + tips);
					// write's return value becomes result; only 0 leads on to receiving a reply.
					result = POS.this.write(packets, verifyMode, timeout, false);
					// 发送完成
				}
				else
				{
					result = 0;
					startSwipeCard();
				}
				// 发送结束后是否要接收POS响应
				if (result == 0 && isResponse == true)
				{
					// 获取POS回复
					response = ReceiveData(timeout, verify, verifyMode);
					// Success needs at least 9 bytes with zero at index 6, so short error codes
					// from ReceiveData count as failure and lead to Stop.
					boolean status = (response.length >= 0x09 && ((response[6] & 0xFF) == 0x00)) ? true : false;
					// 设置最后处理动作
					POS.this.setStop(status, isStop);
				}
				else if (result == 9990)
				{
					// A 9990 write result is returned as is, with no Reset or Stop.
					response = HexUtil.intToBytes(result);
				}
				else
				{
					response = HexUtil.intToBytes(result);
					// Other write codes, or 0 when no reply was requested, are returned as bytes;
					// only 0 counts as success.
					final boolean status = result == 0;
					// 设置最后处理动作
					POS.this.setStop(status, isStop);
				}
			}
			catch (Exception e)
			{
				// Thread.interrupted also clears the flag; an interrupt from SendData maps to
				// 9989, and any other failure maps to 9986.
				if (Thread.interrupted())
				{
					result = 9989;
					response = HexUtil.intToBytes(result);
				}
				else
				{
					result = 9986;
					response = HexUtil.intToBytes(result);
				}
				DebugLog.log("");
			}
			finally
			{
				synchronized (mThread)
				{
					// Runs on every path under the caller's lock, so SendData wakes as soon as the
					// worker ends instead of waiting out the timeout.
					mThread.notifyAll();
				}
			}
		}

		/**
		 * 接收POS的应答数据，验证成功后退出
		 * 
		 * @param timeout
		 *            超时时长，如果在此时间内未完全接收到，返回超时
		 * @param verify
		 *            此指令的返回码，如果返回指令非此指令，返回失败
		 * @param verifyMode
		 *            是否要进行验证，-1 不要验证 其他进行验证
		 * @return 返回数据，超时返回9990，中断返回9989
		 */
		private final byte[] ReceiveData(int timeout, byte[] verify, int verifyMode)
		{
			byte[] response = null;
			int countTime = 0;
			// For a timeout of 16, this allows 160 polls of 100 ms, about 16 s plus the time spent
			// in read.
			int maxTime = timeout * 10;// 按每次等待SleepTime毫秒计算的最大轮询次数
			while (response == null)
			{
				// 获取Pos应答
				response = receiveCommand(verify, verifyMode);
				// 如果获取成功退出
				if (response != null && response.length > 0)
				{
					break;
				}
				// 判断是否达到超时时长
				if (++countTime > maxTime)
				{
					// With a timeout of 0, maxTime is 0 and the first empty poll already times
					// out.
					response = HexUtil.intToBytes(9990);
					DebugLog.log("Receive time out");
					break;
				}
				// 如果未接收到数据，稍等重新接收POS应答
				if (!sleep_ms(SleepTime))
				{
					// 出现中断，退出
					response = HexUtil.intToBytes(9989);
					break;
				}
			}
			cancelSwipeCard();//关闭刷卡读取数据
			String tips = HexUtil.toHex(response);
			setEvent(POSReceiveData, tips);
			FileLog.writeLog(mContext, "读取的数据：" + tips);
			DebugLog.log("" + tips);
			return response;
		}

		/**
		 * 接收并判断POS应答
		 * 
		 * @param command
		 *            期望的应答指令码
		 * @param verify
		 *            验证模式，-1 不进行验证
		 * @return
		 */
		private final byte[] receiveCommand(byte[] command, int verify)
		{
			// 获取POS应答
			byte[] packets = POS.this.read();
			// null tells ReceiveData to sleep and poll again.
			if (packets == null || packets.length == 0)
				return null;
			DebugLog.log("Verify:" + HexUtil.toHex(packets));
			// 如果验证码为停止，将不进行验证，只要返回结果就成功了
			if (verify == -1)
			{
				return packets;
			}
			// 验证长度是否正确
			if (!PacketUtil.isValidLength(packets))
			{
				// Code 9988 passes through unchanged; any other malformed packet becomes 9991.
				if (HexUtil.bytesToInt(packets) == 9988)
				{// 如果为读超时，跳出错误，直接返回圆数据
					return packets;
				}
				return HexUtil.intToBytes(9991);
			}
			// 验证返回码是否为OK
			if ((packets[6] & 0xFF) != 0)
			{
				// 不成功，直接返回原数据
				return packets;
			}
			// 验证是否为此次请求应答
			if (!Arrays.equals(PacketUtil.extractTck(packets), command))
			{
				// A well-formed reply to another command is dropped and polling continues, so a
				// late answer to an earlier request cannot end this wait.
				return null;
			}
			// A status equal to the bytes of 0 accepts the whole packet; any other status is
			// returned in its place.
			byte[] status = PacketUtil.checkResult(packets, verify);
			if (Arrays.equals(status, HexUtil.intToBytes(0)))
			{
				// 验证成功，返回原包
				return packets;
			}
			return status;
		}
	}
}
