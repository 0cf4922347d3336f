/*
 * Builds single-key JSON objects and turns JSON errors into unchecked exceptions.
 */
package com.belleno.emea.and.utils;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Builds JSON objects for the JavaScript bridge.
 */
public class JsonUtils {
	@Inject
	public JsonUtils() {}

	/**
	 * @return {key: value}; a null value stays in the object as JSON null
	 */
	public JSONObject createJsonObject(String key, Object value) {
		JSONObject object = new JSONObject();
		try {
			// A null value passed to put would remove the key, so JSONObject.NULL keeps the key in
			// the object.
			object.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			// put throws for a null key or a non-finite number; this rethrows such errors
			// unchecked.
			throw new IllegalArgumentException(e);
		}
		return object;
	}
}
