/*
 * Empty marker event that AdManager posts to release a screen waiting on a full-screen ad.
 */
package com.lantalix.iqrt.connect.ad;

public class AdCloseEvent {

    public AdCloseEvent() {
    }
}
