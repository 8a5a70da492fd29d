/*
 * Shows one gift entry in a centred dialog with its icon, title and details, plus two buttons that
 * both close it and call AppWallConfig.skipGiftActivity, the second also trying to open the app
 * store. A static field holds the dialog that showDialog last created: dismissAll dismisses and
 * clears it, and the dismiss listener clears it whenever any instance closes. onStart sizes the
 * window from the screen's physical width and orientation each time the dialog starts.
 */
package com.obsadex.appwall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.content.res.Configuration;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsadex.appwall.AppWallConfig;
import com.obsadex.appwall.AppWallData;
import com.obsadex.appwall.GiftEntity;
import com.obsadex.appwall.R;
import com.obsadex.appwall.image.AppWallImageLoader;
import com.obsadex.appwall.util.GiftUtils;

public class AppWallDialog extends Dialog implements android.content.DialogInterface.OnDismissListener
{
  /**
   * Only one dialog is tracked; showDialog overwrites it without dismissing an earlier one, and
   * onDismiss of any instance sets it to null.
   */
  private static AppWallDialog mShownDialog;
  
  public AppWallDialog(final Context context, final GiftEntity entity)
  {
    super(context, R.style.appwall_custom_dialog);
    // Inflated with a null root, so the layout's own root size attributes are not applied; the
    // width comes from onStart instead.
    final View view = LayoutInflater.from(context).inflate(R.layout.dialog_appwall, null);
    
    ImageView imageview = (ImageView) view.findViewById(R.id.appwall_image);
    String iconPath = entity.getIconPath();
    // Loads asynchronously unless the bitmap is already in memory; the loader tags the view with
    // the path so a late result for another path is not applied.
    AppWallImageLoader.load(imageview, iconPath);
    
    TextView name = (TextView) view.findViewById(R.id.appwall_name);
    TextView details = (TextView) view.findViewById(R.id.appwall_details);

    name.setText(entity.getTitle());
    details.setText(entity.getDetails());

    // 忽略
    view.findViewById(R.id.appwall_dialog_button1).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Dismisses through the static field, so it closes the dialog showDialog last stored.
        dismissAll();
        AppWallConfig.skipGiftActivity(context);
      }
    });

    // 去商店
    view.findViewById(R.id.appwall_dialog_button2).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dismissAll();
        AppWallConfig.skipGiftActivity(context);

        // The package is recorded as clicked only when skipToAppStore returns true.
        if (GiftUtils.skipToAppStore(context, entity))
        {
          AppWallData.getInstance().addClickedPackageName(entity.getPackageName());
        }
      }
    });

    setContentView(view);
    // Registering itself lets onDismiss clear the static field however the dialog closes,
    // including by the back key or dismissAll.
    setOnDismissListener(this);
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    manager.getDefaultDisplay().getMetrics(metrics);

    // Physical width in inches is pixels divided by dots per inch; for example, 1440 px at 560 dpi
    // gives about 2.57, the third tier, so portrait gets 1440 * 0.8 = 1152 px.
    float widthInches = (float) metrics.widthPixels / metrics.densityDpi;
    int dialogWidth = metrics.widthPixels;

    float ratio = 0.7F;

    boolean isLand = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;

    // Larger widths in inches (360 dp gives 2.25) get a narrower width fraction,
    // and landscape is always narrower than portrait in the same tier. For example, portrait on a
    // 1080 px wide screen in the first tier gives 1080 * 0.9 = 972 px.
    if (widthInches <= 2.0F)
    {
      ratio = isLand ? 0.7F : 0.9F;
    }
    else if (widthInches <= 2.25F)
    {
      ratio = isLand ? 0.68F : 0.88F;
    }
    else if (widthInches <= 3.75F)
    {
      ratio = isLand ? 0.62F : 0.8F;
    }
    else if (widthInches <= 4.8F)
    {
      ratio = isLand ? 0.6F : 0.7F;
    }
    else
    {
      ratio = isLand ? 0.5F : 0.6F;
    }

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.gravity = Gravity.CENTER;
    // The product is truncated to whole pixels; the height follows the content.
    lp.width = (int) (dialogWidth * ratio);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.horizontalMargin = 0;
    lp.dimAmount = 0.3F;
    getWindow().setAttributes(lp);
  }

  public static void showDialog(Context context, GiftEntity entity)
  {
    // A null context shows nothing and leaves any tracked dialog as it was.
    if (context != null)
    {
      mShownDialog = new AppWallDialog(context, entity);
      mShownDialog.show();
    }
  }

  /**
   * A second call does nothing because the field is nulled after the first dismissal.
   */
  public static void dismissAll()
  {
    if (mShownDialog != null)
    {
      mShownDialog.dismiss();
      mShownDialog = null;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    // Runs for every instance's dismissal, including the one dismissAll triggers just before it
    // nulls the field itself.
    mShownDialog = null;
  }
}
