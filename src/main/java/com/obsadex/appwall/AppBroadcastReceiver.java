package com.obsadex.appwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears packages being installed or removed and tells AppWallData, which updates the listed gift
 * of that package.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data URI is "package:<name>", so the scheme-specific part is the bare name.
		String packageName = intent.getData().getSchemeSpecificPart();
		// Every other action counts as a removal.
		AppWallData.getInstance().doInstalledOperaion(packageName,
				Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
	}
}
