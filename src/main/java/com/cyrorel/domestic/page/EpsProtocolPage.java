/*
 * Shows the EPS protocol text, reached from the clickable link on EpsPage's trial layout, and
 * steps back to the previous page when its back view is tapped.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;

import com.cyrorel.domestic.utils.Res;

public class EpsProtocolPage extends AbstractDialogPage implements View.OnClickListener{

	private View buttonBack;
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("eps_protocol_activity");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonBack = findViewById(Res.getViewId("eps_protocol_back"));
		buttonBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(buttonBack)){
			getPageManager().backward();
		}
	}
}
