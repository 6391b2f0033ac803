/*
 * A singleton registry of live activities and fragments, kept in static collections that callers
 * add to and remove from. Activities sit in a ConcurrentLinkedQueue and fragments in a LinkedList.
 * Lookups match on the fully qualified class name; for activities they support finishing by name,
 * finishing all and a presence check. The running-task queries compare the package of the first
 * reported task's top activity. exit finishes every tracked activity and then ends the process.
 */
package com.privarex.common.stack;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.v2.clsdk.common.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ActivityStack {

    private static ActivityStack    instance;
    /**
     * Iterating this queue while entries are added or removed does not throw
     * ConcurrentModificationException.
     */
    private static ConcurrentLinkedQueue<FragmentActivity> activities  = new ConcurrentLinkedQueue<FragmentActivity>();
    private static List<Fragment> fragments   = new LinkedList<Fragment>();

    /**
     * private class constructor
     */
    private ActivityStack() {}

    /**
     * get single instance
     */
    public synchronized static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * add activity to activities
     */
    public void addActivity(FragmentActivity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    /**
     * add fragment
     */
    public void addFragment(Fragment activity) {
        if (activity != null) {
            fragments.add(activity);
        }
    }

    /**
     * Code 1 kills this process by pid; System.exit(1) only runs if that call returns. Any other
     * code exits with status 0.
     */
    public void exit(int exitCode) {
        finishAllActivities();
        if (exitCode == 1) {
            int pId = android.os.Process.myPid();
            android.os.Process.killProcess(pId);
            System.exit(1);
        } else {
            System.exit(0);
        }
    }

    public void finishActivity(String activitySimpleName) {
        Activity activity = null;
        // Matches on getClass().getName(), the fully qualified name. The loop keeps the last
        // match, so with duplicates the most recently added instance is finished.
        for (Activity a : activities) {
            if (a.getClass().getName().equals(activitySimpleName)) {
                activity = a;
            }
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * finish all activity
     */
    public void finishAllActivities() {
        // This is the same queue, not a copy. clear below drops every entry whether or not finish
        // has completed.
        ConcurrentLinkedQueue<FragmentActivity> copyActivities = activities;
        if (copyActivities != null) {
            for (Activity activity : copyActivities) {
                if (activity != null) {
                    activity.finish();
                }
            }
            activities.clear();
        }
    }

    public Fragment getFragment(String activitySimpleName) {
        Fragment fragment = null;
        // Same rule as for activities: full class name, and the last match in list order wins.
        for (Fragment a : fragments) {
            if (a.getClass().getName().equals(activitySimpleName)) {
                fragment = a;
            }
        }
        return fragment;
    }

    public FragmentActivity getActivity(String activitySimpleName) {
        FragmentActivity activity = null;
        for (FragmentActivity a : activities) {
            if (a.getClass().getName().equals(activitySimpleName)) {
                activity = a;
            }
        }
        return activity;
    }

    public String getRunningPackageName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // get task info list
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
        // The result is the package of the top activity of the first reported task, otherwise an
        // empty string.
        if (appTask.size() > 0) {
            return appTask.get(0).topActivity.getPackageName();
        }
        return "";
    }

    public boolean hasActivity(String activityName) {
        // Unlike the lookups, this returns at the first match.
        for (Activity a : activities) {
            if (a.getClass().getName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAppForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        // 获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);

        if (taskInfoList.size() > 0) {      // 找到任务栈并判断
            ComponentName componentInfo = taskInfoList.get(0).topActivity;

            // Foreground means the top activity of the first reported task belongs to this app's
            // package.
            if (ctx.getPackageName().equals(componentInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public void logActivities() {
        if (activities != null) {
            Logger.log("activityList getPackageName:" + activities.toString());
        }
    }

    /**
     * remove activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Removes one occurrence found by equals. An activity that is not tracked leaves the
            // queue unchanged.
            activities.remove(activity);
        }
    }

    /**
     * remove fragment
     */
    public void removeFragment(Fragment activity) {
        if (activity != null) {
            fragments.remove(activity);
        }
    }
}
