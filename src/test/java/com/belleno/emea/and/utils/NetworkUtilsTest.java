/*
 * Tests that NetworkUtils turns connectivity broadcasts into its network-changed signal and keeps
 * isOnline in step with them. Robolectric's shadow ConnectivityManager sets the active network
 * before each broadcast, and idling the main looper delivers the broadcast, so each dispatch can
 * be checked right after.
 */
package com.belleno.emea.and.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belleno.emea.and.MainApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
	@Test
	public void connectivityBroadcastDispatchesTheNetworkChange() {
		MainApplication app = MainApplication.getApplication();
		NetworkUtils networkUtils = app.getApplicationGraph().get(NetworkUtils.class);
		List<NetworkInfo> changes = new ArrayList<>();
		networkUtils.getNetworkChangedSignal().add(changes::add);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network, the signal carries null and isOnline is false.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, changes.size());
		assertNull(changes.get(0));
		assertFalse(networkUtils.isOnline());

		// A connected Wi-Fi network; the very same NetworkInfo instance must be dispatched.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, changes.size());
		assertSame(wifi, changes.get(1));
		assertTrue(networkUtils.isOnline());
	}
}
