package com.lantalix.iqrt.connect.entity;

/**
 * Progress of the speed test's download, shared by its download and reporter threads.
 */
public class Info {
    /** Bytes read so far. */
    public volatile long hadfinishByte;
    /** Bytes per second so far. */
    public volatile long speed;
    /** Milliseconds the test connection took to open. */
    public volatile long delay;
    /** Content length of the test file (-1 when the server does not give it). */
    public volatile long totalByte;
}
