package com.lantalix.iqrt.connect.entity;

import java.util.Map;

/**
 * Answer of api/queryConfigByKey, parsed by Gson: code 200 on success, obj holds the config entries
 * (slot ids and flags by key), closeAd 1 turns ads off (-1: the channel's entry decides), vacation is
 * the default ad status.
 */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
