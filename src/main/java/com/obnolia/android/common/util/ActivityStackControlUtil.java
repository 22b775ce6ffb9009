package com.obnolia.android.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are alive, so the whole program can be closed at once.
 */
public class ActivityStackControlUtil {

    private static final List<Activity> activityList = new ArrayList<Activity>();

    public static void add(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every registered screen, newest first.
     */
    public static void finishProgram() {
        List<Activity> activities = new ArrayList<Activity>(activityList);
        activityList.clear();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
