/*
 * Dialog page whose content is an empty RelativeLayout. It is registered with event collection
 * between onCreate and onDestroy and sized from the screen orientation.
 */
package com.cyrorel.domestic.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyrorel.os.DialogPage;
import com.cyrorel.verity.utils.EventCollectionManager;

public class AbstractEmptyDialogPage extends DialogPage {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventCollectionManager.getInstance().addCustomInfo(getActivity(), this);
	}

	public void onDestroy() {
		super.onDestroy();
		EventCollectionManager.getInstance().removeCustomInfo(getActivity(), this);
	}

	/**
	 * Builds a new empty layout on each call, so the page has no child views of its own.
	 */
	public View onCreateView() {
		return new RelativeLayout(getContext());
	}
	
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		int ori = getContext().getResources().getConfiguration().orientation;
		int w = getContext().getResources().getDisplayMetrics().widthPixels;
		int h = getContext().getResources().getDisplayMetrics().heightPixels;
		int width, height;
		
		switch (ori) {
		
		case Configuration.ORIENTATION_LANDSCAPE:
			// Landscape is 80% of the width, with a 16:9 height derived from that width, so w =
			// 1920 gives 1536 by 864. Portrait uses the same sizing as AbstractDialogPage, and
			// other orientations wrap content.
			width = (int)(0.8*w);
			height = (int)(0.8*w*9.0/16.0);
			break;

		case Configuration.ORIENTATION_PORTRAIT:
			double portraitHeight = 0.8*h;
			height = (int)portraitHeight;
		    width = (int)(9.0*portraitHeight/16.0);
			break;
		
		default:
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		}
		
		return new ViewGroup.LayoutParams(width, height);
	}
}
