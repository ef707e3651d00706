/*
 * Shows the saved-account chooser: an account field, a drop-down popup listing every saved
 * account, and buttons to log in, use another login method or close. Picking a popup row sets
 * selectAccount. The login button hands selectAccount to AccountManager and SnailPayDataCache,
 * then opens BlackDialogPage. Each popup row has a delete button that, after confirmation, removes
 * the account, clears the current and selected account when they match, and drops the row. The
 * popup is built once, on the first drop-down click.
 */
package com.cyrorel.domestic.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BlackDialogAccount;
import com.albedex.utils.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginChangePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View buttonClose;
    private ImageView buttonVersion;
    /**
     * Counts taps on the logo. Taps one to three raise it 0→1→2→3; the fourth tap sees 3, which is
     * not below 3, so it shows the version alert and resets the count to 0.
     */
    private int buttonVersionClickCount;
    private View layoutAccount;
    private TextView textAccount;
    private ImageView buttonPopup;
    private View buttonLogin;
    private View buttonLoginOther;
    private ListView listView;

    /**
     * Set once the popup has been built, so later drop-down clicks reuse it. Nothing in this class
     * resets it, so rows change afterwards only through deletions.
     */
    private boolean isCreate;

    private PopupWindow popupWindow;
    private int pwidth;

    private List<Map<String, String>> data;
    private SimpleAdapter adapter;

    /**
     * The account the login button uses; while it is null, tapping login does nothing.
     */
    private Account selectAccount;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("login_change_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
        buttonVersion.setImageResource(getDrawableId("logo"));
        buttonVersion.setOnClickListener(this);
        layoutAccount = findViewById(Res.getViewId("login_change_layout_account"));
        textAccount = (TextView) findViewById(Res.getViewId("login_change_text_account"));
        buttonPopup = (ImageView) findViewById(Res.getViewId("login_change_button_popup"));
        buttonPopup.setOnClickListener(this);
        buttonLogin = findViewById(Res.getViewId("login_change_button"));
        buttonLogin.setOnClickListener(this);
        buttonLoginOther = findViewById(Res.getViewId("login_change_button_other"));
        buttonLoginOther.setOnClickListener(this);

        // Only common and random accounts are preselected
        Account account = AccountManager.getCurrentAccount();
        if (account != null) {
            String type = account.getType();
            if (type.equals("type.common") || type.equals("type.random")) {
                textAccount.setText(AccountManager.getCurrentAccount().getAccount());
                selectAccount = account;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
            // Reports the login action back with code 0 and no data after finishing, the same call
            // LoginMainPage makes on close and back.
            SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
        } else if (v.equals(buttonVersion)) {
            if (buttonVersionClickCount < 3) {
                buttonVersionClickCount++;
            } else {
                buttonVersionClickCount = 0;
                AlertUtil.show(getContext(), "version: 3.0.29");
            }
        } else if (v.equals(buttonPopup)) {
            initPopupWindow();
            showPopup();
        } else if (v.equals(buttonLogin)) {
            if (selectAccount != null) {
                // The selection goes both to AccountManager and to the shared cache, which is how
                // BlackDialogPage receives it. The stack is cleared after forwarding.
                AccountManager.setAccount(selectAccount);
                SnailPayDataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                SnailPayDataCache.getInstance().blackDialogAccount.account = selectAccount;
                getPageManager().forward(BlackDialogPage.class);
                getPageManager().clearAllPageStack();
            }
        } else if (v.equals(buttonLoginOther)) {
            getPageManager().forward(LoginMainPage.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        // Rows map to accounts by position, because initDatas built the row list in getAll()
        // order.
        Account account = AccountManager.getAccountList().getAll().get(position);
        // An empty alias, or the alias "无" (compared case-insensitively), counts as no alias, so
        // the account name is shown instead.
        if (TextUtils.isEmpty(account.getAlias()) || account.getAlias().equalsIgnoreCase("无")) {
            textAccount.setText(account.getAccount());
        } else {
            textAccount.setText(account.getAlias());
        }
        selectAccount = account;
    }

    private void showPopup() {
        // With no saved accounts, initPopupWindow returns early and popupWindow is never built, so
        // returning here keeps it from being used.
        if (AccountManager.getAccountList().length() == 0)
            return;
        popupWindow.showAsDropDown(layoutAccount);
        // The icon switches to "popup2" while the popup is open; the dismiss listener restores
        // "popup1".
        buttonPopup.setImageResource(Res.getDrawableId("popup2"));
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Builds one row per saved account, each under the single key "account". Random accounts get a
     * localised prefix, and the alias replaces the account name when it is set and is not "无".
     * Example: a random account "u123" with no alias becomes the prefix text, a space, then
     * "u123".
     */
    private void initDatas() {

        data = new ArrayList<>();

        for (Account account : AccountManager.getAccountList().getAll()) {
            Map<String, String> map = new HashMap<>();

            if (account.getType().equals("type.random")) {
                if (TextUtils.isEmpty(account.getAlias()) || account.getAlias().equalsIgnoreCase("无")) {
                    map.put("account", Res.getString("login_text_random_account") + " " + account.getAccount());
                } else {
                    map.put("account", Res.getString("login_text_random_account") + " " + account.getAlias());
                }
            } else {
                if (TextUtils.isEmpty(account.getAlias()) || account.getAlias().equalsIgnoreCase("无")) {
                    map.put("account", account.getAccount());
                } else {
                    map.put("account", account.getAlias());
                }
            }

            data.add(map);
        }
    }

    private void initPopupWindow() {

        // Returning before isCreate is set means a later click still builds the popup once
        // accounts exist.
        if (AccountManager.getAccountList().length() == 0) {
            return;
        }

        if (isCreate)
            return;

        isCreate = true;

        initDatas();

        View contentView = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);

        listView = (ListView) contentView.findViewById(Res.getViewId("login_popup_listview"));
        listView.setOnItemClickListener(this);

        // Read at click time, after layout, so the field already has a measured width and the
        // popup matches it.
        pwidth = layoutAccount.getWidth();
        // A focusable popup, together with a transparent background and outside touch enabled,
        // lets a tap outside the popup dismiss it.
        popupWindow = new PopupWindow(contentView, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                buttonPopup.setImageResource(Res.getDrawableId("popup1"));
            }
        });

        int resource = Res.getLayoutId("login_popup_item");
        String[] from = {"account"};
        int[] to = {Res.getViewId("login_popup_text")};
        adapter = new PopupAdapter(getContext(), data, resource, from, to);
        listView.setAdapter(adapter);

    }

    /**
     * Prepends the Res prefix to the name before looking up the drawable through ResUtil.
     */
    private int getDrawableId(String resourceName) {
        return ResUtil.getDrawableId(Res.getPrefix() + resourceName);
    }


    private class PopupAdapter extends SimpleAdapter {

        public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View itemView = super.getView(position, convertView, parent);

            // A new listener is attached each time a row is bound, so a recycled view always acts
            // on the position it is currently showing.
            itemView.findViewById(Res.getViewId("login_popup_button")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                    MyAlertDialog alertDialog = new MyAlertDialog(getContext());
                    alertDialog.setMessage(Res.getString("login_alert_text_message"));
                    alertDialog.setNegativeButton(Res.getString("login_alert_text_cancel"), null);
                    alertDialog.setPositiveButton(Res.getString("login_alert_text_delete"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The account is fetched by the position captured at bind time. This
                            // relies on data and the saved list staying in the same order.
                            Account account = AccountManager.getAccountList().getAll().get(position);
                            AccountManager.removeAccount(account);

                            // If the deleted account is also the current one, matched by account
                            // name, the current account is cleared too.
                            if (AccountManager.getCurrentAccount() != null) {
                                if (account.getAccount().equals(AccountManager.getCurrentAccount().getAccount())) {
                                    AccountManager.clearCurrentAccount();
                                }
                            }

                            // Clearing the text and selectAccount stops the login button from
                            // using the deleted account.
                            if (selectAccount != null && account.getAccount().equals(selectAccount.getAccount())) {
                                textAccount.setText("");
                                selectAccount = null;
                            }

                            // Removing the same position from data keeps the rows aligned with
                            // AccountManager's list for later clicks and deletions.
                            data.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    alertDialog.show();
                }
            });

            return itemView;
        }
    }

}
