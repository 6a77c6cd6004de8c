/*
 * Login screen shown inside a fragment loader activity, which asks it for its top-bar title. When
 * the view is set up it records whether a bound device is stored in preferences. Tapping the login
 * button opens the main activity and finishes the host, so pressing back does not return to the
 * login screen.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.utils.SPUtils;
import com.cyrorio.lib.base.ui.base.BaseFragment;
import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.cyrorio.lib.base.widget.TitleTopBar;

/**
 * 用户登录界面
 */
public class LoginFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback {

    @Bind(R.id.et_account)
    EditText et_account;
    @Bind(R.id.et_pwd)
    EditText et_pwd;
    @Bind(R.id.tv_welback)
    TextView tv_welback;
    /**
     * True when preferences hold a non-empty bound device; a null or empty value counts as not
     * bound.
     */
    private boolean isBind = false;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        isBind = !TextUtils.isEmpty((SPUtils.getBindedDevice(getActivity())));
        if (isBind){
        }
    }

    @OnClick({
            R.id.tv_forget,
            R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget:
                break;
            case R.id.btn_login:
                gotoMain();
                break;
        }
    }

    private void gotoMain(){
        MainActivity.show(getActivity());
        getActivity().finish();
    }
    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        // Called by the loader activity to build its top bar, with the title taken from the login
        // string resource.
        return new TitleTopBar.TopBarOption(context.getResources().getString(R.string.login), "");
    }

}
