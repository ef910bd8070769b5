/*
 * Immutable event holding one text value, set at construction and read through its getter.
 */
package com.lantalix.iqrt.connect.entity.event;

public class ReceiveFileEvent {
    private final String info;

    public ReceiveFileEvent(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
