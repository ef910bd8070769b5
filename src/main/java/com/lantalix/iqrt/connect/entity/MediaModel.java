/*
 * Carries one media item between screens as a Parcelable and compares items by value. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so both must change
 * together when a field is added. equals and hashCode cover the same seven fields, which keeps
 * items usable in hash sets and in value lookups such as indexOf or remove.
 */
package com.lantalix.iqrt.connect.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One picture, video or audio file from the gallery. flag: 0 picture, 1 audio, 2 video.
 * Two models are equal when all their fields are equal.
 */
public class MediaModel implements Parcelable {
    private String path;
    private String name;
    private int flag;
    /** Display text of the length, e.g. "01:05". */
    private String duration;
    /** Length in milliseconds. */
    private long durationV;
    private int width;
    private int height;

    public MediaModel() {
    }

    /**
     * Order is path, name, flag, duration, durationV, width, height; a mismatch would shift every
     * later field.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        flag = in.readInt();
        duration = in.readString();
        durationV = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(flag);
        dest.writeString(duration);
        dest.writeLong(durationV);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses of MediaModel.
        if (!(o instanceof MediaModel)) return false;
        MediaModel m = (MediaModel) o;
        // Objects.equals treats two nulls as equal, so two models whose strings are all unset
        // compare equal.
        return flag == m.flag && durationV == m.durationV && width == m.width && height == m.height
                && Objects.equals(path, m.path) && Objects.equals(name, m.name)
                && Objects.equals(duration, m.duration);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal models always hash the same.
        return Objects.hash(path, name, flag, duration, durationV, width, height);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getDurationV() {
        return durationV;
    }

    public void setDurationV(long durationV) {
        this.durationV = durationV;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
