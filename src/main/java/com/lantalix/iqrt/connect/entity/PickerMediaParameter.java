/*
 * Builds picker options through chained setters that each return this, then passes them to the
 * picker as a Parcelable. The defaults are picture mode with exactly one pick, while requestCode
 * is 0 and pickerData null until set. AudioTPActivity, for instance, chains
 * audio().max(1).requestCode(3), which reaches the picker as type 3, max 1, min 1 and request code
 * 3.
 */
package com.lantalix.iqrt.connect.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Options for PickerMediaActivity: type (1 picture, 2 video, 3 audio), how many may be picked,
 * the items picked before and the request code the result is returned with.
 */
public class PickerMediaParameter implements Parcelable {
    private int type = 1;
    private int max = 1;
    private int min = 1;
    private int requestCode;
    private ArrayList<MediaModel> pickerData;

    public PickerMediaParameter() {
    }

    /**
     * Field order must match writeToParcel. createTypedArrayList returns null when a null list was
     * written, so a null pickerData stays null across the parcel.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        max = in.readInt();
        min = in.readInt();
        requestCode = in.readInt();
        pickerData = in.createTypedArrayList(MediaModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(max);
        dest.writeInt(min);
        dest.writeInt(requestCode);
        dest.writeTypedList(pickerData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    /**
     * Each mode setter overwrites type, so the last one called wins.
     */
    public PickerMediaParameter picture() {
        type = 1;
        return this;
    }

    public PickerMediaParameter video() {
        type = 2;
        return this;
    }

    public PickerMediaParameter audio() {
        type = 3;
        return this;
    }

    /**
     * No check keeps max at or above min; both values are stored as given.
     */
    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Stores the caller's own list rather than a copy until the object is parcelled.
     */
    public PickerMediaParameter pickerData(ArrayList<MediaModel> pickerData) {
        this.pickerData = pickerData;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }
}
