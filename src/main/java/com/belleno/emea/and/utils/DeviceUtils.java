/*
 * Reads the current orientation from the resource configuration, and maps the orientations that
 * content supports onto an activity's requested orientation.
 */
package com.belleno.emea.and.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.belleno.emea.and.foliomodel.SupportedOrientations;
import com.belleno.emea.and.model.Orientation;

import javax.inject.Inject;

/**
 * The device's screen orientation.
 */
public class DeviceUtils {
	private final Context _context;

	@Inject
	public DeviceUtils(Context context) {
		_context = context;
	}

	public Orientation getCurrentOrientation() {
		// Any value other than landscape, including square or undefined, counts as portrait.
		return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/**
	 * Locks the activity to the only orientation supported, else lets it follow the sensor.
	 */
	public void setRequestedOrientation(Activity activity, SupportedOrientations supportedOrientations) {
		// Unspecified lets the system choose. It is kept for content supporting both orientations
		// and for a null value.
		int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		if (supportedOrientations == SupportedOrientations.PORTRAIT_ONLY) {
			requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (supportedOrientations == SupportedOrientations.LANDSCAPE_ONLY) {
			requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		activity.setRequestedOrientation(requested);
	}
}
