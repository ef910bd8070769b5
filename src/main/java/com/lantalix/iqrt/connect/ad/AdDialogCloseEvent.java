/*
 * Empty event AdManager posts when an interstitial closes, fails to load or is not requested.
 */
package com.lantalix.iqrt.connect.ad;

public class AdDialogCloseEvent {

    public AdDialogCloseEvent() {
    }
}
