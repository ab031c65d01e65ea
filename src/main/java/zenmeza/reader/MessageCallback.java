package zenmeza.reader;

/**
 * 设备回调接口，数据交互
 */
public interface MessageCallback {

	/**
	 * 事件触发类型
	 * @param event 类型
	 * @param obj 回调数据
	 */
	void post(int event, Object obj);
	
}
