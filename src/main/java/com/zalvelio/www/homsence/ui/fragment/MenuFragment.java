/*
 * Side menu with three entries, home, location and setting, that switches the host MainActivity's
 * page and highlights the chosen entry. A tap calls the matching activity method, then showPage
 * stores the index and setupView redraws. Redrawing first runs reset, which returns all three
 * entries to their normal text colors, backgrounds and icons, then gives the selected one a white
 * background, the highlight text color and its second icon. The top spacer is shown only when
 * isKitkatVersionUp holds.
 */
package com.zalvelio.www.homsence.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.cyrorio.lib.base.ui.base.BaseFragment;

public class MenuFragment extends BaseFragment {
    @Bind(R.id.view_top)
    View view_top;
    @Bind(R.id.iv_home)
    ImageView ivHome;
    @Bind(R.id.tv_home)
    TextView tvHome;
    @Bind(R.id.layout_home)
    LinearLayout layoutHome;
    @Bind(R.id.iv_location)
    ImageView ivLocation;
    @Bind(R.id.tv_location)
    TextView tvLocation;
    @Bind(R.id.layout_location)
    LinearLayout layoutLocation;
    @Bind(R.id.iv_setting)
    ImageView ivSetting;
    @Bind(R.id.tv_setting)
    TextView tvSetting;
    @Bind(R.id.layout_setting)
    LinearLayout layoutSetting;
    /**
     * Index of the highlighted entry: 0 home, 1 location, 2 setting; any other value leaves every
     * entry unhighlighted, since the switch has no default.
     */
    private int select = 0;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        view_top.setVisibility(isKitkatVersionUp() ? View.VISIBLE : View.GONE);
        // Starts with home highlighted, without calling the activity.
        showPage(0);
    }

    @OnClick({
            R.id.layout_home,
            R.id.layout_location,
            R.id.layout_setting})
    public void onClick(View view) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // on the first tap.
        MainActivity activity = (MainActivity) getActivity();
        switch (view.getId()) {
            case R.id.layout_home:
                activity.showHome();
                showPage(0);
                break;
            case R.id.layout_location:
                activity.showLocation();
                showPage(1);
                break;
            case R.id.layout_setting:
                activity.showSetting();
                showPage(2);
                break;
        }
    }

    private void showPage(int select) {
        this.select = select;
        setupView();
    }

    private void setupView() {
        // Reset comes first so the previously selected entry loses its highlight; without it two
        // entries could look selected.
        reset();
        switch (select) {
            case 0:
                // getColor yields one fixed color, whereas reset sets a color state list, so the
                // selected label no longer changes color with its pressed state.
                tvHome.setTextColor(getResources().getColor(R.color.bg_tag_menu));
                // A plain white color likewise replaces the bg_click_white drawable that reset set
                // on this row.
                layoutHome.setBackgroundColor(Color.WHITE);
                ivHome.setImageResource(R.mipmap.menu_shouye2);
                break;
            case 1:
                tvLocation.setTextColor(getResources().getColor(R.color.bg_tag_menu));
                layoutLocation.setBackgroundColor(Color.WHITE);
                ivLocation.setImageResource(R.mipmap.menu_dingwei2);
                break;
            case 2:
                tvSetting.setTextColor(getResources().getColor(R.color.bg_tag_menu));
                layoutSetting.setBackgroundColor(Color.WHITE);
                ivSetting.setImageResource(R.mipmap.menu_set2);
                break;
        }
    }

    private void reset() {
        // color
        tvHome.setTextColor(getResources().getColorStateList(R.color.menu_textview));
        tvLocation.setTextColor(getResources().getColorStateList(R.color.menu_textview));
        tvSetting.setTextColor(getResources().getColorStateList(R.color.menu_textview));

        // background
        layoutHome.setBackgroundResource(R.drawable.bg_click_white);
        layoutLocation.setBackgroundResource(R.drawable.bg_click_white);
        layoutSetting.setBackgroundResource(R.drawable.bg_click_white);

        // imageView
        ivHome.setImageResource(R.mipmap.menu_shouye1);
        ivLocation.setImageResource(R.mipmap.menu_dingwei1);
        ivSetting.setImageResource(R.mipmap.menu_set1);
    }
}
