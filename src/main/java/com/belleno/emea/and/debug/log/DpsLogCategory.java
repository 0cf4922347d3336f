/*
 * Each constant's name() becomes the log tag in DpsLog, so renaming a constant changes the tag
 * seen in the log.
 */
package com.belleno.emea.and.debug.log;

/**
 * The areas of the program a log line belongs to; the name is the log tag.
 */
public enum DpsLogCategory {
	ACTIVITY, DATABASE, DISTRIBUTION, FOLIO_CONTROLLER, FOLIO_PROCESSING, FOLIO_VIEW, FOLIO_VIEWMODEL,
	JS_BRIDGE, NETWORK, PERSISTENTCACHE, PREVIEW_IMAGES, WEBVIEW
}
