package com.obsadex.appwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Hears the count of unclicked gifts that AppWallData broadcasts ("popularize.newnum", String
 * extra "newnum") and hands it to the listener.
 */
public class AppWallReceiver extends BroadcastReceiver {

	private final OnNumChangeListener listener;

	public AppWallReceiver(OnNumChangeListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter("popularize.newnum");
		// The broadcast comes from this app only, so the receiver is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33 the export flag does not exist.
			context.registerReceiver(this, filter);
		}
	}

	public void unRegister(Context context) {
		// Pair with register: unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The value is null when the broadcast carries no "newnum" extra. This runs on the main
		// thread.
		listener.onNumChanged(intent.getStringExtra("newnum"));
	}

	public interface OnNumChangeListener {
		void onNumChanged(String num);
	}
}
