/*
 * Plain mutable holder, filled through setters, with one instance per row. Every field starts as
 * null or zero until it is set.
 */
package com.lantalix.iqrt.connect.entity;

import java.io.File;

/**
 * One row of SelectActivity's folder list.
 */
public class HomeFileModel {
    private String fileName;
    /**
     * file and folderPath are set separately, and nothing here keeps them in step.
     */
    private File file;
    private String folderPath;
    /** Last change, yyyy-MM-dd. */
    private String time;
    /** Number of entries of a folder, e.g. "3项". */
    private String count;
    /**
     * Stays 0 until setFlag is called; the value means only what the code filling the list gives
     * it.
     */
    private int flag;
    private int icon;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
