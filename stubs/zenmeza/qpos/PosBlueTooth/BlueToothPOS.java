/*
 * Stand-in for the QPOS 3.0/3.2/3.7 card reader on Bluetooth (types 2, 3, 9), at the transport of
 * the project's POS engine: POS.SendData, PacketUtil framing, MAC and POSManage run for real above
 * it. It answers each packet as the reader does, from the command it got, and reads the test card
 * of com.bluetooth.TestCard. The reader takes its keys from the digital envelope, which a stand-in
 * cannot open: card data and PIN block go out in clear, the trade MAC is keyed by the envelope's
 * first 8 bytes, and the result packet's MAC by the transaction key the packet layer holds.
 */
package zenmeza.qpos.PosBlueTooth;

import android.bluetooth.BluetoothAdapter;

import com.bluetooth.TestCard;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import zenmeza.qpos.Controller.POS;
import zenmeza.qpos.Controller.POSManage;
import zenmeza.reader.PacketUtil;

public class BlueToothPOS extends POS
{
	private static final String TERMINAL_ID = "30000000000000000001";

	private String address;
	private volatile byte[] reply;
	private byte[] envelope = new byte[0];
	private byte[][] pendingTrade;

	@Override
	public boolean SetBlueToothAddress(String address)
	{
		boolean known = address != null && BluetoothAdapter.checkBluetoothAddress(address);
		this.address = known ? address : null;
		return known;
	}

	@Override
	protected int Start()
	{
		return address != null ? 8195 : 8193;
	}

	@Override
	public void Close()
	{
		reply = null;
	}

	@Override
	protected int write(byte[] message, int delay, int retryTime, boolean isSwiped)
	{
		int length = (message[7] & 0xFF) << 8 | (message[8] & 0xFF);
		byte[] data = Arrays.copyOfRange(message, 9, 9 + length);
		int psamcd = message[4] & 0xFF;
		int cmd = message[5] & 0xFF;
		if (psamcd == 0x02 && cmd == 0x00)
		{
			byte[] info = new byte[8 + POSManage.Tidlength];
			System.arraycopy("QPOS3.00".getBytes(), 0, info, 0, 8);
			byte[] tid = TestCard.bytes(TERMINAL_ID);
			System.arraycopy(tid, 0, info, 8, Math.min(tid.length, POSManage.Tidlength));
			reply = PacketUtil.pack(psamcd, cmd, 0, info, 2);
		}
		else if (psamcd == 0x88 && cmd == 0x09)
		{
			envelope = data;
			reply = PacketUtil.pack(psamcd, cmd, data.length > 0 ? 0 : 1, null, 4);
		}
		else if (psamcd == 0x02 && cmd == 0x88)
		{
			// type, then random, amount and order number, each after its length byte
			byte[][] fields = new byte[3][];
			int offset = 1;
			for (int i = 0; i < 3; i++)
			{
				int n = data[offset] & 0xFF;
				fields[i] = Arrays.copyOfRange(data, offset + 1, offset + 1 + n);
				offset += 1 + n;
			}
			pendingTrade = fields;
			reply = PacketUtil.pack(psamcd, cmd, 0, null, 2);
		}
		else if (psamcd == 0x0A && cmd == 0x03)
		{
			pendingTrade = null;
		}
		else
		{
			reply = PacketUtil.pack(psamcd, cmd, 0xF6, null, 2);
		}
		return 0;
	}

	@Override
	protected byte[] read()
	{
		byte[] out = reply;
		reply = null;
		return out == null ? new byte[0] : out;
	}

	/**
	 * The user presents the card: the reader answers the pending trade with the card's data.
	 */
	@Override
	protected void startSwipeCard()
	{
		byte[][] trade = pendingTrade;
		if (trade == null)
			return;
		pendingTrade = null;
		long amount = Long.parseLong(new String(trade[1]));
		byte[] cardInfo = TestCard.bytes(TestCard.track2());
		byte[] pin = TestCard.pinBlock();
		byte[] mac = new byte[8];
		System.arraycopy(trade[0], 0, mac, 0, Math.min(trade[0].length, 4));
		System.arraycopy(TestCard.mac(envelope, cardInfo, pin, trade[1]), 0, mac, 4, 4);
		byte[] sequence = TestCard.chip ? TestCard.bytes(TestCard.CHIP_SEQ) : new byte[0];
		byte[] field55 = new byte[12];
		Arrays.fill(field55, (byte) 0xFF);
		if (TestCard.chip)
			field55 = TestCard.field55(amount);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] field : new byte[][] { cardInfo, pin, mac, sequence, field55 })
		{
			out.write(field.length >> 8);
			out.write(field.length);
			out.write(field, 0, field.length);
		}
		reply = PacketUtil.pack(0x02, 0x88, 0, out.toByteArray(), 3);
	}
}
