package bf.medical.vclient.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import bf.medical.vclient.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities in the order they were created, so the app can tell whether the
 * main screen is open, which screen is on top, and close them all.
 */
public class AppActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities are held strongly until onActivityDestroyed removes them, and the list keeps
     * their creation order.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only resume is tracked: a paused screen stays current until another one resumes or it is
        // destroyed.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Cleared so that a destroyed activity is never handed out as current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * True while a MainActivity is open (not finishing).
     */
    public boolean hasMainActivity() {
        for (Activity activity : activities) {
            // A MainActivity that is already finishing counts as gone.
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every open activity.
     */
    public void clear() {
        // Iterates over a copy, so entries removed from the list during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The activity last resumed, or null once it is destroyed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
