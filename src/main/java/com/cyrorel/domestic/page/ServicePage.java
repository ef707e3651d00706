/*
 * Shows a support page with back and close title buttons and two contact buttons. Each contact
 * button reads a string resource. A value starting with tel: opens the dialer and one starting
 * with mailto: opens a mail composer; any other value does nothing.
 */
package com.cyrorel.domestic.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cyrorel.domestic.utils.Res;

public class ServicePage extends AbstractDialogPage implements View.OnClickListener{
	
	private View buttonBack;
	private View buttonClose;
	private View button1;
	private View button2;
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("service_activity");
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonBack = findViewById( Res.getViewId("title_button_back") );
		buttonClose = findViewById( Res.getViewId("title_button_close"));
		buttonBack.setOnClickListener(this);
		buttonClose.setOnClickListener(this);
		
		button1 = findViewById(Res.getViewId("service_button1"));
		button2 = findViewById(Res.getViewId("service_button2"));
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Back returns to the previous page, while close finishes the whole activity.
		if(v.equals(buttonBack)){
			getPageManager().backward();
		}else if(v.equals(buttonClose)){
			getActivity().finish();
		}else if (v.equals(button1)) {
			String phoneString = Res.getString("service_text_number1");
			// The value is parsed before the prefix check; if it has neither prefix, no intent is
			// sent.
			Uri uri = Uri.parse(phoneString);
			try {
				if (phoneString.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					getContext().startActivity(intent);
				} else if (phoneString.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					getContext().startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(v.equals(button2)){
			// Same handling as the first button, using the second resource.
			String phoneString = Res.getString("service_text_number2");
			Uri uri = Uri.parse(phoneString);
			try {
				if (phoneString.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					getContext().startActivity(intent);
				} else if (phoneString.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					getContext().startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
