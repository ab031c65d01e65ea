/*
 * Keeps a stack of opened activities so callers can finish the newest one, a given one, or all of
 * them. The stack is static and getInstance hands out one shared instance, so every caller works
 * on the same list. Each change is logged with the resulting count.
 */
package com.elrazo.qpos.presentation.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity堆栈管理类
 */
public class ActivityStack {

    private static ActivityStack instance;
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static Activity currentActivity;

    private ActivityStack() {

    }

    /**
     * 获取ActivityStack实例，单例模式
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 向堆栈中增加一个Activity
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            activityStack.push(activity);
            Logger2.logInfo("添加" + activity.getLocalClassName() + ",目前" + activityStack.size() + "个Activity");
        }
    }

    /**
     * 移除顶部Activity
     */
    public void finishTopActivity() {
        if (activityStack.size() > 0) {
            // currentActivity only holds the popped activity until it is finished, and is reset to
            // null right after.
            currentActivity = activityStack.pop();
            if (currentActivity != null) {
                Logger2.logInfo("删除" + currentActivity.getLocalClassName() + ",目前" + activityStack.size() + "个Activity");
                currentActivity.finish();
                currentActivity = null;
            }

        }
    }

    /**
     * 移除指定的Activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // The count is logged before removal, so it still includes this activity; finish is
            // called even if the activity was never pushed.
            Logger2.logInfo("删除" + activity.getLocalClassName() + ",目前" + activityStack.size() + "个Activity");
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 退出所有Activity
     */
    public void finishAllActivities() {

        while (activityStack.size() > 0) {
            finishTopActivity();
        }
        Logger2.logInfo("删除Activity，目前" + activityStack.size() + "个Activity");
    }

}
