/*
 * Task priority levels; later constants rank higher when tasks are ordered.
 */
package com.android.topwise.haikemposusdk.task;

public enum Priority
{
    LOW,
    DEFAULT,
    HIGH,
    Immediately //发送完立即休眠
}
