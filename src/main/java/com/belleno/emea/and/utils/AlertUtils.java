/*
 * Creates AlertDialog builders tied to whatever activity MainApplication reports as current.
 */
package com.belleno.emea.and.utils;

import android.app.AlertDialog;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AlertUtils
{
	@Inject
	public AlertUtils()
	{}

	public AlertDialog.Builder createAlertBuilder()
	{
		AlertDialog.Builder result = null;
		// Returns null and logs an error when there is no current activity, so callers must check
		// the result before use.
		if (MainApplication.getCurrentActivity() != null)
		{
			result = new AlertDialog.Builder(MainApplication.getCurrentActivity());
		}
		else
		{
			DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot create dialog because the currentActivity is null");
		}

		return result;
	}
}
