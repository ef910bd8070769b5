package com.lantalix.iqrt.connect.entity;

import java.io.Serializable;

/**
 * One entry of the "更多影视" grid: a title and its picture (a drawable resource id).
 */
public class DataModel implements Serializable {
    private final String title;
    private final int img;

    public DataModel(String title, int img) {
        this.title = title;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }
}
