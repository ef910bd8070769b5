package com.lantalix.iqrt.connect.entity;

/**
 * One speed sample in bytes per second: the current speed and the running average.
 */
public class SpeedInfo {
    private double nowSpeed;
    private double aveSpeed;

    public double getNowSpeed() {
        return nowSpeed;
    }

    public void setNowSpeed(double nowSpeed) {
        this.nowSpeed = nowSpeed;
    }

    public double getAveSpeed() {
        return aveSpeed;
    }

    public void setAveSpeed(double aveSpeed) {
        this.aveSpeed = aveSpeed;
    }
}
