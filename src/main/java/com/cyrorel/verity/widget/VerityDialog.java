/*
 * A full-screen, frameless dialog that hosts a captcha flow run by a VerityManager.
 * setVerityManager injects the manager and registers the dialog as its listener, and start is
 * called once the view exists. The root view stays invisible until the manager delivers an image
 * code or a graphic puzzle through the listener callbacks, which switch between the text-code
 * panel and the graphic panel. Clicks request a new captcha, refuse and dismiss, or send the typed
 * or puzzle result back to the manager. Opening, closing and every click with a content
 * description are recorded as labels in EventCollectionManager, keyed by this dialog.
 */
package com.cyrorel.verity.widget;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrorel.verity.R;
import com.cyrorel.verity.VerityManager;
import com.cyrorel.verity.listener.OnVerityFunListener;
import com.cyrorel.verity.utils.EventCollectionManager;

/**
 * Verification code dialog box
 */
public class VerityDialog extends DialogFragment implements View.OnClickListener, OnVerityFunListener {

    /**
     * Every use is null-checked; without it the view still builds but start never runs, so the
     * dialog stays invisible.
     */
    private VerityManager verityManager;

    /**
     * Remembered so a choice made before onCreateView is applied once the layout is inflated.
     */
    private boolean isShowGraphic;
    private View rootView;
    private FrameLayout frameTopView;
    private FrameLayout frameBottomView;

    /**
     * Held so custom views passed in before the view exists can be attached in onCreateView.
     */
    private View topView;
    private View bottomView;

