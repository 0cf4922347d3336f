/*
 * The system creates the receiver, so on each broadcast it injects itself from the application
 * graph, then forwards the change to the singleton NetworkUtils.
 */
package com.belleno.emea.and.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belleno.emea.and.MainApplication;

import javax.inject.Inject;

/**
 * Registered in the manifest for connectivity changes; passes each one on to NetworkUtils.
 */
public class ConnectivityBroadcastReceiver extends BroadcastReceiver {
	@Inject NetworkUtils _networkUtils;

	@Override
	public void onReceive(Context context, Intent intent) {
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_networkUtils.onNetworkChanged();
	}
}
