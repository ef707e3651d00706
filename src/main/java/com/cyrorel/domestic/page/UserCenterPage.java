/*
 * Builds the user-center menu as two parallel lists: userCenterTypes holds row constants and data
 * holds adapter rows. Which rows appear depends on the current account type and a cached flag, and
 * each tap is routed to a page or dialog by the constant at the tapped index. For random, common
 * and SMS accounts it then runs a chain of requests (login and bind info, then EPS status, then
 * whether certification is open, then certification status), each callback going through
 * onHttpResponseResult, which fills row subtitles, stores the response and starts the next
 * request. The load dialog shown before the chain is dismissed where the chain ends, on a failed
 * call, or on destroy.
 */
package com.cyrorel.domestic.page;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrorel.domestic.adapter.UserCenterAdapter;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.response.CertificationQueryResponse;
import com.cyrorel.domestic.response.EpsQueryResponse;
import com.cyrorel.domestic.response.UserInfoResponse;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.utils.ResUtil;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;
import com.albedex.callback.Callback;
import com.albedex.data.AccountManager;
import com.albedex.data.RecommendFriendsData;
import com.albedex.session.response.BaseResponse;
import com.albedex.utils.CommonUtil;
import com.albedex.utils.MyAlertDialog;
import com.albedex.utils.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页面
 */
