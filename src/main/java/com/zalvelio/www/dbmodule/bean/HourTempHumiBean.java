/*
 * Holds one hourly reading for a named device: indoor and three channel temperatures as Double and
 * humidities as Integer, with year, month, day and hour kept as strings. DatabaseField marks each
 * persisted field, with id flagged as the non-null key. The record moves between Android
 * components as a Parcelable, where writeToParcel and the Parcel constructor must handle the
 * fifteen fields in the same order, and isDifferentDay tells callers whether two records fall on
 * different calendar days.
 */
package com.zalvelio.www.dbmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvelio.www.dbmodule.utils.DatabaseField;

/**
 * Every field is boxed, so any of them may be null, and none has a value until it is set.
 */
public class HourTempHumiBean implements Parcelable{


    /**
     * Android finds this public static field by the name CREATOR to rebuild instances;
     * createFromParcel hands the parcel to the protected constructor, which reads from the
     * parcel's current position.
     */
    public static final Parcelable.Creator<HourTempHumiBean> CREATOR = new Parcelable.Creator<HourTempHumiBean>() {
        public HourTempHumiBean createFromParcel(Parcel source) {
            return new HourTempHumiBean(source);
        }

        // Returns an array of the requested length with every slot null.
        public HourTempHumiBean[] newArray(int size) {
            return new HourTempHumiBean[size];
        }
    };
    /**
     * ID
     */
    @DatabaseField(id = true, canBeNull = false)
    private Integer id;


    /**
     *  主机名
     */
    @DatabaseField
    private String deviceName;


    /**
     * 时间正负标志
     */
    @DatabaseField
    private Integer sign;
    /**
     * 年份
     */
    @DatabaseField
    private String year;

    /**
     * 月份
     */
    @DatabaseField
    private String month;

    /**
     * 一个月中的天数
     */
    @DatabaseField
    private String day;

    /**
     * 小时
     */
    @DatabaseField
    private String hour;

    /**
     * 室内温度值
     */
    @DatabaseField
    private Double indoorTempValue;

    /**
     * 室内湿度值
     */
    @DatabaseField
    private Integer indoorHumiValue;

    /**
     * 通道1温度值
     */
    @DatabaseField
    private Double channel1TempValue;

    /**
     * 通道1湿度值
     */
    @DatabaseField
    private Integer channel1HumiValue;

    /**
     * 通道2温度值
     */
    @DatabaseField
    private Double channel2TempValue;

    /**
     * 通道2湿度值
     */
    @DatabaseField
    private Integer channel2HumiValue;

    /**
     * 通道3温度值
     */
    @DatabaseField
    private Double channel3TempValue;

    /**
     * 通道3湿度值
     */
    @DatabaseField
    private Integer channel3HumiValue;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getSign() {
        return sign;
    }

    public void setSign(Integer sign) {
        this.sign = sign;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }


    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public Double getIndoorTempValue() {
        return indoorTempValue;
    }

    public void setIndoorTempValue(Double indoorTempValue) {
        this.indoorTempValue = indoorTempValue;
    }

    public Integer getIndoorHumiValue() {
        return indoorHumiValue;
    }

    public void setIndoorHumiValue(Integer indoorHumiValue) {
        this.indoorHumiValue = indoorHumiValue;
    }

    public Double getChannel1TempValue() {
        return channel1TempValue;
    }

    public void setChannel1TempValue(Double channel1TempValue) {
        this.channel1TempValue = channel1TempValue;
    }

    public Integer getChannel1HumiValue() {
        return channel1HumiValue;
    }

    public void setChannel1HumiValue(Integer channel1HumiValue) {
        this.channel1HumiValue = channel1HumiValue;
    }

    public Double getChannel2TempValue() {
        return channel2TempValue;
    }

    public void setChannel2TempValue(Double channel2TempValue) {
        this.channel2TempValue = channel2TempValue;
    }

    public Integer getChannel2HumiValue() {
        return channel2HumiValue;
    }

