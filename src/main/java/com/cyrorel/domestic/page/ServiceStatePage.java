/*
 * Lists support entries in a ListView and routes a tap on each one. onCreate builds
 * userCenterTypes, then one AdapterData per type in the same order, so a list position maps
 * straight back to its type in onItemClick. Only the phone and question types are added, so the
 * email branches run only if SERVICE_EMAIL is put into the list.
 */
package com.cyrorel.domestic.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrorel.domestic.adapter.UserCenterAdapter;
import com.cyrorel.domestic.data.WorkDataManager;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.albedex.data.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * These entry type codes are stored in userCenterTypes; they identify kinds of row, not
	 * positions.
	 */
	public static final int SERVICE_PHONE = 1;
	public static final int SERVICE_EMAIL = 2;
	public static final int SERVICE_QUESTION = 3;
	private View buttonBack;
	private View buttonClose;

	private ListView listView;
	/**
	 * This list sets the row order and is shared by onCreate and onItemClick, so its indexes must
	 * match the adapter data.
	 */
	private List<Integer> userCenterTypes;
	private UserCenterAdapter adapter;
	private List<UserCenterAdapter.AdapterData> data;

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("service_state_activity");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonBack = findViewById( Res.getViewId("title_button_back") );
		buttonClose = findViewById( Res.getViewId("title_button_close"));
		buttonBack.setOnClickListener(this);
		buttonClose.setOnClickListener(this);
		
		listView = (ListView) findViewById(Res.getViewId("service_state_list_view"));
		listView.setOnItemClickListener(this);
		
		userCenterTypes = new ArrayList<Integer>();
		userCenterTypes.add(SERVICE_PHONE);
		userCenterTypes.add(SERVICE_QUESTION);

		data = new ArrayList<UserCenterAdapter.AdapterData>();
		// Rows are built in list order, and each known type adds exactly one row, which keeps data
		// index i equal to type index i.
		for (int i = 0; i < userCenterTypes.size(); i++) {
			if (userCenterTypes.get(i) == SERVICE_PHONE) {
				int mIconId = Res.getDrawableId("icon_service_phone");
				int mTextId = Res.getStringId("service_text_phone");
				data.add(new UserCenterAdapter.AdapterData(mIconId, mTextId));
			} else if (userCenterTypes.get(i) == SERVICE_EMAIL) {
				int mIconId =  Res.getDrawableId("icon_service_email");
				int mTextId = Res.getStringId("service_text_email");
				data.add(new UserCenterAdapter.AdapterData(mIconId, mTextId));
				// Relies on the row just added being at index i, which holds because every earlier
				// entry added one row.
				data.get(i).text2 = Res.getString("config_service");
			} else if (userCenterTypes.get(i) == SERVICE_QUESTION) {
				int mIconId =  Res.getDrawableId("icon_question");
				int mTextId = Res.getStringId("question_text_title");
				data.add(new UserCenterAdapter.AdapterData(mIconId, mTextId));
			}
		}

		adapter = new UserCenterAdapter(data);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(buttonBack)){
			getPageManager().backward();
		}else if(v.equals(buttonClose)){
			getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes userCenterTypes directly, which is valid because the rows were built in
		// that order.
		int type = userCenterTypes.get(position);

		if (type == SERVICE_PHONE) {
			getPageManager().forward(ServicePage.class);
		} else if (type == SERVICE_EMAIL) {
			// The email entry opens a mail composer addressed to config_service; if it cannot
			// start, a toast shows an error text instead.
			try {
				String email = "mailto:" + Res.getString("config_service");
				Uri uri = Uri.parse(email);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		        getContext().startActivity(intent);
		    } catch (Exception e) {
				T.shortShow(getContext(), Res.getString("service_text_email_error"));
		    }
		} else if (type == SERVICE_QUESTION) {
			// WorkDataManager is set up with the current account name before QuestionPage opens.
			String account = AccountManager.getCurrentAccount().getAccount();
			WorkDataManager.getInstance().init(account);
			getPageManager().forward(QuestionPage.class);
		}
	}

}
