/*
 * Holds tasks in a PriorityBlockingQueue drained by a fixed array of TaskThread workers. enqueue
 * stamps each new task with an increasing sequence number, so tasks of equal priority keep their
 * arrival order. start2 stops any running workers, then creates and starts fresh ones on the same
 * queue.
 */
package com.android.topwise.haikemposusdk.task;

import com.android.topwise.haikemposusdk.log.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskQueue
{

    private final BlockingQueue<Task> queue;
    private final TaskThread[] threads;
    private final AtomicInteger seqCounter = new AtomicInteger();

    public TaskQueue(int threadCount)
    {
        threads = new TaskThread[threadCount];

        queue = new PriorityBlockingQueue<Task>();
    }

    public <T extends Task> int enqueue(T task)
    {
        synchronized (queue) {
            LogUtil.d("TaskQueue", "add() TaskQueue length = " + queue.size());
            // contains uses equals, so adding the same task twice returns -1 and keeps its first
            // sequence number. The lock makes the check and the add a single step.
            if(!queue.contains(task)){
                task.setSeq(seqCounter.incrementAndGet());
                queue.add(task);
            }else {
                LogUtil.d("TaskQueue", "add() TaskQueue add fail");
                return -1;
            }
        }

        return 0;
    }

    public void start2()
    {
        stop();
        for (int i = 0; i < threads.length; ++i)
        {
            threads[i] = new TaskThread(queue);
            threads[i].start();
        }
    }

    public void stop()
    {
        for (TaskThread thread : threads)
        {
            if (thread != null)
            {
                thread.stopThread();
            }
        }
    }
}
