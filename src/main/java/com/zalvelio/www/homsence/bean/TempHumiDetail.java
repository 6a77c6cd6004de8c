/*
 * Holds one current temperature and humidity reading plus a list of per-channel readings, and can
 * be passed on by Parcel or by Java serialization. Parcel writing and reading use the same order:
 * the current reading as a nested Parcelable, then the channel list as a typed list rebuilt
 * through TempHumiBean.CREATOR.
 */
package com.zalvelio.www.homsence.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvelio.www.homsence.bean.sub.TempHumiBean;

import java.io.Serializable;
import java.util.List;

public class TempHumiDetail implements Parcelable, Serializable {

    private TempHumiBean currTempHumi;
    private List<TempHumiBean> channelTempHumiList;

    public TempHumiBean getCurrTempHumi() {
        return currTempHumi;
    }

    public void setCurrTempHumi(TempHumiBean currTempHumi) {
        this.currTempHumi = currTempHumi;
    }

    public List<TempHumiBean> getChannelTempHumiList() {
        return channelTempHumiList;
    }

    public void setChannelTempHumiList(List<TempHumiBean> channelTempHumiList) {
        this.channelTempHumiList = channelTempHumiList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. A null list is written as such, so
        // createTypedArrayList gives null back on the other side.
        dest.writeParcelable(this.currTempHumi, flags);
        dest.writeTypedList(this.channelTempHumiList);
    }

    public TempHumiDetail() {
    }

    protected TempHumiDetail(Parcel in) {
        // Passes TempHumiBean's class loader so the nested Parcelable class can be resolved when
        // unparcelled.
        this.currTempHumi = in.readParcelable(TempHumiBean.class.getClassLoader());
        this.channelTempHumiList = in.createTypedArrayList(TempHumiBean.CREATOR);
    }

    public static final Parcelable.Creator<TempHumiDetail> CREATOR = new Parcelable.Creator<TempHumiDetail>() {
        @Override
        public TempHumiDetail createFromParcel(Parcel source) {
            return new TempHumiDetail(source);
        }

        @Override
        public TempHumiDetail[] newArray(int size) {
            return new TempHumiDetail[size];
        }
    };
}
