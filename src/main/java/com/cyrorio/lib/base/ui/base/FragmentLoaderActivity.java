package com.cyrorio.lib.base.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyrorio.lib.base.widget.TitleTopBar;
import com.zalvelio.www.homsence.R;

/**
 * A page holding the fragment registered in FragmentLoaderManager under a type, below a title bar
 * that the fragment dresses when it is an OnTopbarBuildCallback.
 */
public class FragmentLoaderActivity extends BaseActivity {

    private static final String KEY_TYPE = "KEY_FRAGMENT_TYPE";
    private static final String KEY_ARGS = "KEY_FRAGMENT_ARGS";

    private Fragment fragment;

    public static void show(Context context, String type) {
        show(context, type, null);
    }

    public static void show(Context context, String type, Bundle args) {
        context.startActivity(newIntent(context, type, args));
    }

    public static void showForResult(Activity activity, String type, int requestCode) {
        activity.startActivityForResult(newIntent(activity, type, null), requestCode);
    }

    private static Intent newIntent(Context context, String type, Bundle args) {
        return new Intent(context, FragmentLoaderActivity.class).putExtra(KEY_TYPE, type).putExtra(KEY_ARGS, args);
    }

    @Override
    protected int activityResId() {
        return R.layout.activity_fragment_loader;
    }

    @Override
    protected int TopBarId() {
        return R.id.loader_titlebar;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragment = getSupportFragmentManager().findFragmentById(R.id.loader_content);
        if (fragment == null) {
            Class<? extends Fragment> fragmentClass = FragmentLoaderManager.getFragment(getIntent().getStringExtra(KEY_TYPE));
            fragment = Fragment.instantiate(this, fragmentClass.getName(), getIntent().getBundleExtra(KEY_ARGS));
            getSupportFragmentManager().beginTransaction().add(R.id.loader_content, fragment).commit();
        }
        TitleTopBar.TopBarOption option = fragment instanceof OnTopbarBuildCallback
                ? ((OnTopbarBuildCallback) fragment).getTopBarOption(this) : new TitleTopBar.TopBarOption("", "");
        TitleTopBar topBar = (TitleTopBar) findViewById(R.id.loader_titlebar);
        topBar.setTitle(option.title);
        topBar.setLeftText("\u2039 " + option.leftText);
        topBar.setRightImage(option.rightImageRes);
        topBar.setLayoutRootBackgroundColor(option.titleBgColor);
        findViewById(R.id.loader_root).setBackgroundResource(option.pageBgResId);
        if (option.callback != null) {
            topBar.setOnTopBarClickCallback(option.callback);
        }
    }

    /**
     * A request that the hosted fragment made through this activity (showForResult) answers to
     * the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnTopbarBuildCallback {
        TitleTopBar.TopBarOption getTopBarOption(Context context);
    }
}
