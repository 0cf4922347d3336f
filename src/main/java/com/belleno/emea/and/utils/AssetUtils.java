/*
 * Checks whether the banner page is bundled in the app's assets and gives the URL to load it from.
 */
package com.belleno.emea.and.utils;

import android.content.Context;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetUtils
{
	public static final String ASSETS_URL_PREFIX = "file:///android_asset/";
	public static final String BANNER_DIRECTORY = "banner";
	public static final String BANNER_FILENAME = "index.html";
	public static final String BANNER_URL = ASSETS_URL_PREFIX + BANNER_DIRECTORY + "/" + BANNER_FILENAME;

	private Context _context;

	@Inject
	public AssetUtils(Context context)
	{
		_context = context;
	}

	public boolean evaluateBannerAvailability()
	{
		boolean result = false;
		try
		{
			// Lists the banner asset directory and returns true only on an exact name match with
			// index.html; an IOException is logged and the result stays false.
			String[] bannerFiles = _context.getAssets().list(BANNER_DIRECTORY);
			for (String bannerFile : bannerFiles)
			{
				if (BANNER_FILENAME.equals(bannerFile))
				{
					result = true;
					break;
				}
			}
		}
		catch (IOException e)
		{
			DpsLog.e(DpsLogCategory.WEBVIEW, "Unable to evaluate existence of EntitlementBanner. No Banner will be shown.");
		}

		return result;
	}
}
