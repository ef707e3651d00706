/*
 * Lists the friends already invited, taken from RecommendFriendsData.myGameReceice, which
 * RecommendFriendsSendPage sets from its server reply. The back control returns to the previous
 * page, and close finishes the whole hosting activity.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyrorel.domestic.adapter.MyReceiverAdapter;
import com.cyrorel.domestic.utils.Res;
import com.albedex.data.RecommendFriendsData;

public class RecommendFirendsAlreadyPage extends AbstractDialogPage implements View.OnClickListener {
    private View buttonBack;
    private View buttonClose;
    private ListView listView;
    private MyReceiverAdapter myAdapter;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("recommend_friends_already_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        listView = (ListView) findViewById(Res.getViewId("recommend_friends_list_view"));
        getData();

    }

    private void getData() {
        // The adapter gets the list object held in myGameReceice at creation time, so a later
        // reassignment of that field does not reach this page until it is opened again.
        myAdapter = new MyReceiverAdapter(RecommendFriendsData.myGameReceice,0);
        listView.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the clicked view with the stored title views; any
        // other view does nothing.
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        }else
            if (v.equals(buttonClose)){
            getActivity().finish();
        }

    }

}
