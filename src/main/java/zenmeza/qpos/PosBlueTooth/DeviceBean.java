/*
 * Holds a Bluetooth device's name, address, bond state and device class, all set once by the
 * constructor.
 */
package zenmeza.qpos.PosBlueTooth;

/**
 * 蓝牙设备信息：名称、地址、绑定状态、设备类型
 */
public class DeviceBean
{
	private String name;
	private String address;
	private short bondState;
	private short deviceClass;

	public DeviceBean(String name, String address, short bondState, short deviceClass)
	{
		this.name = name;
		this.address = address;
		this.bondState = bondState;
		this.deviceClass = deviceClass;
	}
}
