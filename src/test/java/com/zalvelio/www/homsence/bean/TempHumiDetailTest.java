/*
 * Round-trips a TempHumiDetail through an Android Parcel under Robolectric. It checks that the
 * indoor reading's temperature and the channel reading's humidity and low-power flag come back,
 * while the flag that was never set reads false.
 */
package com.zalvelio.www.homsence.bean;

import android.os.Parcel;

import com.zalvelio.www.homsence.bean.sub.TempHumiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TempHumiDetailTest {

    @Test
    public void aReadingKeepsItsLowPowerFlagThroughAParcel() {
        TempHumiBean indoor = new TempHumiBean();
        indoor.setTempValue(73.4);
        TempHumiBean channel = new TempHumiBean();
        channel.setHumidityValue(75);
        channel.setLowPower(true);
        TempHumiDetail detail = new TempHumiDetail();
        detail.setCurrTempHumi(indoor);
        detail.setChannelTempHumiList(Arrays.asList(channel));

        Parcel parcel = Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0 before CREATOR
        // reads.
        parcel.setDataPosition(0);
        TempHumiDetail read = TempHumiDetail.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(73.4, read.getCurrTempHumi().getTempValue(), 0);
        // The indoor reading never had setLowPower called, so it must come back false, not inherit
        // the channel's true.
        assertFalse(read.getCurrTempHumi().isLowPower());
        assertEquals(75, read.getChannelTempHumiList().get(0).getHumidityValue());
        assertTrue(read.getChannelTempHumiList().get(0).isLowPower());
    }
}
