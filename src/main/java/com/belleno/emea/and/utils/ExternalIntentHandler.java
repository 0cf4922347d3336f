/*
 * Starts activities of other apps for intents and URIs, checking first through the package manager
 * that some activity can handle them. Each call reports whether an activity was started, and
 * handleUriWithAnalytics logs that result together with the overlay the link came from.
 */
package com.belleno.emea.and.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.foliomodel.parser.OverlayType;

import javax.inject.Inject;

/**
 * Hands intents and URIs to other apps, when one of them has an activity for it.
 */
public class ExternalIntentHandler {
	private final Context _context;

	@Inject
	public ExternalIntentHandler(Context context) {
		_context = context;
	}

	/**
	 * @return true when an activity was found and started, false otherwise
	 */
	public boolean handleIntent(Intent intent) {
		// Without this check, startActivity would throw ActivityNotFoundException when no app
		// handles the intent.
		if (intent.resolveActivity(_context.getPackageManager()) == null) {
			return false;
		}
		// The context need not be an activity, and starting an activity from a non-activity
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
		return true;
	}

	/**
	 * Views the URI in another app, logging the overlay it came from.
	 *
	 * @return true when an activity was found and started, false otherwise
	 */
	public boolean handleUriWithAnalytics(Uri uri, String overlayId, OverlayType overlayType) {
		boolean handled = handleIntent(new Intent(Intent.ACTION_VIEW, uri));
		// The result is logged whether or not an app was found.
		DpsLog.d(DpsLogCategory.WEBVIEW, "Link %s from %s overlay %s handled: %s", uri, overlayType, overlayId, handled);
		return handled;
	}
}
