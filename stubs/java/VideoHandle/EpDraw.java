// Plain stand-in for the video editor c.* (obfuscated): a picture file drawn over the video at
// x, y with the given size (not applied by the stand-in export).
package c;

public class b_2 {

    public b_2(String picturePath, int x, int y, int width, int height, boolean animated) {
    }
}