    public void setVerityManager(VerityManager verityManager) {
        this.verityManager = verityManager;
        // Dereferences the argument, so a null manager is not allowed.
        this.verityManager.setOnVerityFunListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.verity_dialog_style);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window fills the screen with a transparent background, so only the inflated layout's
        // own panels are visible.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hideNavigationBarAndStatusBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_verity, container, false);
        frameTopView = (FrameLayout) rootView.findViewById(R.id.view_verify_top);
        frameBottomView = (FrameLayout) rootView.findViewById(R.id.view_verify_bottom);
        rootView.findViewById(R.id.iv_validate).setOnClickListener(this);
        rootView.findViewById(R.id.tv_get_validate).setOnClickListener(this);
        rootView.findViewById(R.id.tv_graphic_verify_refresh).setOnClickListener(this);
        // Binds the default agree and refuse buttons first; setTopView and setBottomView then swap
        // in any custom views and bind again, since those may carry their own buttons.
        initBtnListener();
        setTopView(topView);
        setBottomView(bottomView);
        isShowGraphicVerifyCode(isShowGraphic);
        // Kept hidden until a captcha callback calls showRootView.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    public void showRootView() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isRootViewShow() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    private void hideNavigationBarAndStatusBar() {
        // The immersive-sticky flag exists only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getDialog().getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (verityManager != null) {
            // Started after the view exists, because the listener callbacks look up views through
            // getView.
            verityManager.start();
        }
    }

    private void initBtnListener() {
        // Looks up the buttons across the whole root, including injected top and bottom views;
        // missing buttons are skipped.
        View btnAgree = rootView.findViewById(R.id.btn_verity_agree);
        if (btnAgree != null) {
            btnAgree.setOnClickListener(this);
        }

        View btnRefuse = rootView.findViewById(R.id.btn_verity_refuse);
        if (btnRefuse != null) {
            btnRefuse.setOnClickListener(this);
        }
    }

    public void setTopView(View topView) {
        // A null view is ignored, so these setters cannot clear a frame; before onCreateView they
        // only store the view.
        if (topView == null) {
            return;
        }
        this.topView = topView;

        if (frameTopView == null) {
            return;
        }

        frameTopView.removeAllViews();
        frameTopView.addView(this.topView);
        initBtnListener();
    }

    public void setBottomView(View bottomView) {
        if (bottomView == null) {
            return;
        }
        this.bottomView = bottomView;

        if (frameBottomView == null) {
            return;
        }
        
        frameBottomView.removeAllViews();
        frameBottomView.addView(this.bottomView);
        initBtnListener();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The dialog itself is the key, so dismiss can drop this label and all click labels in one
        // call.
        EventCollectionManager.getInstance().addCustomInfoMap(getActivity(), this, "打开验证码弹窗VerityDialog");
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the dialog is gone and removes every label recorded under this dialog.
        EventCollectionManager.getInstance().removeCustomInfoMap(getActivity(), this);
    }

    @Override
    public void onClick(View v) {

        CharSequence contentDescription = v.getContentDescription();
        if (!TextUtils.isEmpty(contentDescription)) {
            // The view's content description becomes a breadcrumb label; repeated clicks append
            // repeated labels.
            EventCollectionManager.getInstance().addCustomInfoMap(getActivity(), this, contentDescription.toString());
        }

        int id = v.getId();
        if (id == R.id.iv_validate || id == R.id.tv_get_validate) {
            getView().findViewById(R.id.iv_validate).setVisibility(View.GONE);
            getView().findViewById(R.id.tv_get_validate).setVisibility(View.GONE);
            // The progress indicator stays until onApiKaptChaBitmap or onApiKaptChaError restores
            // the image or the retry prompt.
            getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
            if (verityManager != null) {
                verityManager.apiKaptcha(getContext());
            }
        } else if (id == R.id.tv_graphic_verify_refresh) {
            if (verityManager != null) {
                verityManager.apiKaptcha(getContext());
            }
        } else if (id == R.id.btn_verity_refuse) {
            if (verityManager != null) {
                verityManager.refuse();
            }
            // The manager hears the refusal before the dialog closes.
            dismiss();
        } else if (id == R.id.btn_verity_agree) {
            String checkCode;
            // Whichever panel is visible decides where the code comes from: an empty puzzle result
            // is ignored silently, while an empty typed code shows a prompt.
            if (getView().findViewById(R.id.view_graphic_verify).getVisibility() == View.VISIBLE) {
                GraphicVerifyView view = (GraphicVerifyView) getView().findViewById(R.id.gv_graphic_verify);
                checkCode = view.getResult();
                if (TextUtils.isEmpty(checkCode)) {
                    return;
                }
            } else {
                EditText edtCheckCode = (EditText) getView().findViewById(R.id.et_checkcode_dialog5);
                // Surrounding whitespace is trimmed, so a code of only spaces counts as empty.
                checkCode = edtCheckCode.getText().toString().trim();
                if (TextUtils.isEmpty(checkCode)) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.verity_info_please_input_check_code), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (verityManager != null) {
                verityManager.performVerityResult(checkCode);
            }
        }
    }

    public void isShowGraphicVerifyCode(boolean isShow) {
        isShowGraphic = isShow;
        if (rootView != null) {
            // The two panels are always shown one at a time.
            rootView.findViewById(R.id.view_code_verify).setVisibility(isShowGraphic ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.view_graphic_verify).setVisibility(isShowGraphic ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Simulates a click so a refresh follows the same path, label included, as a user tap;
     * rootView must already exist.
     */
    public void refreshVerify() {
        if (rootView.findViewById(R.id.view_graphic_verify).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.tv_graphic_verify_refresh).performClick();
        } else {
            rootView.findViewById(R.id.tv_get_validate).performClick();
        }
    }

    @Override
    public void onApiKaptChaBitmap(Bitmap bitmap) {
        // An image code means the text panel, and it is also what first makes the dialog visible.
        isShowGraphicVerifyCode(false);
        showRootView();
        ImageView imageView = (ImageView) getView().findViewById(R.id.iv_validate);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
        // The retry prompt is shown only when no image arrived.
        getView().findViewById(R.id.tv_get_validate).setVisibility(bitmap != null ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
        if (bitmap == null) {
            Toast.makeText(getContext(), R.string.verity_get_validate_code_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onApiKaptChaGraphic() {
        // Only switches panels; the dialog becomes visible when refreshVerityBitmap delivers the
        // puzzle.
        isShowGraphicVerifyCode(true);
    }

    @Override
    public void onApiKaptChaError() {
        // Puts the text panel back into its retry state after a failed request.
        getView().findViewById(R.id.iv_validate).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_get_validate).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void refreshVerityBitmap(Bitmap bitmap, int columns, int rows, String token) {
        showRootView();
        GraphicVerifyView view = (GraphicVerifyView) getView().findViewById(R.id.gv_graphic_verify);
        // The grid size and token are passed through unchanged to GraphicVerifyView.
        view.refreshBitmap(bitmap, columns, rows, token);
    }
}
