/*
 * Lets the user pick a signed integer with three scroll wheels, one for sign or hundreds, one for
 * tens and one for ones, next to a title and a unit label. init inflates the layout, binds the
 * views, fills the three label lists and attaches one shared scroll listener to all wheels. When
 * any wheel stops, the listener reads the combined value through getSelectValue and reports it.
 */
package com.zalvelio.www.homsence.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.widget.wheel.OnWheelScrollListener;
import com.zalvelio.www.homsence.widget.wheel.WheelView;
import com.zalvelio.www.homsence.widget.wheel.adapters.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelGroupView extends LinearLayout {

    @Bind(R.id.wheel_view_hundred)
    WheelView mWheelViewHundred;
    @Bind(R.id.wheel_view_ten)
    WheelView mWheelViewTen;
    @Bind(R.id.wheel_view_one)
    WheelView mWheelViewOne;
    @Bind(R.id.tem_unit_text)
    TextView mTemUnitView;
    @Bind(R.id.tv_group_title)
    TextView tv_group_title;

    /**
     * Index 0 is "-" and indices 1 to 4 hold hundreds digits 0 to 3, so a hundreds digit h sits at
     * index h + 1.
     */
    private List<String> mHundreds;
    private List<String> mTens;
    private List<String> mOnes;
    private TextWheelAdapter hundredAdapter;
    private TextWheelAdapter tenAdapter;
    private TextWheelAdapter oneAdapter;
    public interface OnValueSelectFinishListener {
        void onSelectFinish(WheelGroupView groupView, int temp);
    }

    private OnValueSelectFinishListener mOnValueSelectFinish;
    /**
     * Shared by all three wheels, so a scroll ending on any of them reports the whole group's
     * value; nothing is reported while no listener is set.
     */
    private OnWheelScrollListener mScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            if (mOnValueSelectFinish != null) {
                mOnValueSelectFinish.onSelectFinish(WheelGroupView.this, getSelectValue());
            }
        }

    };

    public WheelGroupView(Context context) {
        super(context);
        init();
    }

    public WheelGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with a null parent and then adding with explicit MATCH_PARENT/WRAP_CONTENT
        // params sets the child's size; ButterKnife.bind must come after addView to find the
        // wheels.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_wheel_group, null);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this);
        mHundreds = new ArrayList<>();
        mTens = new ArrayList<>();
        mOnes = new ArrayList<>();

        mHundreds.add("-");
        mHundreds.add("0");
        mHundreds.add("1");
        mHundreds.add("2");
        mHundreds.add("3");
        // Tens and ones both hold digits 0 to 9, so each index equals its digit.
        for (int i = 0; i < 10; i++) {
            mTens.add(String.valueOf(i));
            mOnes.add(String.valueOf(i));
        }

        // Each adapter copies its list, but getSelectValue reads the field lists, so the two must
        // stay in step.
        hundredAdapter = new TextWheelAdapter(getContext(), mHundreds, "%s");
        mWheelViewHundred.setViewAdapter(hundredAdapter);
        tenAdapter = new TextWheelAdapter(getContext(), mTens, "%s");
        mWheelViewTen.setViewAdapter(tenAdapter);
        oneAdapter = new TextWheelAdapter(getContext(), mOnes, "%s");
        mWheelViewOne.setViewAdapter(oneAdapter);
        mWheelViewHundred.addScrollingListener(mScrollListener);
        mWheelViewTen.addScrollingListener(mScrollListener);
        mWheelViewOne.addScrollingListener(mScrollListener);
    }

    public void setGroupTitle(String title) {
        this.tv_group_title.setText(title);
    }

    public void setGroupUnit(String unit) {
        this.mTemUnitView.setText(unit);
    }

    /**
     * Concatenates the three labels and parses them. With indices 3, 2 and 5 this gives "225", so
     * 225; with indices 0, 2 and 5 it gives "-25", so -25; a leading "0" drops out, so "007" gives
     * 7. Results range from -99 to 399.
     */
    public int getSelectValue() {
        String hundred = mHundreds.get(mWheelViewHundred.getCurrentItem());
        String ten = mTens.get(mWheelViewTen.getCurrentItem());
        String one = mOnes.get(mWheelViewOne.getCurrentItem());
        return Integer.parseInt(hundred + ten + one);

    }

    /**
     * Inverse of getSelectValue for -99 to 399: -37 sets the first wheel to "-", tens to 3 and
     * ones to 7; 215 sets the first wheel to index 2 ("1"), tens to 1 and ones to 5.
     */
    public void setSelectValue(int temperature) {
        if (temperature < 0) {
            mWheelViewHundred.setCurrentItem(0);
            mWheelViewTen.setCurrentItem(Math.abs(temperature) / 10);
            mWheelViewOne.setCurrentItem(Math.abs(temperature) % 10);
        } else {
            mWheelViewHundred.setCurrentItem(temperature / 100 + 1);
            mWheelViewTen.setCurrentItem(temperature % 100 / 10);
            mWheelViewOne.setCurrentItem(temperature % 10);
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old one and null stops reports.
     */
    public void setOnValueSelectFinishListener(OnValueSelectFinishListener listener) {
        this.mOnValueSelectFinish = listener;
    }


}
