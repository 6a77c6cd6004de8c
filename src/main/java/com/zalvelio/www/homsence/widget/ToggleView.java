/*
 * Two-option switch made of two equal-width TextViews in a horizontal row. setChecked records the
 * selection in left and restyles both halves. A click goes through onClick, which acts only when
 * the other half is tapped and only then calls the listener.
 */
package com.zalvelio.www.homsence.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.www.homsence.R;

/**
 * Two labelled halves side by side, one of them selected. A tap on the other half selects it and
 * tells the listener; setChecked from code tells nobody.
 */
public class ToggleView extends LinearLayout implements View.OnClickListener {

    public interface OnToggleChangeListener {
        void onToggle(boolean left);
    }

    private final TextView[] halves = new TextView[2];
    private boolean left;
    private OnToggleChangeListener mListener;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, so each half gets 16dp of side padding and 8dp above and below.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 2; i++) {
            halves[i] = new TextView(context);
            halves[i].setGravity(Gravity.CENTER);
            halves[i].setPadding(2 * pad, pad, 2 * pad, pad);
            halves[i].setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly between the halves.
            addView(halves[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The left half starts selected.
        setChecked(true);
    }

    public void setTextArray(String[] texts) {
        // texts needs at least two entries: index 0 labels the left half and index 1 the right.
        halves[0].setText(texts[0]);
        halves[1].setText(texts[1]);
    }

    /**
     * true selects the left half.
     */
    public void setChecked(boolean left) {
        this.left = left;
        for (int i = 0; i < 2; i++) {
            // With left true, half 0 is selected and half 1 is not; false flips both.
            boolean selected = (i == 0) == left;
            halves[i].setSelected(selected);
            halves[i].setBackgroundResource(selected ? R.color.blue : R.color.white);
            halves[i].setTextColor(getResources().getColor(selected ? R.color.white : R.color.blue));
        }
    }

    public void setOnToggleChangeListener(OnToggleChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean tappedLeft = v == halves[0];
        // Tapping the half that is already selected changes nothing and tells no one.
        if (tappedLeft != left) {
            setChecked(tappedLeft);
            if (mListener != null) {
                mListener.onToggle(tappedLeft);
            }
        }
    }
}
