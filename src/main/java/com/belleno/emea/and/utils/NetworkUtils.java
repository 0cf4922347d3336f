/*
 * Answers whether a network is connected, and lets listeners subscribe to a signal that the
 * connectivity receiver triggers through onNetworkChanged. Only the receiver's package can call
 * that method.
 */
package com.belleno.emea.and.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The network state, and a signal that ConnectivityBroadcastReceiver fires on each connectivity
 * change with the active network (null when there is none).
 */
@Singleton
public class NetworkUtils {
	private final ConnectivityManager _connectivityManager;
	private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

	@Inject
	public NetworkUtils(ConnectivityManager connectivityManager, SignalFactory signalFactory) {
		_connectivityManager = connectivityManager;
		_networkChangedSignal = signalFactory.createSignal();
	}

	public boolean isOnline() {
		NetworkInfo info = _connectivityManager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	public Signal<NetworkInfo> getNetworkChangedSignal() {
		return _networkChangedSignal;
	}

	void onNetworkChanged() {
		// The state is read again at dispatch time, so handlers receive the current active
		// network.
		_networkChangedSignal.dispatch(_connectivityManager.getActiveNetworkInfo());
	}
}
