/*
 * Gives each task a priority, DEFAULT unless set, and a sequence number. Tasks are ordered so that
 * higher Priority ordinals come first and equal priorities come in ascending sequence. This makes
 * a PriorityBlockingQueue serve HIGH before DEFAULT, and older tasks first within a level.
 */
package com.android.topwise.haikemposusdk.task;

public abstract class BaseTask implements Task
{
    private Priority priority;
    private int seq;

    public BaseTask()
    {
        priority = Priority.DEFAULT;
    }

    public int compareWith(Task task)
    {
        Priority left = getPriority();
        Priority right = task.getPriority();

        return left == right ?
                getSeq() - task.getSeq() :
                right.ordinal() - left.ordinal();
    }

    @Override
    public Priority getPriority()
    {
        return priority;
    }

    @Override
    public void setSeq(int seq)
    {
        this.seq = seq;
    }

    public void setPriority(Priority priority)
    {
        this.priority = priority;
    }

    @Override
    public int getSeq()
    {
        return seq;
    }

    @Override
    public int compareTo(Task obj)
    {
        return compareWith(obj);
    }
}
