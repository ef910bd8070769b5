// Plain stand-in for the video editor c.* (obfuscated): a picture file drawn over the video at
// x, y with the given size (kept, not applied by the stand-in export).
package c;

public class b_2 {

    final String picturePath;
    final int x;
    final int y;
    final int width;
    final int height;
    final boolean animated;

    public b_2(String picturePath, int x, int y, int width, int height, boolean animated) {
        this.picturePath = picturePath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.animated = animated;
    }
}
