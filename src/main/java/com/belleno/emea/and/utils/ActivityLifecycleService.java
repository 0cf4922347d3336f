/*
 * Turns the application's activity lifecycle callbacks into one signal per callback, so code can
 * subscribe without registering callbacks itself. The constructor registers an inner listener with
 * MainApplication and then creates all eight signals from the injected factory. Each callback
 * dispatches the matching signal. Callbacks that carry a Bundle wrap it with the activity in an
 * ActivityBundle. The resumed callback sends two signals in a fixed order.
 */
package com.belleno.emea.and.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActivityLifecycleService {
	
	/**
	 * Pairs an activity with the Bundle its callback received, since a signal carries a single
	 * value.
	 */
	public static class ActivityBundle {
		public final Activity	activity;
		public final Bundle		bundle;
		
		public ActivityBundle(Activity activity, Bundle bundle) {
			this.activity = activity;
			this.bundle = bundle;
		}
	}
	
	/**
	 * Only the created and save-instance-state signals carry an ActivityBundle; the others carry
	 * the bare Activity.
	 */
	private final SignalFactory.SignalImpl<ActivityBundle>	_activityCreatedSignal;
	private final SignalFactory.SignalImpl<Activity>			_activityStartedSignal;
	private final SignalFactory.SignalImpl<Activity>			_activityResumedSignal;
	private final SignalFactory.SignalImpl<Activity>			_activityPostResumedSignal;
	private final SignalFactory.SignalImpl<Activity>			_activityPausedSignal;
	private final SignalFactory.SignalImpl<Activity>			_activityStoppedSignal;
	private final SignalFactory.SignalImpl<ActivityBundle>	_activitySaveInstanceStateSignal;
	private final SignalFactory.SignalImpl<Activity>			_activityDestroyedSignal;
	
	@Inject
	public ActivityLifecycleService(MainApplication app, SignalFactory signalFactory) {
		// The listener is an inner class that reads this instance's signal fields, and no
		// unregister call is made here.
		app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbackListener());
		_activityCreatedSignal = signalFactory.createSignal();
		_activityStartedSignal = signalFactory.createSignal();
		_activityResumedSignal = signalFactory.createSignal();
		_activityPostResumedSignal = signalFactory.createSignal();
		_activityPausedSignal = signalFactory.createSignal();
		_activityStoppedSignal = signalFactory.createSignal();
		_activitySaveInstanceStateSignal = signalFactory.createSignal();
		_activityDestroyedSignal = signalFactory.createSignal();
	}
	
	public Signal<ActivityBundle> getActivityCreatedSignal() {
		return _activityCreatedSignal;
	}
	
	public Signal<Activity> getActivityStartedSignal() {
		return _activityStartedSignal;
	}
	
	public Signal<Activity> getActivityResumedSignal() {
		return _activityResumedSignal;
	}
	
	/**
	 * Dispatched in the same callback, right after the resumed signal, so it gives listeners a
	 * step that follows the resumed dispatch.
	 */
	public Signal<Activity> getActivityPostResumedSignal() {
		return _activityPostResumedSignal;
	}
	
	public Signal<Activity> getActivityPausedSignal() {
		return _activityPausedSignal;
	}
	
	public Signal<Activity> getActivityStoppedSignal() {
		return _activityStoppedSignal;
	}
	
	public Signal<ActivityBundle> getActivitySaveInstanceStateSignal() {
		return _activitySaveInstanceStateSignal;
	}
	
	public Signal<Activity> getActivityDestroyedSignal() {
		return _activityDestroyedSignal;
	}
	
	private class ActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// On a first creation Android passes a null savedInstanceState, so the bundle in the
			// payload may be null.
			_activityCreatedSignal.dispatch(new ActivityBundle(activity, savedInstanceState));
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
			_activityStartedSignal.dispatch(activity);
		}
		
		@Override
		public void onActivityResumed(Activity activity) {
			_activityResumedSignal.dispatch(activity);
			// This order is fixed: resumed first, then post-resumed.
			_activityPostResumedSignal.dispatch(activity);
		}
		
		@Override
		public void onActivityPaused(Activity activity) {
			_activityPausedSignal.dispatch(activity);
		}
		
		@Override
		public void onActivityStopped(Activity activity) {
			_activityStoppedSignal.dispatch(activity);
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			// outState is the Bundle Android will save, so listeners may write state into it
			// during dispatch.
			_activitySaveInstanceStateSignal.dispatch(new ActivityBundle(activity, outState));
		}
		
		@Override
		public void onActivityDestroyed(Activity activity) {
			_activityDestroyedSignal.dispatch(activity);
		}
	}
}
