package com.zenraren.app.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the live activities: the base activities push in onCreate and pop in onDestroy.
 */
public class ActivityManager {
    private static ActivityManager mManager;

    private Stack<Activity> mActivities = new Stack<Activity>();

    public static synchronized ActivityManager getManager() {
        if (mManager == null) {
            mManager = new ActivityManager();
        }
        return mManager;
    }

    public void pushActivity(Activity activity) {
        mActivities.push(activity);
    }

    public void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes and pops every activity that is not of class cls.
     */
    public void popAllActivityExceptOne(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                mActivities.remove(activity);
            }
        }
    }
}
