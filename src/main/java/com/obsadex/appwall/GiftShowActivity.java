/*
 * Shows a full-screen promo image for the next gift that AppWallData picks. Opening it counts a
 * show. The activity finishes at once if the image file cannot be decoded. Tapping the image first
 * hides the tip if it is visible. Otherwise it closes the screen and opens the gift in the app
 * store.
 */
package com.obsadex.appwall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.obsadex.appwall.util.GiftUtils;

public class GiftShowActivity extends Activity {

	private GiftShowEntity entity;
	private Bitmap bitmap;
	private View mTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_gift_show);
		entity = AppWallData.getInstance().getNextShowGift();
		if (entity != null) {
			entity.setOpened();
			// decodeFile returns null for a missing or unreadable file, and that null takes the
			// finish branch below.
			bitmap = BitmapFactory.decodeFile(GiftUtils.getImagePath(entity.getEntity().getPicturePath()));
		}
		if (bitmap == null) {
			finish();
		} else {
			ImageView imageView = (ImageView) findViewById(R.id.gift_show_image);
			imageView.setImageBitmap(bitmap);
			findViewById(R.id.gift_show_close).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GiftShowActivity.this.finish();
				}
			});
			mTip = findViewById(R.id.gift_show_tip);
			findViewById(R.id.gift_show_tip_icon).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTip.getVisibility() == View.VISIBLE) {
						mTip.setVisibility(View.GONE);
					} else {
						mTip.setVisibility(View.VISIBLE);
					}
				}
			});
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTip.getVisibility() == View.VISIBLE) {
						mTip.setVisibility(View.GONE);
					} else {
						// Read before finish(), because finish clears the entity field.
						GiftEntity data = entity.getEntity();
						GiftShowActivity.this.finish();
						if (!GiftUtils.skipToAppStore(GiftShowActivity.this, data)) {
							Toast.makeText(GiftShowActivity.this, "AppStore is not found!", Toast.LENGTH_SHORT)
									.show();
						}
						// Records the click even when no app store could be opened.
						AppWallData.getInstance().addClickedPackageName(data.getPackageName());
					}
				}
			});
		}
	}

	@Override
	public void finish() {
		super.finish();
		if(entity != null) {
			entity.setClosed();
			entity = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (entity != null) {
			entity.setClosed();
			entity = null;
		}
		super.onDestroy();
		// Recycled after super.onDestroy, once the ImageView no longer needs to draw it.
		if (bitmap != null) bitmap.recycle();
	}
}
