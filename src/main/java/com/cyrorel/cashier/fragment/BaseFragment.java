/*
 * Abstract base for cashier fragments. onCreate hands any arguments to getArgsBundle, and
 * onCreateView inflates createLayoutId once and reuses rootView. onViewCreated restores the hidden
 * state, then calls initView and then initData. It also tracks the loading dialog across the
 * lifecycle and registers with EventCollectionManager between attach and detach. Its navigation
 * helpers write the result into DataCache and then either finish the activity with the callback or
 * switch BillingActivity to another page.
 */
package com.cyrorel.cashier.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyrorel.cashier.BillingActivity;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.utils.DialogManage;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.verity.utils.EventCollectionManager;

public abstract class BaseFragment extends Fragment{

    /**
     * Created lazily by showLoading and dropped in onStop.
     */
    protected Dialog loadingDlg;
    /**
     * Captured on attach; used only to skip showing the dialog while the activity is finishing.
     */
    private Activity mActivity;
    /**
     * Kept across view recreation so that later calls to onCreateView return the same inflated
     * view.
     */
    protected View rootView;
    public static final String STATUS_IS_HIDDEN = "STATUS_IS_HIDDEN";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null bundle means the FragmentManager recreated this fragment. The hidden flag
        // saved in onSaveInstanceState is reapplied, and commitAllowingStateLoss avoids the
        // exception a plain commit throws once state has been saved.
        if(savedInstanceState != null){
            //重建Fragment，因为Fragment是由FragmentManager管理的，那么横竖屏切换时，系统本身会把Fragment保存好，再取出来，所以在创建的时候判断一下就行了
            boolean isHidden = savedInstanceState.getBoolean(STATUS_IS_HIDDEN);
            LogUtil.d("@CyroRel.", "onViewCreated: savedInstanceState not null,getFragmentManager = null?" + (getFragmentManager() == null));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if(isHidden){
                ft.hide(this);
            }else{
                ft.show(this);
            }
            ft.commitAllowingStateLoss();
        }
        // initView always runs before initData, after any hide or show has been queued.
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call, and a layout id of 0 throws. Passing a null parent
        // means the container's layout params are not applied to the root view.
        if (null == rootView) {//没有vie就加载view
            if (createLayoutId() == 0) {
                throw new RuntimeException("must set a layout for this fragment");
            } else {
                rootView = inflater.inflate(createLayoutId(), null);
            }
        }
        // A reused rootView may still hang on its previous parent. A View can have only one
        // parent, and adding it again would throw IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            //要是view被添加了就把view抽出来（remove）
            parent.removeView(rootView);
        }
        return rootView;
    }


    protected abstract int createLayoutId();//关联view

    protected abstract void initView();//初始化view

    protected abstract void initData();

    /**
     * Searches rootView, so it only works after onCreateView. The unchecked cast fails with
     * ClassCastException at the caller's assignment if the type does not match.
     */
    public <K extends View> K findViewById(int id) {
        return findViewById(rootView, id);
    }

    public <K extends View> K findViewById(View view, int id) {
        return (K) view.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // Paired with detachFragment in onDetach.
        EventCollectionManager.getInstance().attachFragment(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventCollectionManager.getInstance().detachFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArgsBundle is called only when arguments were set.
        if(getArguments()!=null){
            getArgsBundle(getArguments());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //该保存的在子类里自己保存，隐藏是肯定需要保存的，所以在这保存
        outState.putBoolean(STATUS_IS_HIDDEN, isHidden());
        // The hidden flag is written before saveData, so subclasses must not reuse the
        // STATUS_IS_HIDDEN key.
        saveData(outState);
        super.onSaveInstanceState(outState);
    }

    protected void saveData(Bundle outState) {

    }

    public abstract void getArgsBundle(Bundle bundle) ;

    /**
     * Repeated calls reuse one dialog. It is shown only while the activity exists, is not
     * finishing and the dialog is not already showing.
     */
    protected void showLoading() {
        if (loadingDlg == null) {
            loadingDlg = DialogManage.getInstance().loadDialog(getContext());
        }
        if (mActivity != null && !mActivity.isFinishing() && !loadingDlg.isShowing()){
            loadingDlg.show();
        }
    }

    protected void dismissLoading() {
        if (loadingDlg != null && loadingDlg.isShowing()){
            loadingDlg.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the dialog after cancel makes the next showLoading build a new one.
        if (loadingDlg != null) {
            loadingDlg.cancel();
            loadingDlg = null;
        }
    }

    /**
     * Reports the resultCode and resultMessage cached by goToResultPage, after the activity has
     * been told to finish.
     */
    public void finishPay() {
        getActivity().finish();
        DataCache.getInstance().setPaymentCallback("finishPay()", DataCache.getInstance().resultCode, DataCache.getInstance().resultMessage);
    }

    public void finishPay(int code, String message) {
        // When the fragment is detached it returns quietly, with no callback.
        if (getActivity() == null) return;
        getActivity().finish();
        DataCache.getInstance().setPaymentCallback("finishPay()", code, message);
    }

    /**
     * The host must be BillingActivity; any other host throws ClassCastException.
     */
    public void goToPage(int page, Bundle args) {
        ((BillingActivity)getActivity()).setPage(page, args);
    }

    /**
     * The code and message are cached first, so a later finishPay() from the next page reports
     * them. With a recharge button the flow ends here; otherwise it moves to page 1 with no
     * arguments.
     */
    public void goToResultPage(int code, String message) {
        DataCache.getInstance().resultCode = code;
        DataCache.getInstance().resultMessage = message;
        // 有充值按钮时直接结束并回调，否则进入结果页
        if (DataCache.getInstance().hasRechargeBtn) {
            getActivity().finish();
            DataCache.getInstance().setPaymentCallback("goToResultPage()", code, message);
        } else {
            goToPage(1, null);
        }
    }

    /**
     * Delegates to the activity's own back handling.
     */
    public void backPress() {
        getActivity().onBackPressed();
    }


}