    public void setChannel2HumiValue(Integer channel2HumiValue) {
        this.channel2HumiValue = channel2HumiValue;
    }

    public Double getChannel3TempValue() {
        return channel3TempValue;
    }

    public void setChannel3TempValue(Double channel3TempValue) {
        this.channel3TempValue = channel3TempValue;
    }

    public Integer getChannel3HumiValue() {
        return channel3HumiValue;
    }

    public void setChannel3HumiValue(Integer channel3HumiValue) {
        this.channel3HumiValue = channel3HumiValue;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, and a null field prints
        // as the word null, for example month='05', indoorTempValue=null.
        return "HourTempHumiBean{" +
                "id=" + id +
                ", deviceName='" + deviceName + '\'' +
                ", sign=" + sign +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", indoorTempValue=" + indoorTempValue +
                ", indoorHumiValue=" + indoorHumiValue +
                ", channel1TempValue=" + channel1TempValue +
                ", channel1HumiValue=" + channel1HumiValue +
                ", channel2TempValue=" + channel2TempValue +
                ", channel2HumiValue=" + channel2HumiValue +
                ", channel3TempValue=" + channel3TempValue +
                ", channel3HumiValue=" + channel3HumiValue +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because every field is a
        // string or a boxed number.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed numbers because it writes a type tag before the value,
        // so a null id or reading survives the round trip; writeString also carries null strings.
        dest.writeValue(this.id);
        dest.writeString(this.deviceName);
        dest.writeValue(this.sign);
        dest.writeString(this.year);
        dest.writeString(this.month);
        dest.writeString(this.day);
        dest.writeString(this.hour);
        // This order is the wire format: the constructor reads the same fifteen values in this
        // sequence, so adding, removing or reordering a field means changing both places together.
        dest.writeValue(this.indoorTempValue);
        dest.writeValue(this.indoorHumiValue);
        dest.writeValue(this.channel1TempValue);
        dest.writeValue(this.channel1HumiValue);
        dest.writeValue(this.channel2TempValue);
        dest.writeValue(this.channel2HumiValue);
        dest.writeValue(this.channel3TempValue);
        dest.writeValue(this.channel3HumiValue);
    }

    /**
     * Creates a record with every field null, for callers that fill it through the setters.
     */
    public HourTempHumiBean() {
    }

    protected HourTempHumiBean(Parcel in) {
        // readValue reads the type tag written by writeValue and returns null or the boxed value;
        // the cast must match the type written at the same position, or a ClassCastException
        // follows.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deviceName = in.readString();
        this.sign = (Integer) in.readValue(Integer.class.getClassLoader());
        this.year = in.readString();
        this.month = in.readString();
        this.day = in.readString();
        this.hour = in.readString();
        this.indoorTempValue = (Double) in.readValue(Double.class.getClassLoader());
        this.indoorHumiValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.channel1TempValue = (Double) in.readValue(Double.class.getClassLoader());
        this.channel1HumiValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.channel2TempValue = (Double) in.readValue(Double.class.getClassLoader());
        this.channel2HumiValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.channel3TempValue = (Double) in.readValue(Double.class.getClassLoader());
        this.channel3HumiValue = (Integer) in.readValue(Integer.class.getClassLoader());
    }


    /**
     * 年、月、日任一不同时返回 true
     * @param bean
     * @return
     */
    public boolean isDifferentDay(HourTempHumiBean bean){
        // Compares the three date strings exactly, so month 5 against 05 counts as a different
        // day, and hour is ignored, so two readings in different hours of one day give false. A
        // null argument, or a null year, month or day in the argument, throws
        // NullPointerException, while a null in this record makes equals return false and the
        // method return true.
        if(!bean.getYear().equals(getYear())||!bean.getMonth().equals(getMonth())||!bean.getDay().equals(getDay())){
            return true;
        }

        // Reached only when year, month and day all match.
        return false;
    }
}
