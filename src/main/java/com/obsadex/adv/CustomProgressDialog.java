/*
 * Shows modal loading and leaving overlays and keeps the newest of each in a static field. Every
 * show method first calls dismissAll, which closes and clears both fields. It then builds a new
 * dialog from a layout and shows it only while the activity is not finishing. Closing the current
 * dialog runs onDismiss, which calls dismissAll and so clears both references.
 */
package com.obsadex.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {

	private static CustomProgressDialog mLoadingDialog = null; 

	private static CustomProgressDialog mLeavingDialog = null; 

	/**
	 * With isNeedBg true the window fills the screen in both directions with zero dim, so the
	 * layout alone supplies any backdrop. With false, the window keeps the size its style gives
	 * it.
	 */
	public CustomProgressDialog(Context context, int layout_id, boolean isNeedBg) {
		super(context, R.style.adv_custom_dialog);
		setContentView(layout_id);

		if (isNeedBg) {
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.gravity = Gravity.CENTER;
			// 全屏处理
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.dimAmount = 0f;
			getWindow().setAttributes(layoutParams);
		}

		// Neither the back key nor an outside touch closes it; only dismiss or dismissAll does.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnDismissListener(this);
	}

	public static void showLoadingDialog(Context context) {
		dismissAll();
		mLoadingDialog = new CustomProgressDialog(context, R.layout.adv_progress_layout, true);

		// The new dialog stays stored in the field even when it is not shown here.
		if (context != null && !((Activity)context).isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public static void showSmallLoadingDialog(Context context) {
		dismissAll();
		mLoadingDialog = new CustomProgressDialog(context, R.layout.adv_progress_small_layout, false);
		
		if (context != null && !((Activity)context).isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public static void showLeavingDialog(Context context) {
		dismissAll();
		mLeavingDialog = new CustomProgressDialog(context, R.layout.adv_show_leave, true);

		if (context != null && !((Activity)context).isFinishing()) {
			mLeavingDialog.show();
		}
	}
	
	public static void showLeavingNoMsgDialog(Context context) {
		dismissAll();
		mLeavingDialog = new CustomProgressDialog(context, R.layout.adv_show_leave_no_msg, true);

		if (context != null && !((Activity)context).isFinishing()) {
			mLeavingDialog.show();
		}
	}
	
	/**
	 * Each dismiss sits in its own try, so a failure on the first still clears that field and
	 * still reaches the second.
	 */
	public static void dismissAll() {
		try {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLoadingDialog = null;
		try {
			if (mLeavingDialog != null) {
				mLeavingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLeavingDialog = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A dialog that a later show call has already replaced closes nothing more.
		if (dialog == mLoadingDialog || dialog == mLeavingDialog) {
			dismissAll();
		}
	}

}
