// Plain stand-in for the video editor EpMedia (package VideoHandle; not served): the edit description, the
// source video, an optional trim (clip) and overlay pictures (addDraw). The stand-in export (EpEditor) does not apply them.
package VideoHandle;

public class EpVideo {

    final String path;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps duration seconds from start seconds. */
    public EpVideo clip(float start, float duration) {
        return this;
    }

    /** Draws a picture over the video. */
    public EpVideo addDraw(EpDraw overlay) {
        return this;
    }
}
