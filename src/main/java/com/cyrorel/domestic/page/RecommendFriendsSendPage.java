/*
 * Composes an invitation text message, sends it to the recipients chosen on RecommendFriendsPage,
 * and reports the numbers texted to the server. On creation the page logs in and fetches the
 * already-invited list and the remaining allowance. It then reads phone and SIM contacts, marks
 * those already invited, and publishes both lists through RecommendFriendsData for the other
 * pages. Send asks for the SMS permission, sends one message per entry of selectData, and counts
 * the sent-status broadcasts tagged with this page's sendId until each recipient has reported. The
 * joined numbers of the successful sends are then uploaded, and a successful upload fetches the
 * lists again.
 */
package com.cyrorel.domestic.page;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.utils.LogUtil;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.DataCache;
import com.albedex.data.ReceiveData;
import com.albedex.data.RecommendFriendsData;
import com.albedex.session.snail.RecommendFriendsGetPhoneSession;
import com.albedex.session.snail.RecommendFriendsSendPhoneSession;
import com.albedex.utils.CommonUtil;
import com.albedex.utils.PermissionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecommendFriendsSendPage extends AbstractDialogPage implements View.OnClickListener {

    /**
     * Request types that onHttpResponseResult uses to tell the two server replies apart.
     */
    public static final int TYPE_RECOMMEND_SENT_PHONE = 0x01;
    public static final int TYPE_RECOMMEND_GET_PHONE = 0x02;
    private static final String TAG = "@SnailPay." + RecommendFriendsSendPage.class.getSimpleName() ;


    private View buttonBack;
    private View buttonClose;
    private View buttonSelect;
    private View buttonAlready;
    private TextView textReceiver;
    private TextView inputSend;
    private View buttonSend;
    private List<ReceiveData> list;
    private List<ReceiveData> friends;
    /**
     * Numbers of the phone contacts with blanks removed, used so that SIM entries with the same
     * number are skipped. It is never cleared, so it keeps growing each time the contacts are
     * reloaded.
     */
    private List<String> phoneNumList = new ArrayList<>();
    private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    private static final String EXTRA_SEND_ID = "send_id";
    private static final String EXTRA_PHONE = "phone";
    /**
     * Fixed for this page instance and put on every sent intent, so the sent receiver ignores
     * broadcasts that carry another id.
     */
    private final String sendId = UUID.randomUUID().toString();
    private String sendMsg;
    /**
     * Batch state: recommends gathers ",number" for each successful send, and index counts both
     * successes and failures.
     */
    private String recommends = "";
    private int index = 0;
    private PermissionRequest permissionRequest;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("recommend_friends_send_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Empties the contact list left by an earlier visit. It is refilled only after the server
        // reply, so RecommendFriendsPage shows no contacts until then.
        RecommendFriendsData.myPhoneReceive.clear();
        list= new ArrayList<>();
        friends = new ArrayList<>();
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        buttonSelect = findViewById(Res.getViewId("recommend_friends_button_select"));
        buttonAlready = findViewById(Res.getViewId("recommend_friends_button_already"));
        textReceiver = (TextView) findViewById(Res.getViewId("recommend_friends_text_receiver"));
        inputSend = (TextView) findViewById(Res.getViewId("recommend_friends_input"));
        // The message is prefilled from the template. Tapping this field opens the download link.
        inputSend.setText(getMessageString());
        buttonSend = findViewById(Res.getViewId("recommend_friends_button_send"));
        inputSend.setOnClickListener(this);
        buttonSelect.setOnClickListener(this);
        buttonAlready.setOnClickListener(this);
        buttonSend.setOnClickListener(this);
        // Both receivers are registered on the activity, not the page, so onDestroy unregisters
        // them from that same activity.
        getActivity().registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
        getActivity().registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));

        // The startup chain is: log in, then fetch the invited friends and the allowance. The
        // reply handler then loads the contacts.
        requestLogin(getContext(), new LoginFinishListener() {
            @Override
            public void loginFinishSuccess() {
                AlbeDexManager.recommendFriendsGetPhone(getContext(), new Callback() {
                    @Override
                    public void onCallback(boolean httpResult, String data, String[] key, String msg) {
                        onHttpResponseResult(TYPE_RECOMMEND_GET_PHONE, httpResult, data, key, msg);
                    }
                });
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the request created when Send was tapped, which runs its callback.
        permissionRequest.onResponse(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        String address = "";
        // Rebuilds the recipient label each time the page comes back, for example from
        // RecommendFriendsPage. Names are joined with a leading comma that substring(1) drops: A
        // and B give ",A,B", then "A,B". With no selection the label keeps its old text.
        for (int i = 0; i <RecommendFriendsData.selectData.size() ; i++) {
            address = address + ","+RecommendFriendsData.selectData.get(i).getName();
            System.out.println("---"+address);
        }
        if (address.length()>0) {
            textReceiver.setText(address.substring(1));
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        getActivity().unregisterReceiver(sendMessage);
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Fills the template with the game name, the server name and the download link, in that order.
     * Any exception gives an empty message, which Send then refuses.
     */
    private String getMessageString(){
        try{
            String gameName = DataCache.getInstance().importParams.gameName;
            String serverName = DataCache.getInstance().importParams.serverName;

            String downLoadUrl = Res.getString("config_download");
            String content = Res.getString("friend_content");
            return  String.format(content,gameName,serverName,downLoadUrl);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }

    }

    @Override
    public void onClick(View v) {
        if (v.equals(inputSend)) {
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Res.getString("config_download")));
            getContext().startActivity(intent);
        }else if (v.equals(buttonBack)) {
            getPageManager().backward();
        }else
            if (v.equals(buttonClose)){
            getActivity().finish();
        }else if(v.equals(buttonSelect)) {
            getPageManager().forward(RecommendFriendsPage.class);
        }else if(v.equals(buttonAlready)) {
            getPageManager().forward(RecommendFirendsAlreadyPage.class);
        }else if(v.equals(buttonSend)) {
            // Send stays disabled for the whole batch. It is enabled again on an empty message, on
            // no recipients, on denied permission, on a batch with no success, or once the
            // upload's login finishes.
            buttonSend.setClickable(false);
            sendMsg = inputSend.getText().toString();
            if(TextUtils.isEmpty(sendMsg)){
                T.shortShow(getContext(), "请输入发送信息");
                buttonSend.setClickable(true);
                return;
            }
            if(RecommendFriendsData.selectData.size()<1 ){
                T.shortShow(getContext(), "请选择收件人");
                buttonSend.setClickable(true);
                return;
            }

            permissionRequest = new PermissionRequest(getActivity());
            permissionRequest.startRequest(Manifest.permission.SEND_SMS, 10000, new PermissionRequest.Callback() {
                @Override
                public void onCallback(boolean result) {
                    if(result) {
                        // Each batch starts with no results and no numbers. recordAfterSendSms
                        // collects ",number" for each recipient texted and strips the first comma.
                        recommends = "";
                        index = 0;
                        // Each recipient's position in selectData becomes the request code of its
                        // sent intent in sendSMS.
                        for (int i = 0; i <  RecommendFriendsData.selectData.size(); i++) {
                            sendSMS(i, RecommendFriendsData.selectData.get(i).getPhone(), sendMsg);
                            LogUtil.d("@SnailPay.", "发送短信·····" + RecommendFriendsData.selectData.get(i).getPhone());
                        }
                    } else {
                        buttonSend.setClickable(true);
                    }
                }
            });

        }
    }

    /**
     * Loads phone contacts whose number, with blanks removed, passes isValidMobile, then adds SIM
     * contacts not already present. It then marks contacts already invited and publishes both
     * lists. A contact with two valid numbers gives two entries. An empty result shows the no-data
     * message but still publishes the empty list.
     */
    public  List<ReceiveData> getPhoneContracts() {
        list.clear();
        Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, null);

        if(cursor != null) {
            while (cursor.moveToNext()) {
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                int phoneNumIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if(phoneNumIndex >= 0) {
                    String phoneNum = cursor.getString(phoneNumIndex);
                    System.out.println(contactName + "--getPhoneContracts---" + CommonUtil.replaceBlank(phoneNum));
                    if(CommonUtil.isValidMobile(CommonUtil.replaceBlank(phoneNum))){
                        ReceiveData receiveData = new ReceiveData();
                        receiveData.setIsCheck(false);
                        receiveData.setName(contactName);
                        receiveData.setPhone(CommonUtil.replaceBlank(phoneNum));
                        list.add(receiveData);
                        phoneNumList.add(CommonUtil.replaceBlank(phoneNum));
                    }
                }

            }
            cursor.close();
        }

        // SIM entries are checked against phoneNumList, so this must run after the phone contacts
        // have been read.
        SimQuery(getContext());

        Comparison();

        if(list.size() == 0){
            T.shortShow(getContext(), Res.getString("friend_error_no_data"));
        }
        return list;
    }

    /**
     * Compares each invited friend's S_RECOMMENDED number with every contact's number. On a match
     * the friend takes the contact's name and the contact is flagged as sent. The test is exact
     * string equality, so the server number must be in the same blank-free form. Both lists are
     * then published to RecommendFriendsData by reference.
     */
    private void Comparison(){
        for (int i = 0; i < friends.size(); i++) {
            System.out.println(i+"---friends--name"+friends.get(i).getS_RECOMMENDED());
            for (int j = 0; j < list.size(); j++) {
                if (friends.get(i).getS_RECOMMENDED().equals(list.get(j).getPhone())) {
                    friends.get(i).setName(list.get(j).getName());
                    list.get(j).setIsSent(true);
                }
            }
        }
        RecommendFriendsData.myGameReceice=friends;
        RecommendFriendsData.myPhoneReceive=list;
        System.out.println("myGameReceive--"+RecommendFriendsData.myGameReceice.size());
        System.out.println("myPhoneReceive--"+RecommendFriendsData.myPhoneReceive.size());
    }

    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !sendId.equals(intent.getStringExtra(EXTRA_SEND_ID))) {
                return;
            }
            // Only RESULT_OK counts as sent. Any other code shows a failure; that number still
            // counts towards the batch but is not uploaded, and a batch with nothing sent enables
            // Send again.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    //短信发送成功的操作
                    recordAfterSendSms(intent.getStringExtra(EXTRA_PHONE), sendMsg);
                    break;
                default:
                    //短信发送失败的操作
                    T.shortShow(context, "短信发送失败");
                    // A failure also advances the count, and if it completes the batch, any
                    // successful numbers are uploaded. For example, with 3 recipients where a and
                    // b were sent and the last failed, index reaches 3 here and ",a,b" is uploaded
                    // as "a,b".
                    if (++index == RecommendFriendsData.selectData.size()) {
                        if (recommends.length() > 0) {
                            upData(CommonUtil.replaceBlank(recommends.substring(1)));
                        } else {
                            buttonSend.setClickable(true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Delivery reports arrive here and are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //短信送达的广播, 不做处理
        }
    };

    /**
     * A non-empty content also becomes sendMsg, which the sent receiver records. Empty or null
     * content is replaced by the template without changing sendMsg.
     */
    private void sendSMS(int requestCode, final String phoneNumber, String content) {
        if(content != null && !content.equals("")){
            sendMsg = content;
        } else {
            content = getMessageString();
        }
        //获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        //发送短信以及发送对方做出接收反应
        Intent intent = new Intent(SENT_SMS_ACTION);
        Intent Delivery = new Intent(DELIVERED_SMS_ACTION);
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra(EXTRA_SEND_ID, sendId);
        // Carried by the sent broadcast so the receiver records which number was texted.
        intent.putExtra(EXTRA_PHONE, phoneNumber);
        Delivery.setPackage(getActivity().getPackageName());

        // Each recipient of a batch has its own request code, so its sent intent keeps its own
        // number. FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent from an
        // earlier batch, so the current send_id is the one delivered.
        PendingIntent sendIntent = PendingIntent.getBroadcast(getActivity(),requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // All delivery intents share request code 0 and carry no extras, so every recipient's
        // parts use the same pending intent.
        PendingIntent deliverIntent = PendingIntent.getBroadcast(getActivity(), 0,Delivery, PendingIntent.FLAG_IMMUTABLE);

        //超过70字时拆分短信分段发送
        if (content.length() > 70) {
            List<String> msgs = smsManager.divideMessage(content);
            for (int i = 0; i < msgs.size(); i++) {
                // Only the last part carries the sent intent, so each recipient gives one result.
                smsManager.sendTextMessage(phoneNumber, null, msgs.get(i), i == msgs.size() - 1 ? sendIntent : null, deliverIntent);
            }
        } else {
            //发送短信给指定手机
            smsManager.sendTextMessage(phoneNumber, null, content, sendIntent, deliverIntent);
        }
    }

    /**
     * 发送完短信后----记录短信内容
     */
    public void recordAfterSendSms(String phonenum,String body){
        // index counts the batch's results. When it equals the recipient count, the joined numbers
        // go to the server once, and upData resets the counter.
        index++;
        recommends = recommends + "," + phonenum;
        // Writes a copy into the SMS provider as a sent message (type 2) marked unread, stamped
        // with the current time.
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        values.put("type", 2);
        values.put("address", phonenum);
        values.put("body", body);
        getActivity().getContentResolver().insert(Uri.parse("content://sms"), values);
        System.out.println(index + "发送短信---" + phonenum);
        // Only the last result of the batch reaches this. recommends starts with a comma, which
        // substring(1) removes before blanks are stripped.
        if (index== RecommendFriendsData.selectData.size()){
            upData(CommonUtil.replaceBlank(recommends.substring(1)));
            T.shortShow(getContext(), Res.getString("sms_send_ok"));
        }
    }

    /**
     * Send is enabled again and the counter reset only after login succeeds, which happens before
     * the server has replied to the upload.
     */
    private void upData(final String recommends) {

        requestLogin(getContext(), new LoginFinishListener() {
            @Override
            public void loginFinishSuccess() {
                buttonSend.setClickable(true);
                index = 0;
                AlbeDexManager.recommendFriendsSendPhoneSession(getContext(),recommends, new Callback() {
                    @Override
                    public void onCallback(boolean httpResult, String data, String[] key, String msg) {
                        onHttpResponseResult(TYPE_RECOMMEND_SENT_PHONE, httpResult, data, key, msg);
                    }
                });
            }
        });
    }

    /**
     * Routes both server replies. Any failed request goes to httpIsFail instead.
     */
    public void onHttpResponseResult(int type, boolean httpResult, String data, String[] key, String msg) {
        if(httpResult) {
            switch (type) {
                case TYPE_RECOMMEND_GET_PHONE:
                    RecommendFriendsGetPhoneSession.JsonData jsonData = new RecommendFriendsGetPhoneSession.JsonData(data);
                    // Clearing empties the old list object, which
                    // RecommendFriendsData.myGameReceice may still share, before friends points to
                    // the server's new list.
                    friends.clear();
                    friends = jsonData.getTypes();
                    // The allowance is the total minus the number already used; for example, 10
                    // and 4 give 6. Reloading the contacts then refreshes the invited flags and
                    // both shared lists.
                    RecommendFriendsData.number = jsonData.getCurrent_total()-jsonData.getCurrent_number();
                    System.out.println( RecommendFriendsData.number+"----friends--" + jsonData.getCurrent_total());

                    getPhoneContracts();
                    break;
                case TYPE_RECOMMEND_SENT_PHONE:
                    RecommendFriendsSendPhoneSession.JsonData jsonData2 = new RecommendFriendsSendPhoneSession.JsonData(data);
                    System.out.println("----jsonData--"+jsonData2.getjs());
                    // After an upload, the same login-and-fetch chain runs again, so the invited
                    // list and the allowance reflect the new sends.
                    requestLogin(getContext(), new LoginFinishListener() {
                        @Override
                        public void loginFinishSuccess() {
                            AlbeDexManager.recommendFriendsGetPhone(getContext(), new Callback() {
                                @Override
                                public void onCallback(boolean httpResult, String data, String[] key, String msg) {
                                    onHttpResponseResult(TYPE_RECOMMEND_GET_PHONE, httpResult, data, key, msg);
                                }
                            });
                        }
                    });
                    break;
            }
        } else {
            httpIsFail(TAG, getContext(), msg);
        }
    }

    /**
     * Reads SIM contacts; a missing name or number column leaves an empty string. The raw number
     * is validated, but the blank-free form is compared and stored. An entry is added only if the
     * phone contacts do not already hold that number. Two SIM entries with the same number are
     * both added, since phoneNumList is not updated here.
     */
    public List SimQuery(Context context){
        Uri uri = null;
        //通过 content://icc/adn 读取SIM卡中的联系人
        uri = Uri.parse("content://icc/adn");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null,null);
        //遍历cursor中的数据
        if(cursor != null){
            while(cursor.moveToNext()){
                String name = "";
                String number = "";
                //取得联系人姓名
                int nameFieldColumnIndex = cursor.getColumnIndex("name");
                if(nameFieldColumnIndex >= 0){
                    name = cursor.getString(nameFieldColumnIndex);
                }
                //取得电话号码
                int numberFieldColumnIndex = cursor.getColumnIndex("number");
                if(numberFieldColumnIndex >= 0){
                    number = cursor.getString(numberFieldColumnIndex);
                }
                System.out.println(name + "--SimQuery---" + number);
                if(CommonUtil.isValidMobile(number) && !phoneNumList.contains(CommonUtil.replaceBlank(number)) ){
                    ReceiveData receiveData = new ReceiveData();
                    receiveData.setIsCheck(false);
                    receiveData.setName(name);
                    receiveData.setPhone(CommonUtil.replaceBlank(number));
                    list.add(receiveData);
                }
            }
            cursor.close();
        }
        return list;
    }
}
