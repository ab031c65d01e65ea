/*
 * Unit of work that a TaskQueue orders by priority and sequence, then executes.
 */
package com.android.topwise.haikemposusdk.task;

public interface Task extends Comparable<Task>
{
    public Priority getPriority();

    public void setSeq(int seq);

    public int getSeq();

    public void execute();
}
