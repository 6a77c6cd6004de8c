/*
 * Value object for one temperature and humidity sample with its max and min, plus a low-power
 * flag, sent by Parcel or Java serialization. Temperatures are doubles and humidities are ints. No
 * ranges are checked, and nothing enforces min <= value <= max. The Parcel constructor and
 * writeToParcel must list fields in the same positions, or values shift into the wrong fields.
 */
package com.zalvelio.www.homsence.bean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 温度湿度 当前 最大 最小
 */

public class TempHumiBean implements Parcelable, Serializable {
    /**
     * 湿度和温度值是否是低电
     */
    private boolean isLowPower = false;

    /**
     * Reads in exactly the order writeToParcel writes: three temperature doubles, three humidity
     * ints, then isLowPower as a byte.
     */
    protected TempHumiBean(Parcel in) {
        tempValue = in.readDouble();
        tempValueMax = in.readDouble();
        tempValueMin = in.readDouble();
        humidityValue = in.readInt();
        humidityValueMax = in.readInt();
        humidityValueMin = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isLowPower = in.readByte() != 0;
    }

    public boolean isLowPower() {
        return isLowPower;
    }

    public void setLowPower(boolean lowPower) {
        isLowPower = lowPower;
    }

    /**
     * Leaves every reading at 0 and isLowPower false until the setters run.
     */
    public TempHumiBean() {
    }

    /**
     * TempHumiDetail passes this CREATOR to createTypedArrayList to rebuild its channel list.
     */
    public static final Creator<TempHumiBean> CREATOR = new Creator<TempHumiBean>() {
        @Override
        public TempHumiBean createFromParcel(Parcel in) {
            return new TempHumiBean(in);
        }

        @Override
        public TempHumiBean[] newArray(int size) {
            return new TempHumiBean[size];
        }
    };

    /**
     * 温度值
     */
    private double tempValue;

    /**
     * 当天(或者最近)最大温度
     */
    private double tempValueMax;

    /**
     * 当天(或者最近)最小温度
     */
    private double tempValueMin;

    /**
     * 湿度
     */
    private int humidityValue;

    /**
     * 当天(或者最近)最大湿度
     */
    private int humidityValueMax;

    /**
     * 当天(或者最近)最小湿度
     */
    private int humidityValueMin;

    public double getTempValue() {
        return tempValue;
    }

    public void setTempValue(double tempValue) {
        this.tempValue = tempValue;
    }

    public double getTempValueMax() {
        return tempValueMax;
    }

    public void setTempValueMax(double tempValueMax) {
        this.tempValueMax = tempValueMax;
    }

    public double getTempValueMin() {
        return tempValueMin;
    }

    public void setTempValueMin(double tempValueMin) {
        this.tempValueMin = tempValueMin;
    }

    public int getHumidityValue() {
        return humidityValue;
    }

    public void setHumidityValue(int humidityValue) {
        this.humidityValue = humidityValue;
    }

    public int getHumidityValueMax() {
        return humidityValueMax;
    }

    public void setHumidityValueMax(int humidityValueMax) {
        this.humidityValueMax = humidityValueMax;
    }

    public int getHumidityValueMin() {
        return humidityValueMin;
    }

    public void setHumidityValueMin(int humidityValueMin) {
        this.humidityValueMin = humidityValueMin;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added at the same position here and in the Parcel constructor.
        dest.writeDouble(tempValue);
        dest.writeDouble(tempValueMax);
        dest.writeDouble(tempValueMin);
        dest.writeInt(humidityValue);
        dest.writeInt(humidityValueMax);
        dest.writeInt(humidityValueMin);
        // The flag goes out as a single byte: true as 1, false as 0.
        dest.writeByte((byte) (isLowPower ? 1 : 0));
    }
}
