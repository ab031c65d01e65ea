/*
 * Worker loop that blocks on the shared queue, runs each task it takes on this thread, and pauses
 * 10 ms after tasks of Immediately priority. stopThread clears running and interrupts the thread.
 * An interrupt that arrives while running is still true is ignored, and the loop goes back to
 * waiting.
 */
package com.android.topwise.haikemposusdk.task;

import com.android.topwise.haikemposusdk.log.LogUtil;

import java.util.concurrent.BlockingQueue;

public class TaskThread extends Thread
{
    private BlockingQueue<Task> queue;
    private boolean running;
    private static final String TAG = TaskThread.class.getSimpleName();

    public TaskThread(BlockingQueue<Task> queue)
    {
        running = true;
        this.queue = queue;
    }

    public void stopThread()
    {
        running = false;
        interrupt();
    }

    public void run()
    {
        LogUtil.i(TAG, "run() send data Thread start! " + this.getId());
        while (running)
        {
            Task task;
            try
            {
                task = queue.take();
            }
            catch (InterruptedException e)
            {
                if (running)
                    continue;

                interrupt();
                break;
            }
            // Tasks run one after another on this thread, so a slow execute delays every task
            // behind it.
            task.execute();
            if (task.getPriority() == Priority.Immediately){
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        LogUtil.i(TAG, "run() send data Thread end!" +  this.getId() );
    }
}
