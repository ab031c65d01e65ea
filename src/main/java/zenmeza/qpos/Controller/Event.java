/*
 * Single callback receiving a POS event id and its data.
 */
package zenmeza.qpos.Controller;

/**
 * POS事件监听，事件号见POS中的常量
 */
public interface Event
{
	void setEvent(int id, Object object);
}
