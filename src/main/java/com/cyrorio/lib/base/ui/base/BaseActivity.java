package com.cyrorio.lib.base.ui.base;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import com.cyrorio.lib.base.widget.TitleTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows activityResId(), binds it and calls initView. When TopBarId() names a TitleTopBar, this
 * activity takes its clicks: left closes the page unless a subclass says otherwise.
 */
public abstract class BaseActivity extends FragmentActivity implements TitleTopBar.OnTopBarClickCallback {

    private final List<Fragment> fragments = new ArrayList<>();
    private ProgressDialog loading;

    protected abstract int activityResId();

    protected abstract int TopBarId();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(activityResId());
        ButterKnife.bind(this);
        if (TopBarId() != 0) {
            ((TitleTopBar) findViewById(TopBarId())).setOnTopBarClickCallback(this);
        }
        initView(savedInstanceState);
    }

    /** Shows a loading indicator with this text over the page, or changes the text of the shown one. */
    protected void showLoading(String text) {
        if (loading == null) {
            loading = new ProgressDialog(this);
        }
        loading.setMessage(text);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    protected void hideLoadingForce() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    protected void setStatusBarColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /** Registers a page for showThisFragment to hide; null (not yet made) is ignored. */
    protected void addFragment(Fragment fragment) {
        if (fragment != null && !fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    /** Shows the fragment in the container, adding it the first time, and hides the other pages. */
    protected void showThisFragment(int containerId, Fragment fragment, String tag) {
        addFragment(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            if (f != fragment && f.isAdded()) {
                transaction.hide(f);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        transaction.commit();
    }

    @Override
    public void onTitileClick() {
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
    }
}
