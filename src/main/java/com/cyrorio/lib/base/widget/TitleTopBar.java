package com.cyrorio.lib.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.www.homsence.R;

/**
 * A title bar: image and text on the left, a title in the middle, an image on the right. A tap on
 * a part goes to the OnTopBarClickCallback.
 */
public class TitleTopBar extends RelativeLayout implements View.OnClickListener {

    private final ImageView leftImage;
    private final TextView leftText;
    private final TextView title;
    private final ImageView rightImage;
    private OnTopBarClickCallback callback;

    public TitleTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_title_top_bar, this);
        leftImage = (ImageView) findViewById(R.id.topbar_left_image);
        leftText = (TextView) findViewById(R.id.topbar_left_text);
        title = (TextView) findViewById(R.id.topbar_title);
        rightImage = (ImageView) findViewById(R.id.topbar_right_image);
        findViewById(R.id.topbar_left).setOnClickListener(this);
        title.setOnClickListener(this);
        rightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == title) {
            callback.onTitileClick();
        } else if (v == rightImage) {
            callback.onRightClick();
        } else {
            callback.onLeftClick();
        }
    }

    public void setLayoutRootBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnTopBarClickCallback(OnTopBarClickCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    /** 0 takes the background away. */
    public void setTitleBackground(int resId) {
        title.setBackgroundResource(resId);
    }

    public void setTitlBold(boolean bold) {
        title.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    /** 0 hides the image. */
    public void setLeftImage(int resId) {
        setImage(leftImage, resId);
    }

    /** 0 hides the image, and nothing on the right can be tapped. */
    public void setRightImage(int resId) {
        setImage(rightImage, resId);
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    private static void setImage(ImageView view, int resId) {
        view.setImageResource(resId);
        view.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    /**
     * How FragmentLoaderActivity dresses its bar for a page: title, back text, right image (0 for
     * none), bar colour, page background (0 for none) and a callback in place of the default one.
     */
    public static class TopBarOption {
        public String title;
        public String leftText;
        public int rightImageRes;
        public int titleBgColor = 0xFF2E7BD6;
        public int pageBgResId;
        public OnTopBarClickCallback callback;

        public TopBarOption(String title, String leftText) {
            this(title, leftText, 0);
        }

        public TopBarOption(String title, String leftText, int rightImageRes) {
            this.title = title;
            this.leftText = leftText;
            this.rightImageRes = rightImageRes;
        }
    }

    public interface OnTopBarClickCallback {
        void onTitileClick();

        void onLeftClick();

        void onRightClick();
    }
}
