/*
 * Every activity extending this class gets the action bar's up affordance after its own onCreate
 * has run.
 */
package com.belleno.emea.and.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * The base of the app's activities: shows the action bar's home as up, which the activity answers
 * in onOptionsItemSelected.
 */
public abstract class DpsActivity extends Activity {
	/**
	 * After onCreate, so subclasses may still request window features there.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		// Windows without an action bar give null here and are left unchanged.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
}