public class UserCenterPage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Row kinds; each visible row's kind sits in userCenterTypes at the same index as its
     * AdapterData in data, and the click handler looks rows up by that index.
     */
    public final static int BIND_ACCOUNT = 1;//绑定账号
    public final static int BIND_MOBILE = 2;//绑定手机
    public final static int BIND_EMAIL = 3;//绑定邮箱
    public final static int AUTH_EPS = 4;//实名验证
    public final static int MODIFY_PASSWORD = 5;//修改密码
    public final static int CUSTOM_SERVICE = 6;//客服
    public final static int RECOMMEND_FRIEND = 7;//推荐好友
    public final static int USE_CARD = 8;//用卡密
    public final static int AUTH_CERTIFICATION = 9;//实名制认证

    private static final String TAG = "@SnailPay." + UserCenterPage.class.getSimpleName();

    private View buttonClose;

    private ListView listView;

    /**
     * 当前账号类型可见的选项
     */
    private List<Integer> userCenterTypes;

    /**
     * Row models for the adapter, one per entry of userCenterTypes and in the same order;
     * subtitles are written to their text2 field as responses arrive.
     */
    private List<UserCenterAdapter.AdapterData> data;
    private UserCenterAdapter adapter;

    /**
     * Set only when the bind-info response has code 1; while null, the bind-mobile, bind-email and
     * modify-password rows ignore taps.
     */
    private UserInfoResponse userInfoResponse;
    /**
     * Set by the EPS response; while null, the EPS row ignores taps.
     */
    private EpsQueryResponse epsQueryResponse;

    /**
     * Created on each recommend-friend tap and handed the permission result in
     * onRequestPermissionsResult.
     */
    private PermissionRequest permissionRequest;

    //上层页面传入的手机号
    private String upperMobile;
    //上层页面传入的邮箱
    private String upperEmail;
    /**
     * Set by the certification query; while null, the certification row ignores taps.
     */
    private CertificationQueryResponse certificationQueryResponse;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("user_center_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values from the page that opened this one take priority over server data for the mobile
        // and email rows, both in the subtitle shown and in which page a tap opens.
        Bundle bundle = getPageArgs();
        if (bundle != null) {
            upperEmail = bundle.getString("bindEmail");
            upperMobile = bundle.getString("bindMobile");
        }

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        listView = (ListView) findViewById(Res.getViewId("user_center_list_view"));
        listView.setOnItemClickListener(this);

        userCenterTypes = new ArrayList<Integer>();

        // Rows appear in insertion order. Example: a type.common account gets bind mobile, bind
        // email, EPS, certification, modify password, then recommend friend if the cached flag is
        // set, and customer service last; a type.qq account gets only the optional
        // recommend-friend row and customer service.
        if (AccountManager.getCurrentAccount().getType().equals("type.random") || AccountManager.getCurrentAccount().getType().equals("type.random.old")) {
            userCenterTypes.add(BIND_ACCOUNT);
        }

        if (AccountManager.getCurrentAccount().getType().equals("type.common") || AccountManager.getCurrentAccount().getType().equals("type.sms")) {
            userCenterTypes.add(BIND_MOBILE);
            userCenterTypes.add(BIND_EMAIL);
        }

        // Every type except qq and wechat gets both verification rows, including types that never
        // start the request chain below, whose rows then keep no subtitle and ignore taps.
        if (!AccountManager.getCurrentAccount().getType().equals("type.qq") && !AccountManager.getCurrentAccount().getType().equals("type.wechat")) {
            userCenterTypes.add(AUTH_EPS);//针对qq和微信的用户；游戏UI要隐藏“实名验证”
            userCenterTypes.add(AUTH_CERTIFICATION);
        }

        if (AccountManager.getCurrentAccount().getType().equals("type.common") || AccountManager.getCurrentAccount().getType().equals("type.sms")) {
            userCenterTypes.add(MODIFY_PASSWORD);
        }

        if (SnailPayDataCache.getInstance().showRecommendFriendView) {
            userCenterTypes.add(RECOMMEND_FRIEND);
        }

        // Customer service is appended for every account type, so the list always has at least one
        // row.
        userCenterTypes.add(CUSTOM_SERVICE);

        data = new ArrayList<UserCenterAdapter.AdapterData>();

        // Turns each kind into an icon and a text resource; comparing the Integer with an int
        // constant unboxes it, so values are compared rather than references.
        for (int i = 0; i < userCenterTypes.size(); i++) {
            if (userCenterTypes.get(i) == BIND_ACCOUNT) {
                int iconImage = Res.getDrawableId("icon_account");
                int textId = Res.getStringId("user_center_text_account");
                UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);
                data.add(adapterData);

            } else if (userCenterTypes.get(i) == BIND_MOBILE) {
                int iconImage = Res.getDrawableId("icon_mobile");
                int textId = Res.getStringId("user_center_text_mobile");
                UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);
                data.add(adapterData);

            } else if (userCenterTypes.get(i) == BIND_EMAIL) {
                int iconImage = Res.getDrawableId("icon_email");
                int textId = Res.getStringId("user_center_text_email");
                UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);
                data.add(adapterData);

            } else if (userCenterTypes.get(i) == AUTH_EPS) {
                int iconImage = Res.getDrawableId("icon_eps");
                int textId = Res.getStringId("eps_title");
                UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);
                data.add(adapterData);

            } else if (userCenterTypes.get(i) == AUTH_CERTIFICATION) {
                int iconImage = Res.getDrawableId("icon_eps_identity");
                int textId = Res.getStringId("cer_title");
                UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);
                data.add(adapterData);

            } else if (userCenterTypes.get(i) == MODIFY_PASSWORD) {
                int iconImage = Res.getDrawableId("icon_password");
                int textId = Res.getStringId("modify_pwd_title");
                UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);
                data.add(adapterData);

            } else if (userCenterTypes.get(i) == CUSTOM_SERVICE) {
                int iconImage = Res.getDrawableId("icon_service");
                int textId = Res.getStringId("service_title");
                UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);
                data.add(adapterData);

            } else if (userCenterTypes.get(i) == RECOMMEND_FRIEND) {
                int iconImage = Res.getDrawableId("icon_friend");
                int textId = Res.getStringId("friend_title");
                UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);
                data.add(adapterData);
            } else if (userCenterTypes.get(i) == USE_CARD) {
                int iconImage = Res.getDrawableId("icon_use_card");
                int textId = Res.getStringId("use_card_title");
                UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);
                data.add(adapterData);
            }
        }

        // Later subtitle changes reach the screen through notifyDataSetChanged on this adapter.
        adapter = new UserCenterAdapter(data);
        listView.setAdapter(adapter);

        // Only these four types start the request chain; whichever step ends the chain dismisses
        // the dialog.
        if (AccountManager.getCurrentAccount().getType().equals("type.random") || AccountManager.getCurrentAccount().getType().equals("type.random.old")
                || AccountManager.getCurrentAccount().getType().equals("type.common") || AccountManager.getCurrentAccount().getType().equals("type.sms")) {
            loadDialog.show();

            requestUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(buttonClose)) {
            getPageManager().backward();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // index is the row position, which matches userCenterTypes because both lists are built
        // and trimmed together; the Integer is unboxed for the switch.
        switch (userCenterTypes.get(index)) {
            case BIND_ACCOUNT:
                getPageManager().forward(BindAccountPage2.class);
                break;
            case BIND_MOBILE:
                if (userInfoResponse != null) {


                    // A mobile passed in by the opening page wins: it opens the change page with
                    // that number even if the server reported none.
                    if (!TextUtils.isEmpty(upperMobile)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", upperMobile);

                        getPageManager().forward(BindMobileChangePage.class, bundle);

                    } else {
                        // If the server reports a bound mobile, the change page gets the server's
                        // number; otherwise the first-time bind page opens.
                        if (userInfoResponse.isMobileBound() || !TextUtils.isEmpty(upperMobile)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", userInfoResponse.getMobile());

                            getPageManager().forward(BindMobileChangePage.class, bundle);

                        } else {
                            getPageManager().forward(BindMobilePage.class);
                        }
                    }
                }
                break;
            case BIND_EMAIL:
                if (userInfoResponse != null) {

                    // Same priority as the mobile row: the passed-in email first, then the
                    // server's bound email, else the first-time bind page.
                    if (!TextUtils.isEmpty(upperEmail)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("email", upperEmail);

                        getPageManager().forward(BindEmailChangePage.class, bundle);

                    } else {
                        if (userInfoResponse.isEmailBound()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("email", userInfoResponse.getEmail());

                            getPageManager().forward(BindEmailChangePage.class, bundle);

                        } else {
                            getPageManager().forward(BindEmailPage.class);
                        }
                    }
                }
                break;
            case AUTH_EPS:
                if (epsQueryResponse != null) {
                    // Only when isEps() is true, which is when the row reads eps_not_auth, does a
                    // tap open EpsPage; otherwise the tap does nothing.
                    if (epsQueryResponse.isEps()) {
                        getPageManager().forward(EpsPage.class);
                    }
                }
                break;
            case AUTH_CERTIFICATION:
                if (certificationQueryResponse != null) {
                    String certification = certificationQueryResponse.getCertification();
                    // Status strings: "1" or "4" open CertificationPage, "2" shows the
                    // cer_already_tip alert, "3" the cer_success alert, and any other value does
                    // nothing; these match the subtitles set by the certification response
                    // handler.
                    if (!certification.equals("1") && !certification.equals("4")) {
                        if (certification.equals("2")) {
                            MyAlertDialog.show(getContext(), Res.getString("cer_already_tip"));
                        } else if (certification.equals("3")) {
                            MyAlertDialog.show(getContext(), Res.getString("cer_success"));
                        }
                    } else {
                        getPageManager().forward(CertificationPage.class);
                    }
                }
                break;
            case MODIFY_PASSWORD:
                if (userInfoResponse != null) {
                    // With nothing bound on the server and nothing passed in, the user first sees
                    // a not-bound message; its OK button still opens ModifyPwdPage.
                    if (!userInfoResponse.isMobileBound() && !userInfoResponse.isEmailBound() && TextUtils.isEmpty(upperMobile) && TextUtils.isEmpty(upperEmail)) {
                        MyAlertDialog dialog = new MyAlertDialog(getContext());
                        dialog.setMessage(Res.getString("user_center_error_not_bind"));
                        dialog.setPositiveButton(ResUtil.getString("cyrorel_http_ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getPageManager().forward(ModifyPwdPage.class);
                            }
                        });
                        dialog.show();
                    } else {
                        getPageManager().forward(ModifyPwdPage.class);
                    }
                }
                break;
            case CUSTOM_SERVICE:
                getPageManager().forward(ServiceStatePage.class);
                break;
            case RECOMMEND_FRIEND:
                // Clears any earlier friend selection, then asks for contacts access with request
                // code 10000; the send page opens only if access is granted, and a denial leaves
                // the user here.
                RecommendFriendsData.selectData.clear();
                permissionRequest = new PermissionRequest(getActivity());
                permissionRequest.startRequest(Manifest.permission.READ_CONTACTS, 10000, new PermissionRequest.Callback() {
                    @Override
                    public void onCallback(boolean grantResult) {
                        if (grantResult) {
                            getPageManager().forward(RecommendFriendsSendPage.class);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result to the request made on the recommend-friend tap so its callback can
        // run.
        permissionRequest.onResponse(requestCode, permissions, grantResults);
    }

    /**
     * Response kinds passed to onHttpResponseResult; they are numbered separately from the row
     * constants, so 1 here is not BIND_ACCOUNT.
     */
    public final static int TYPE_QUERY_EPS = 1;
    public final static int TYPE_QUERY_USER_INFO = 2;
    public final static int TYPE_IS_CER_GAME_OPEN = 3;
    public final static int TYPE_QUERY_CERTIFICATION = 4;

    /**
     * Second step of the chain, run after a code-1 bind-info response; queries by the current
     * account name.
     */
    private void requestEps() {
        String account = AccountManager.getCurrentAccount().getAccount();

        AlbeDexManager.queryEPS(getContext(), account, new Callback() {
            @Override
            public void onCallback(boolean isSuccess, String result, String[] values, String errorMessage) {
                onHttpResponseResult(TYPE_QUERY_EPS, isSuccess, result, values, errorMessage);
            }
        });
    }

    /**
     * Third step, run after the EPS response; a failing code here drops the certification row.
     */
    private void isGameOpenCertification() {
        AlbeDexManager.isGameOpenCetification(getContext(), new Callback() {
            @Override
            public void onCallback(boolean isSuccess, String result, String[] values, String errorMessage) {
                onHttpResponseResult(TYPE_IS_CER_GAME_OPEN, isSuccess, result, values, errorMessage);
            }
        });
    }

    /**
     * Last step, run only when certification is reported open.
     */
    private void requestCertification() {
        AlbeDexManager.queryCertification(getContext(), new Callback() {
            @Override
            public void onCallback(boolean isSuccess, String result, String[] values, String errorMessage) {
                onHttpResponseResult(TYPE_QUERY_CERTIFICATION, isSuccess, result, values, errorMessage);
            }
        });
    }

    /**
     * First step: logs in through requestLogin, then fetches bind info; it is also re-run from the
     * start when the session is reset.
     */
    private void requestUserInfo() {
        requestLogin(getContext(), new LoginFinishListener() {
            @Override
            public void loginFinishSuccess() {
                AlbeDexManager.requestBindInfoForRetrievePwd(getContext(), new Callback() {
                    @Override
                    public void onCallback(boolean isSuccess, String result, String[] values, String errorMessage) {
                        onHttpResponseResult(TYPE_QUERY_USER_INFO, isSuccess, result, values, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Central handler for every step, switching on type in the chain order user info, EPS,
     * certification open, certification status. Each success branch updates rows and either starts
     * the next request or dismisses the load dialog; a failed call dismisses it and reports
     * errorMessage through httpIsFail.
     */
    public void onHttpResponseResult(int type, boolean isSuccess, String result, String[] values, String errorMessage) {
        if (isSuccess) {
            if (type == TYPE_QUERY_EPS) {

                // The local shadows the field until it is stored below.
                EpsQueryResponse epsQueryResponse = new EpsQueryResponse(result);

                for (int i = 0; i < userCenterTypes.size(); i++) {
                    if (userCenterTypes.get(i) == AUTH_EPS) {
                        // isEps() true labels the row eps_not_auth; false labels it
                        // eps_already_auth.
                        if (epsQueryResponse.isEps()) {
                            data.get(i).text2 = Res.getString("eps_not_auth");
                        } else {
                            data.get(i).text2 = Res.getString("eps_already_auth");
                        }
                    }

                    adapter.notifyDataSetChanged();

                    this.epsQueryResponse = epsQueryResponse;
                }
                // Runs whether or not an EPS row exists, so the chain always moves on after a
                // successful EPS call.
                isGameOpenCertification();
            } else if (type == TYPE_QUERY_USER_INFO) {
                UserInfoResponse userInfoResponse = new UserInfoResponse(result);

                // Code 1 is success; 13126 resets the session and starts again from login; any
                // other code ends the chain.
                if (userInfoResponse.getCode() == 1) {
                    for (int i = 0; i < userCenterTypes.size(); i++) {
                        if (userCenterTypes.get(i) == BIND_MOBILE) {
                            // A passed-in value is shown as given, while server values go through
                            // CommonUtil formatting.
                            if (!TextUtils.isEmpty(upperMobile)) {
                                Log.d("@SnailPay.", "upper page return mobile is not null");
                                data.get(i).text2 = upperMobile;
                            } else {
                                if (userInfoResponse.isMobileBound()) {
                                    data.get(i).text2 = CommonUtil.showMobile(userInfoResponse.getMobile());
                                } else {
                                    data.get(i).text2 = Res.getString("bind_text_not_bind");
                                }
                            }

                        } else if (userCenterTypes.get(i) == BIND_EMAIL) {

                            if (!TextUtils.isEmpty(upperEmail)) {
                                Log.d("@SnailPay.", "upper page return email is not null");
                                data.get(i).text2 = upperEmail;
                            } else {
                                if (userInfoResponse.isEmailBound()) {
                                    data.get(i).text2 = CommonUtil.showEmail(userInfoResponse.getEmail());
                                } else {
                                    data.get(i).text2 = Res.getString("bind_text_not_bind");
                                }
                            }

                        }
                    }

                    adapter.notifyDataSetChanged();

                    // Stored before requestEps so the rows' tap handlers can use it while later
                    // steps are still in flight.
                    this.userInfoResponse = userInfoResponse;

                    requestEps();

                } else if (userInfoResponse.getCode() == 13126) {
                    // With the session ID cleared, the chain restarts from requestLogin and the
                    // load dialog stays shown.
                    SnailSDK.setSessionID(null);

                    requestUserInfo();

                } else {
                    // Any other code closes the load dialog, shows the server message, and the
                    // chain stops here.
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    T.shortShow(getContext(), userInfoResponse.getMessage());
                }
            } else if (type == TYPE_IS_CER_GAME_OPEN) {
                BaseResponse baseResponse = new BaseResponse(result);

                if (baseResponse.isCodeSuccess()) {
                    requestCertification();//是否认证
                } else {
                    // Removing by Integer.valueOf removes the value 9; remove(int) would remove
                    // the element at index 9 instead. Both lists must lose the row to stay aligned
                    // for clicks.
                    userCenterTypes.remove(Integer.valueOf(AUTH_CERTIFICATION));

                    int iconImage = Res.getDrawableId("icon_eps_identity");
                    int textId = Res.getStringId("cer_title");
                    UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData(iconImage, textId);

                    // A new AdapterData with the same icon and text resources is passed to remove,
                    // which finds the row through the list's equals comparison.
                    data.remove(adapterData);

                    adapter.notifyDataSetChanged();

                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }
            } else if (type == TYPE_QUERY_CERTIFICATION) {
                CertificationQueryResponse response = new CertificationQueryResponse(result);

                for (int i = 0; i < userCenterTypes.size(); i++) {
                    if (userCenterTypes.get(i) == AUTH_CERTIFICATION) {
                        // Status to subtitle: "1" cer_not_auth, "2" cer_is_ing, "3"
                        // cer_already_auth, "4" cer_not_pass; other values leave the subtitle
                        // unset.
                        if (response.getCertification().equals("1")) {
                            data.get(i).text2 = Res.getString("cer_not_auth");
                        } else if (response.getCertification().equals("2")) {
                            data.get(i).text2 = Res.getString("cer_is_ing");
                        } else if (response.getCertification().equals("3")) {
                            data.get(i).text2 = Res.getString("cer_already_auth");
                        } else if (response.getCertification().equals("4")) {
                            data.get(i).text2 = Res.getString("cer_not_pass");
                        }
                    }

                    adapter.notifyDataSetChanged();

                    this.certificationQueryResponse = response;
                }

                // End of a full chain.
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }

            }
        } else {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }

            httpIsFail(TAG, getContext(), errorMessage);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog does not outlive the page when it is left mid-chain.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        super.onDestroy();
    }
}
