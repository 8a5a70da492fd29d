/*
 * Builds an exit confirmation dialog around a CustomLayout with a title, a message, two buttons
 * and an ad view, and keeps the shown one in a static field. Either button closes the dialog
 * through dismissAll. Only the button with the confirm label then runs thenOperation.
 */
package com.obsadex.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.gms.ads.AdView;

public class ExitDialog extends Dialog implements DialogInterface.OnDismissListener {
	
	private static ExitDialog mExitDialog = null;
	
	
	public ExitDialog(Context context, final AdView adView, final Runnable thenOperation) {
		super(context, R.style.adv_custom_dialog);
		
		CustomLayout layout = new CustomLayout(context);
		setContentView(layout);
		
		layout.setMessage(R.string.adv_exit_message);
		layout.setTitle(R.string.adv_exit_title);
		layout.setPositiveButton(R.string.adv_exit_cancel, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissAll();
			}
		});
		layout.setNegativeButton(R.string.adv_exit_confirm, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissAll();
				// thenOperation runs after dismissAll, so the dialog is already closed when it
				// starts; a null Runnable throws here.
				thenOperation.run();
			}
		});
		layout.setAdView(adView);
		
		setCanceledOnTouchOutside(false);
		setOnDismissListener(this);
	}
	
	public static void showExitDialog(Activity activity, AdView adView, final Runnable thenOperation) {
		// Nothing is built or shown when the activity is null or finishing.
		if (activity != null && !activity.isFinishing()) {
			mExitDialog = new ExitDialog(activity, adView, thenOperation);
			mExitDialog.show();
		} 
	}
	
	
	public static void dismissAll() {
		try {
			if (mExitDialog != null) {
				mExitDialog.dismiss();
			}
		} catch  (Exception e) {
			e.printStackTrace();
		}
		mExitDialog = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears the field even when the back key closed the dialog, since only outside touches
		// are blocked.
		mExitDialog = null;
	}
	
}
