package com.lantalix.iqrt.connect.entity;

/**
 * Answer of api/getPolicy, parsed by Gson: code 200 on success, obj.privContent the policy text.
 */
public class PolicyModel {
    public int code;
    public Obj obj;

    public static class Obj {
        public String privContent;
    }
}
