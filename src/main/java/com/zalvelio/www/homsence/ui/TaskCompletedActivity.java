/*
 * Shows a full-screen task-done alert with the text passed by show, turning commas into line
 * breaks. A ring is played through RunningPool while the alert is open. Tapping layout_task_done,
 * or any other finish, stops the ring, and onDestroy reports the activity to
 * ActivityStack.popMainAfterActivity.
 */
package com.zalvelio.www.homsence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.utils.RunningPool;
import com.cyrorio.lib.base.app.ActivityStack;

public class TaskCompletedActivity extends Activity {
    /**
     * Extra key written by show and read by setText.
     */
    private static final String SHOW_TEXT = "SHOW_TEXT";
    protected boolean isKitkatVersionUp(){
        return Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // On KitKat and later, the content is laid out under the status bar; on Lollipop and
            // later, the bar is also made transparent.
            if (isKitkatVersionUp()){
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 透明状态栏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            }

        setContentView(R.layout.layout_complete_actionbar);
        // setText runs after setContentView because it looks up show_text in that layout.
        setText();
        RunningPool.getInstance().startPlayRing(this);
        findViewById(R.id.layout_task_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void setText(){
        String text = getIntent().getStringExtra(SHOW_TEXT);
        System.out.println("text1 :"+text);
        // Null or empty text leaves the layout's own text in place. For example, "Done,Well" shows
        // as two lines.
        if (!TextUtils.isEmpty(text)){
            TextView tv = (TextView) findViewById(R.id.show_text);
            tv.setText(text.replace(",","\n"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popMainAfterActivity(this);
    }
    /**
     * The ring is stopped in finish, so it stops on a tap and on the default back press, both of
     * which call finish.
     */
    @Override
    public void finish() {
        super.finish();
        RunningPool.getInstance().stopPlayRing();
    }
    /** 启动当前Activity */
    public static void show(Context context, String showText) {
        Intent intent = new Intent(context, TaskCompletedActivity.class);
        intent.putExtra(SHOW_TEXT,showText);
        context.startActivity(intent);
    }
}
