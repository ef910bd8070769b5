/*
 * Empty event type with no fields, so only its class distinguishes it.
 */
package com.lantalix.iqrt.connect.entity.event;

public class UserEvent {
}
