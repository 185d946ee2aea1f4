/*
 * Keeps one process-wide stack of activities, which callers push with addActivity and drop with
 * removeActivity.
 */
package cn.rallerel.ht.shr.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的Activity栈
 */
public class ActivityTaskManager {

    private static final ActivityTaskManager INSTANCE = new ActivityTaskManager();
    private final Stack<Activity> mActivityStack = new Stack<>();

    private ActivityTaskManager() {
    }

    public static ActivityTaskManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first entry equal to the activity; nothing happens if it is absent.
        mActivityStack.remove(activity);
    }
}
