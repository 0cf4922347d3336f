/*
 * Writes log lines at debug, info and error levels, using the category's enum name as the Android
 * log tag. Every variant with a message goes through format(), and toast also shows the text to
 * the user.
 */
package com.belleno.emea.and.debug.log;

import android.util.Log;
import android.widget.Toast;

import com.belleno.emea.and.MainApplication;

import java.util.IllegalFormatException;

/**
 * Static logging to the Android log, tagged by category. Messages are printf-style formats; a
 * message without arguments is logged as it is.
 */
public final class DpsLog {
	/**
	 * Never instantiated; every method is static.
	 */
	private DpsLog() {}

	public static void d(DpsLogCategory category, String message, Object... args) {
		Log.d(category.name(), format(message, args));
	}

	public static void i(DpsLogCategory category, String message, Object... args) {
		Log.i(category.name(), format(message, args));
	}

	public static void e(DpsLogCategory category, String message, Object... args) {
		Log.e(category.name(), format(message, args));
	}

	public static void e(DpsLogCategory category, Throwable t, String message, Object... args) {
		Log.e(category.name(), format(message, args), t);
	}

	public static void e(DpsLogCategory category, Throwable t) {
		// The message is the throwable's string form, or "null" when t is null.
		Log.e(category.name(), String.valueOf(t), t);
	}

	/**
	 * Logs the message and shows it as a short toast; call it on the UI thread.
	 */
	public static void toast(DpsLogCategory category, String message) {
		Log.i(category.name(), message);
		Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
	}

	private static String format(String message, Object[] args) {
		// Without arguments the message skips String.format, so a literal % as in "50% done" logs
		// unchanged instead of failing.
		if (args == null || args.length == 0 || message == null) {
			return message;
		}
		try {
			return String.format(message, args);
		} catch (IllegalFormatException e) {
			// A message whose arguments do not fit its format is still logged.
			return message;
		}
	}
}
