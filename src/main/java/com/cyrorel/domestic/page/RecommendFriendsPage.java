/*
 * Lets the user tick contacts from RecommendFriendsData.myPhoneReceive in a lettered list with a
 * side bar, then checks the ticked count against RecommendFriendsData.number before going back. On
 * creation each contact gets a sort letter from the pinyin of its name, and the shared list is
 * sorted in place by PinyinComparator. The adapter is built on that same list, and the OK handler
 * reads the isCheck flags from those same entries. The ticked entries are copied into
 * RecommendFriendsData.selectData, which RecommendFriendsSendPage reads on resume to label and
 * text the recipients.
 */
package com.cyrorel.domestic.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cyrorel.domestic.adapter.SentreceiveAdapter;
import com.cyrorel.domestic.utils.CharacterParser;
import com.cyrorel.domestic.utils.PinyinComparator;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.SideBar;
import com.cyrorel.domestic.utils.T;
import com.albedex.data.RecommendFriendsData;

import java.util.Collections;
import java.util.Locale;

public class RecommendFriendsPage extends AbstractDialogPage implements View.OnClickListener {

    private View buttonBack;
    private View buttonClose;
    private ListView listView;
    private SideBar sideBar;
    private Button buttonOk;
    private SentreceiveAdapter myAdapter;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("recommend_friends_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        listView = (ListView) findViewById(Res.getViewId("recommend_friends_list_view"));
        sideBar = (SideBar) findViewById(Res.getViewId("recommend_friends_sidebar"));
        buttonOk = (Button) findViewById(Res.getViewId("recommend_friends_button_ok"));
        buttonOk.setOnClickListener(this);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = myAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no row belongs to the touched letter, and
                // the list is then left where it is.
                if(position != -1){
                    listView.setSelection(position);
                }

            }
        });

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();



        // Sort letters are filled in before the sort and before the adapter is built, so every
        // entry has its letter before the list is ordered and shown.
        filledData();
        // 根据a-z进行排序
        Collections.sort(RecommendFriendsData.myPhoneReceive, pinyinComparator);
        // The adapter wraps the shared list itself, now sorted, so the positions it reports follow
        // the order of myPhoneReceive.
        myAdapter = new SentreceiveAdapter(RecommendFriendsData.myPhoneReceive,1);
        listView.setAdapter(myAdapter);

    }


    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        }else if(v.equals(buttonOk)) {
            // selectData is rebuilt from scratch on each OK, so a contact unticked since the last
            // visit drops out of the selection.
            RecommendFriendsData.selectData.clear();
            for (int i = 0; i <RecommendFriendsData.myPhoneReceive.size() ; i++) {
                if (RecommendFriendsData.myPhoneReceive.get(i).isCheck) {
                    RecommendFriendsData.selectData.add(RecommendFriendsData.myPhoneReceive.get(i));
                }

            }
            // number is the remaining allowance that RecommendFriendsSendPage computes as total
            // minus used. Over the limit, the selection is emptied and the page stays open. For
            // example, with number 3 and 5 ticked, the count message is shown with 3 and 5. A
            // selection within the limit, including an empty one, goes back.
            if (RecommendFriendsData.selectData.size()>RecommendFriendsData.number){
                int size = RecommendFriendsData.selectData.size();
                RecommendFriendsData.selectData.clear();
                // A zero allowance gets its own message, since with nothing left any tick is
                // already too many.
                if (RecommendFriendsData.number == 0){
                    T.shortShow(getContext(), Res.getString("friend_error_max_limit"));
                }else {
                    int number = RecommendFriendsData.number;
                    // The format string receives the allowance first and the ticked count second.
                    String format = String.format(Res.getString("friend_error_count"), number, size);
                    T.shortShow(getContext(), format);
                }

            }else {
                getPageManager().backward();
            }

        }else
            if (v.equals(buttonClose)){
            getActivity().finish();
        }

    }

    /**
     * 为列表数据设置排序首字母
     */
    private void filledData() {

        // For each contact, the first character of whatever getSelling returns for its name is
        // upper-cased in the default locale. That letter becomes the sort letter if it is A to Z;
        // otherwise the contact is filed under '#'. For example, pinyin starting with 'z' gives
        // 'Z'.
        for (int i = 0; i < RecommendFriendsData.myPhoneReceive.size(); i++) {
            String pinyin = characterParser.getSelling(RecommendFriendsData.myPhoneReceive.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                RecommendFriendsData.myPhoneReceive.get(i).setSortLetters(sortString.toUpperCase(Locale.getDefault()));
            } else {
                RecommendFriendsData.myPhoneReceive.get(i).setSortLetters("#");
            }
        }

    }

    /**
     * Copies ticked contacts into selectData like the OK handler, but reads the flag through
     * getIsCheck and applies no allowance check.
     */
    public void getSelect() {
        RecommendFriendsData.selectData.clear();
        for (int i = 0; i <RecommendFriendsData.myPhoneReceive.size() ; i++) {
            if (RecommendFriendsData.myPhoneReceive.get(i).getIsCheck()) {
                RecommendFriendsData.selectData.add(RecommendFriendsData.myPhoneReceive.get(i));
            }

        }
    }

}
