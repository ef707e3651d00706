/*
 * Adapter for ReceiveData rows with a per-row checkbox and a first-letter section lookup. When
 * showCheckbox is non-zero, each row shows a checkbox tied to the item's isCheck flag and the
 * item's phone number. When it is zero, the row shows the recommended value and the fixed
 * "recommended" label. A checkbox change writes the flag both into this adapter's list and into
 * RecommendFriendsData.myPhoneReceive at the same index. That static list must therefore hold the
 * same entries in the same order, and be at least as long.
 */
package com.cyrorel.domestic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyrorel.domestic.utils.Res;
import com.albedex.data.ReceiveData;
import com.albedex.data.RecommendFriendsData;

import java.util.List;
import java.util.Locale;

public class SentreceiveAdapter extends BaseAdapter implements SectionIndexer {

	private List<ReceiveData> data;

	private int showCheckbox;

	public SentreceiveAdapter(List<ReceiveData> data, int showCheckbox) {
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(Res.getLayoutId("recommend_friends_send_item"), null, false);
		}
		CheckBox checkBox = (CheckBox) convertView.findViewById(Res.getViewId("recommend_friends_checkbox"));
		TextView name = (TextView) convertView.findViewById(Res.getViewId("recommend_friends_name"));
		TextView phone = (TextView) convertView.findViewById(Res.getViewId("recommend_friends_phone"));
		TextView state = (TextView) convertView.findViewById(Res.getViewId("recommend_friends_state"));
		name.setText(data.get(position).getName());

		System.out.println("data.get(position).getIsSent()---"+data.get(position).getIsSent());
		// getIsSent can be null; null is shown the same as false, with the "not recommended"
		// label.
		if(data.get(position).getIsSent() != null && data.get(position).getIsSent()){
			state.setText("已推荐");
		}else{
			state.setText("未推荐");
		}

		// The listener is attached before setChecked runs below. A recycled checkbox therefore
		// fires the listener for the current position, not one left over from an earlier row, and
		// only writes the current item's own flag back.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				data.get(position).setIsCheck(isChecked);
				// This is an index-based mirror: position 3 in this adapter updates element 3 of
				// myPhoneReceive.
				RecommendFriendsData.myPhoneReceive.get(position).setIsCheck(isChecked);
			}
		});

		// In non-zero mode the checkbox reflects isCheck; in zero mode the state label set above
		// is replaced by "recommended".
		if (showCheckbox != 0) {
			checkBox.setVisibility(View.VISIBLE);
			if (data.get(position).isCheck) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			phone.setText(data.get(position).getPhone());
		} else {
			phone.setText(data.get(position).getS_RECOMMENDED());
			state.setText("已推荐");
		}
		getSectionForPosition(position);
		return convertView;
	}

	public int getShowCheckbox() {
		return showCheckbox;
	}

	public void setShowCheckbox(int showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the raw char code of the first sort letter, for example 66 for "B". A sort
		// string with no characters makes charAt throw.
		return data.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans linearly from the top and returns the first match. For sort letters "A","B","B"
		// and section 66, the result is 1. If nothing matches, the result is -1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getSortLetters();
			// The first letter is upper-cased with the default locale before it is compared with
			// the section code.
			char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
