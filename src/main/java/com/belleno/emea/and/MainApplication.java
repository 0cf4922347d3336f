/*
 * Holds the process-wide singletons behind static getters: the application instance, its Dagger
 * object graph and the activity currently in the foreground. onCreate fills them in a fixed order
 * and registers lifecycle callbacks that keep the foreground activity up to date on resume and
 * pause.
 */
package com.belleno.emea.and;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import dagger.ObjectGraph;

/**
 * The process application: builds the application graph, fills the static injections and keeps
 * track of the activity in the foreground.
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate runs, so getApplication and getAppContext return null if called earlier.
     */
    private static MainApplication _application;
    private static Activity _currentActivity;

    private ObjectGraph _applicationGraph;

    public static MainApplication getApplication() {
        return _application;
    }

    public static Context getAppContext() {
        return _application;
    }

    /**
     * Returns null when no activity is in the foreground.
     */
    public static Activity getCurrentActivity() {
        return _currentActivity;
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static application and the graph must be in place before anything resolves the
        // graph, and the statics must be filled before the first signaling collection is made.
        _application = this;
        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        // Fills the static @Inject fields of the classes the module lists. The code that follows
        // can then rely on those statics.
        _applicationGraph.injectStatics();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { _currentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) {
                // The field is cleared only when the paused activity is still the recorded one, so
                // a late pause from an older activity cannot wipe a newer activity that has
                // already resumed.
                if (_currentActivity == activity) {
                    _currentActivity = null;
                }
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }
}
