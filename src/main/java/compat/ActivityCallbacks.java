package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** The members ActionTask kinds 1 and 2 use, so that it compiles; nothing in the app runs those branches. */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object pending;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
    }
}
