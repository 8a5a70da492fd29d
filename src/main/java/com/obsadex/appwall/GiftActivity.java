/*
 * Shows the not-yet-installed gifts from the shared AppWallData singleton in a grid, and opens a
 * gift's app-store page when it is tapped. The activity registers itself as a load listener and
 * triggers a data check and an automatic network load. A loading animation replaces the content
 * only while a load runs with no data yet. When the load finishes, the adapter gets a fresh list.
 * Each lifecycle step is passed on to AppWallData.
 */
package com.obsadex.appwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obsadex.appwall.AppWallData.AppWallDataListener;
import com.obsadex.appwall.util.GiftUtils;

import java.util.List;

public class GiftActivity extends Activity implements OnItemClickListener, AppWallDataListener {

	private GiftAdapter mAdapter;

	private View mContent;
	private ImageView mLoading;

	private GridView mGridView;

	private boolean needUnregist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gift);

		mLoading = (ImageView) findViewById(R.id.iv_gift_loading);
		mContent = findViewById(R.id.appwall_content);

		findViewById(R.id.appwall_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mGridView = (GridView) findViewById(R.id.appwall_gridview);
		mAdapter = new GiftAdapter(this, getData());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setEmptyView(findViewById(R.id.gift_empty_view));

		// The spinner is shown only when a load is already running and there is nothing cached to
		// display.
		if (AppWallData.getInstance().isRunning() && !AppWallData.getInstance().hasData()) {
			showProgress(true);
		}
		// The listener is added before checkData so that load callbacks it starts reach this
		// activity.
		AppWallData.getInstance().addAppWallDataListener(this);
		AppWallData.getInstance().checkData();
		// Remembers whether this call registered the receiver, so onDestroy unregisters only in
		// that case.
		needUnregist = AppWallData.getInstance().registReceiver();

		// The extra defaults to true, so a missing extra or one set to true both auto-open the
		// first auto-skip gift.
		boolean autoSkip = getIntent() != null && getIntent().getBooleanExtra("autoSkip", true);
		if (autoSkip) {
			// The 200 ms delay lets the grid finish its first layout before onGiftSkipped looks up
			// child views.
			mGridView.postDelayed(new Runnable() {

				@Override
				public void run() {
					GiftEntity uninstalledData = AppWallData.getInstance().getFirstAutoSkipGift();
					if (uninstalledData != null) {
						onGiftSkipped(uninstalledData);
					}
				}
			}, 200);
		}
		AppWallData.getInstance().loadDataFromNetAuto();
	}

	private void showProgress(boolean isLoading) {
		mLoading.clearAnimation();
		if (isLoading) {
			mLoading.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));
		} else {
			mLoading.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
		}
	}

	public List<GiftEntity> getData() {
		return AppWallData.getInstance().getUninstalledData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		onGiftSkipped(mAdapter.getItem(position));
	}

	/**
	 * Marks the gift clicked in both AppWallData and the adapter, hides its "new" badge on screen,
	 * then opens the store.
	 */
	private void onGiftSkipped(GiftEntity uninstalledData) {
		String packageName = uninstalledData.getPackageName();
		AppWallData.getInstance().addClickedPackageName(packageName);
		int position = mAdapter.getPosition(uninstalledData);
		mAdapter.setClicked(position);
		// index of the item among the currently visible child views
		position = position - mGridView.getFirstVisiblePosition();
		if (position < mGridView.getCount()) {
			// getChildAt returns null for an item scrolled off screen; getView hides its badge on
			// rebind through the clicked flag.
			View child = mGridView.getChildAt(position);
			if (child != null) {
				child.findViewById(R.id.new_image).setVisibility(View.GONE);
			}
		}

		if (!GiftUtils.skipToAppStore(this, uninstalledData)) {
			Toast.makeText(this, "AppStore is not found!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		AppWallData.getInstance().removeAppWallDataListener(this);
		if (needUnregist) AppWallData.getInstance().unregistReceiver();
		super.onDestroy();
	}

	@Override
	public void onLoadStarted() {
		// A background refresh keeps the current grid visible instead of blanking it when data
		// already exists.
		if (!AppWallData.getInstance().hasData())
		showProgress(true);
	}

	@Override
	public void onLoadEnded(boolean hasNew) {
		showProgress(false);
		if (mAdapter != null) {
			// Reloads from getUninstalledData, so any gift installed since the last load drops out
			// of the grid.
			mAdapter.resetData(getData());
			if (mAdapter.isEmpty()) {
				Toast.makeText(this, R.string.gift_load_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClickEnded() {
	}

	@Override
	protected void onResume() {
		AppWallData.getInstance().notifyActivityResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		AppWallData.getInstance().notifyActivityStart();
		super.onStart();
	}

	@Override
	protected void onPause() {
		AppWallData.getInstance().notifyActivityPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		AppWallData.getInstance().notifyActivityStop();
		super.onStop();
	}
}
