/*
 * Binds a list of GiftEntity items to grid cells showing icon, title, details and a "new" badge.
 * The badge is hidden once an item is marked clicked. Views are recycled through a ViewHolder kept
 * in each cell's tag.
 */
package com.obsadex.appwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsadex.appwall.image.AppWallImageLoader;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

	private List<GiftEntity> mData;
	private LayoutInflater inflater;

	/**
	 * Replaces the list reference and redraws. A null list shows as empty because getCount returns
	 * 0.
	 */
	public void resetData(List<GiftEntity> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public GiftAdapter(Context context, List<GiftEntity> data) {
		mData = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public GiftEntity getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gift_list_view_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_gift_title);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_gift_des);
			holder.new_image = (ImageView) convertView.findViewById(R.id.new_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GiftEntity entity = mData.get(position);
		holder.tvTitle.setText(entity.getTitle());
		holder.tvDetail.setText(entity.getDetails());
		// The badge visibility is set on every bind because recycled cells may carry the previous
		// item's state.
		holder.new_image.setVisibility(entity.isHasClicked() ? View.GONE : View.VISIBLE);
		load(holder.ivIcon, entity.getIconPath());
		return convertView;
	}

	public void setClicked(int position) {
		// Ignores -1, which getPosition returns when the entity is not in the list.
		if(position>=0&&position<getCount()){
		GiftEntity item = getItem(position);
		item.setHasClicked(true);
		}
	}

	public int getPosition(GiftEntity uninstalledData) {
		// Matches by GiftEntity.equals and returns -1 when the entity is absent.
		return mData.indexOf(uninstalledData);
	}

	private void load(ImageView iv, String path) {
		AppWallImageLoader.load(iv, path);
	}

	private class ViewHolder {
		private ImageView ivIcon, new_image;
		private TextView tvTitle, tvDetail;
	}
}
