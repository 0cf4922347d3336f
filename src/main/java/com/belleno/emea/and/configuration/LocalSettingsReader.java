/*
 * Loads the bundled raw settings resource into a fresh map of string values, with the
 * supported-renditions entry replaced by a parsed list of TargetDimension. getSettings opens and
 * closes the resource stream and, after logging, swallows parse failures. read does the actual
 * parsing and, being package-visible and static, works on any stream.
 */
package com.belleno.emea.and.configuration;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.belleno.emea.and.R;
import com.belleno.emea.and.configuration.exceptions.ConfigParserException;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.foliomodel.TargetDimension;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

/**
 * Reads the settings file shipped with the app (res/raw/settings.properties): one "key=value" a
 * line, keys as SettingsService names them. SupportedRenditions is a comma-separated list of
 * "WIDTHxHEIGHT" tokens, read into TargetDimensions.
 */
public class LocalSettingsReader {

    private final Context _context;

    @Inject
    public LocalSettingsReader(Context context) {
        _context = context;
    }

    /**
     * A new mutable map on each call. On a parse error it logs a ConfigParserException and gives
     * what could be read: nothing for an unreadable file, no SupportedRenditions for a bad token.
     */
    public Map<String, Object> getSettings() {
        Map<String, Object> settings = new HashMap<String, Object>();
        // The stream is closed in the finally block whether reading succeeded or not. A failure to
        // close is ignored, because the settings have already been read by then.
        InputStream stream = _context.getResources().openRawResource(R.raw.settings);
        try {
            read(stream, settings);
        } catch (ConfigParserException e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, e, "Could not read the local settings");
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        return settings;
    }

    static void read(InputStream stream, Map<String, Object> settings) throws ConfigParserException {
        Properties properties = new Properties();
        try {
            properties.load(new InputStreamReader(stream, Charsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            throw new ConfigParserException(e);
        }
        // Every key is copied as a string first. On a bad renditions token, all the other settings
        // are therefore already in the map.
        for (String key : properties.stringPropertyNames()) {
            settings.put(key, properties.getProperty(key));
        }
        // Stored as a collection, never as the raw string, which getSupportedRenditions would not cast.
        String renditions = (String) settings.remove(SettingsService.SUPPORTED_RENDITIONS_TAG);
        // The entry is removed before its tokens are parsed, so when a token fails the renditions
        // key is simply absent while every other setting stays.
        if (renditions != null) {
            List<TargetDimension> dimensions = new ArrayList<TargetDimension>();
            try {
                // For example, "1024x768, ,2048x1536" yields two tokens after trimming and
                // skipping empties, and so a two-element list. An all-blank value gives an empty
                // list, which is still stored.
                for (String token : Splitter.on(',').trimResults().omitEmptyStrings().split(renditions)) {
                    dimensions.add(TargetDimension.fromString(token));
                }
            } catch (IllegalArgumentException e) {
                throw new ConfigParserException(e);
            }
            settings.put(SettingsService.SUPPORTED_RENDITIONS_TAG, dimensions);
        }
    }
}
