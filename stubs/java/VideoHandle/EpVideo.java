// Plain stand-in for the video editor c.* (obfuscated; its edit description): the source video,
// an optional trim (b) and overlay pictures (a). The stand-in export (c_2) does not apply them.
package c;

public class d_2 {

    final String path;

    public d_2(String path) {
        this.path = path;
    }

    /** Keeps duration seconds from start seconds. */
    public d_2 b(float start, float duration) {
        return this;
    }

    /** Draws a picture over the video. */
    public d_2 a(b_2 overlay) {
        return this;
    }
}
