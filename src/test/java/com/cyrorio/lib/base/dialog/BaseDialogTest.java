/*
 * Robolectric test of the channel rename dialog opened from the main screen. It saves a detail
 * with one channel, launches MainActivity and taps the first channel's number. It then checks that
 * the dialog forces the keyboard open, starts with the current name and refuses an empty name. On
 * a new name, it checks that the dialog closes, stores the alias and relabels the row.
 */
package com.cyrorio.lib.base.dialog;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.www.homsence.R;
import com.zalvelio.www.homsence.bean.TempHumiDetail;
import com.zalvelio.www.homsence.bean.sub.TempHumiBean;
import com.zalvelio.www.homsence.dialog.InputDialog;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.ui.MainActivity;
import com.zalvelio.www.homsence.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    @Test
    public void channelNameDialogSavesANewNameButNotAnEmptyOne() {
        // One channel entry in the saved detail gives the channel list a first row to click.
        TempHumiDetail detail = new TempHumiDetail();
        detail.setCurrTempHumi(new TempHumiBean());
        detail.setChannelTempHumiList(Collections.singletonList(new TempHumiBean()));
        SPUtils.saveDetail(RuntimeEnvironment.getApplication(), detail);
        AndroidHost host = new AndroidHost();
        host.advance(200);
        MainActivity main = host.launch(MainActivity.class);

        ListView channels = (ListView) main.findViewById(R.id.listview_channel);
        channels.getChildAt(0).findViewById(R.id.tv_channel_no).performClick();
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputDialog);
        // Only the state bits of softInputMode are compared, so other flags in it do not matter.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
                dialog.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        EditText input = (EditText) dialog.findViewById(R.id.input_Et);
        assertEquals("Channel1", input.getText().toString());

        // An empty name disables OK, and a click on it anyway leaves the dialog open.
        input.setText("");
        assertFalse(dialog.findViewById(R.id.btn_ok).isEnabled());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());

        input.setText("Garage");
        dialog.findViewById(R.id.btn_ok).performClick();
        host.settle();
        assertFalse(dialog.isShowing());
        // The first channel's alias is stored under the key WSD_SET_TYPE_CHANNEL1.
        assertEquals("Garage", SPUtils.getChannelAlias(main, "WSD_SET_TYPE_CHANNEL1", ""));
        assertEquals("Garage", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_channel_no)).getText().toString());
        host.shutdown();
    }
}
