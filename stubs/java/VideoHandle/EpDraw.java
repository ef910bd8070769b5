// Plain stand-in for the video editor EpMedia (package VideoHandle; not served): a picture file drawn over the video at
// x, y with the given size (not applied by the stand-in export).
package VideoHandle;

public class EpDraw {

    public EpDraw(String picturePath, int x, int y, int width, int height, boolean animated) {
    }
}
