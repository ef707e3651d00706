/*
 * Adapter for user-center menu rows; each row shows an icon resource, a title string resource and
 * an optional second text. Items are AdapterData holders. Their equality and hash depend only on
 * textId, so list or set operations such as contains, indexOf or remove match entries by title
 * resource alone, whatever their image or second text.
 */
package com.cyrorel.domestic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.domestic.utils.Res;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter {
	private List<AdapterData> data;

	/**
	 * Mutable row model; text2 may be set after construction and stays null until then.
	 */
	public static class AdapterData {
		public int imageId;
		public int textId;
		public String text2;

		public AdapterData(int imageId, int textId) {
			this.imageId = imageId;
			this.textId = textId;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			AdapterData that = (AdapterData) o;

			// Two entries with the same textId but different imageId or text2 still count as
			// equal.
			return textId == that.textId;
		}

		@Override
		public int hashCode() {
			return textId;
		}
	}

	public UserCenterAdapter(List<AdapterData> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(Res.getLayoutId("user_center_item"), null, false);
		}

		ImageView iv = (ImageView) convertView.findViewById(Res.getViewId("user_center_item_image"));
		TextView tv = (TextView) convertView.findViewById(Res.getViewId("user_center_item_text"));
		TextView tv2 = (TextView) convertView.findViewById(Res.getViewId("user_center_item_text2"));
		AdapterData ad = (AdapterData) getItem(position);
		iv.setImageResource(ad.imageId);
		// textId is passed as an int, so it is resolved as a string resource id rather than shown
		// as a number.
		tv.setText(ad.textId);
		// The second text is cleared when it is null, because a recycled view would otherwise keep
		// the previous row's second text.
		if(ad.text2 != null){
			tv2.setText(ad.text2);
		}else{
			tv2.setText("");
		}
		return convertView;
	}
}
