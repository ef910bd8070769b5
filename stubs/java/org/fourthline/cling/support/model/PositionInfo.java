// Plain stand-in for cling's PositionInfo (org.fourthline.cling, not served): the playback position the
// casting stand-in reports (track URI and the seconds played).
package org.fourthline.cling.support.model;

import java.util.Locale;

public class PositionInfo {
    private final String trackURI;
    private final long trackElapsedSeconds;

    public PositionInfo(String trackURI, long trackElapsedSeconds) {
        this.trackURI = trackURI;
        this.trackElapsedSeconds = trackElapsedSeconds;
    }

    /** The elapsed time as H:MM:SS, as cling writes RelTime. */
    private String getRelTime() {
        long s = trackElapsedSeconds;
        return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    @Override
    public String toString() {
        return "(PositionInfo) Track: " + trackURI + " RelTime: " + getRelTime();
    }
}
