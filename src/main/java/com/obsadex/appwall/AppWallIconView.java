package com.obsadex.appwall;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 图标样式的View
 * 
 */
@Deprecated
public class AppWallIconView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Shows the number of apps to install and opens the wall when the icon is tapped.
	 */
	private TextView mAppNum;

	public AppWallIconView(Context context) {
		super(context);
		init(context);
	}

	public AppWallIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.appwall_icon_view, this);
		mAppNum = (TextView) findViewById(R.id.tv_des_num);
		// The count is read once at construction. Later changes must come through setAppNum.
		mAppNum.setText(AppWallConfig.getTitleNum(context));
		findViewById(R.id.iv_des_icon).setOnClickListener(this);
	}

	/**
	 * 设置显示的应用数量
	 * @param num
	 */
	public void setAppNum(int num) {
		if (mAppNum != null) {
			mAppNum.setText("" + num);
		}
	}

	/**
	 * 设置图片样式的R文件
	 * @param resId
	 */
	public void setImageResource(int resId) {
		((ImageView) findViewById(R.id.iv_des_icon)).setImageResource(resId);
	}

	/**
	 * 设置显示的应用数量
	 * @param num
	 */
	public void setAppNum(String num) {
		// A null string is ignored and the shown count is kept.
		if (mAppNum != null && num != null) {
			mAppNum.setText(num);
		}
	}

	@Override
	public void onClick(View v) {
		// The view must be created with an Activity context, or this cast throws
		// ClassCastException.
		AppWallConfig.IntentActivity((Activity) getContext());
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// The background goes to the inflated root child, not to this layout itself; one set in a
		// layout file comes before init has inflated that child, and stays on this layout.
		View root = findViewById(R.id.root);
		if (root != null) root.setBackgroundDrawable(d); else super.setBackgroundDrawable(d);
	}
}
