/*
 * Event carrying a TransmissionType and a position. The int-only constructor fixes the type to
 * SENDING, and the type-only constructor leaves the position at its default of -1.
 */
package com.lantalix.iqrt.connect.entity.event;

public class SendFileEvent {
    private final TransmissionType type ;
    /**
     * Stays -1 only when built through the type-only constructor.
     */
    private int position = -1;

    public SendFileEvent(int position) {
        this.type = TransmissionType.SENDING;
        this.position = position;
    }

    public SendFileEvent(int position,TransmissionType type) {
        this.type = type;
        this.position = position;
    }

    public SendFileEvent(TransmissionType type) {
        this.type = type;
    }

    public int getPosition(){
        return this.position;
    }

    public TransmissionType getType() {
        return type;
    }
}
