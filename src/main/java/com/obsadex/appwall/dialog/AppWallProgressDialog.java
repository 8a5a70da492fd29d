/*
 * Builds a title-less, non-cancelable dialog that fills the screen on a transparent background
 * around the progress layout; neither the back key nor an outside touch closes it, so the caller
 * must dismiss it.
 */
package com.obsadex.appwall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obsadex.appwall.R;

public class AppWallProgressDialog extends Dialog
{
  public AppWallProgressDialog(Context context)
  {
    super(context);
    // Must run before setContentView, as the platform rejects window features requested after
    // content is added.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    View view = LayoutInflater.from(context).inflate(R.layout.appwall_dialog_progress, null);
    setContentView(view);

    WindowManager.LayoutParams attr = getWindow().getAttributes();
    attr.width = WindowManager.LayoutParams.MATCH_PARENT;
    attr.height = WindowManager.LayoutParams.MATCH_PARENT;
    attr.gravity = Gravity.CENTER;
    // The dim flag is set with a zero amount, so nothing behind the dialog is darkened.
    attr.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    attr.dimAmount = 0.0F;

    getWindow().setAttributes(attr);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }
}
