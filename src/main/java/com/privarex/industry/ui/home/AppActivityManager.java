/*
 * Keeps a process-wide stack of activities that callers push with addActivity, and finishes them
 * one at a time, by exact class, or all at once. The stack is static and only created on the first
 * addActivity, so currentActivity, finishCurrentActivity and finishActivitiesOfClass assume at
 * least one activity was added. restartApp finishes every tracked activity, calls
 * ActivityManager.restartPackage for this package and then exits the process.
 */
package com.privarex.industry.ui.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * App Activity管理类
 */
public class AppActivityManager {
    private static AppActivityManager instance;

    /**
     * Null until the first addActivity; lastElement throws when nothing has been added.
     */
    private static Stack<Activity> activityStack;

    private AppActivityManager() {

    }

    public static AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    public void restartApp(Context context) {
        try {
            finishAllActivities();
            ActivityManager systemService = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = context.getPackageName();
            systemService.restartPackage(packageName);
            // Reached only if restartPackage returned normally; any exception skips the exit and
            // is just printed.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public Activity currentActivity() {
        return activityStack.lastElement();
    }

    public void finishCurrentActivity() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishActivitiesOfClass(Class<?> classes) {
        // Iterate over a copy, finishActivity removes entries from the stack
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Matches the exact runtime class, so subclasses of the given class stay open.
            if (activity.getClass().equals(classes)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivities() {
        if (null == activityStack) {
            return;
        }
        // finish() does not remove entries here, so indexing stays valid; the clear below empties
        // the stack afterwards.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }
}
