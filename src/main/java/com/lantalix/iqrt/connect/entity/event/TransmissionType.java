/*
 * Four transmission states that a SendFileEvent can be built with.
 */
package com.lantalix.iqrt.connect.entity.event;

public enum TransmissionType {
    SENDING,PROGRESS,SUCCESS,FAIL
}
