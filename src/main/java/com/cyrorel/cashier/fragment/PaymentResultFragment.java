/*
 * Shows DataCache.resultMessage and closes the payment flow through finishPay when OK is tapped.
 * The message is read once, while the view is built, so it must be stored before the page is
 * shown; a later change is not displayed.
 */
package com.cyrorel.cashier.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.utils.ResUtil;

/**
 * 支付结果页：显示结果，确定后结束并回调
 */
public class PaymentResultFragment extends BaseFragment {

    @Override
    protected int createLayoutId() {
        return ResUtil.getLayoutId("snailcashier_fragment_result");
    }

    @Override
    protected void initView() {
        TextView text = findViewById(ResUtil.getViewId("snailcashier_result_text"));
        text.setText(DataCache.getInstance().resultMessage);
        findViewById(ResUtil.getViewId("snailcashier_result_ok")).setOnClickListener(v -> finishPay());
    }

    @Override
    protected void initData() {
    }

    @Override
    public void getArgsBundle(Bundle bundle) {
    }
}
