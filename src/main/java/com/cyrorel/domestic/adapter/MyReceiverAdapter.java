/*
 * Adapter that shows each ReceiveData entry as one list row with a name, the entry's recommended
 * value and a fixed "recommended" state label. The row layout and its child views are looked up by
 * name through Res. A row is inflated only when the list passes no recycled view, and each call to
 * getView rewrites all three texts for the current position.
 */
package com.cyrorel.domestic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrorel.domestic.utils.Res;
import com.albedex.data.ReceiveData;

import java.util.List;

public class MyReceiverAdapter extends BaseAdapter {

	private List<ReceiveData> data;

	private int showCheckbox;

	public MyReceiverAdapter(List<ReceiveData> data, int showCheckbox) {
		this.data = data;
		this.showCheckbox = showCheckbox;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; its texts are overwritten below, so no old row content
		// is left.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(Res.getLayoutId("recommend_friends_send_item"), null, false);
		}
		TextView name = (TextView) convertView.findViewById(Res.getViewId("recommend_friends_name"));
		TextView phone = (TextView) convertView.findViewById(Res.getViewId("recommend_friends_phone"));
		TextView state = (TextView) convertView.findViewById(Res.getViewId("recommend_friends_state"));
		name.setText(data.get(position).getName());
		// The phone view is filled from getS_RECOMMENDED, not from a phone field.
		phone.setText(data.get(position).getS_RECOMMENDED());
		state.setText("已推荐");
		return convertView;
	}

	public int getShowCheckbox() {
		return showCheckbox;
	}

	public void setShowCheckbox(int showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

}
