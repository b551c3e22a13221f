/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Image2D: keeps the format and the image it was given.
 */
package javax.microedition.m3g;

public class Image2D {
    public static final int RGB = 99;
    public static final int RGBA = 100;

    int format;
    Object image;

    public Image2D(int format, Object image) {
        if (image == null) {
            throw new NullPointerException();
        }
        this.format = format;
        this.image = image;
    }
}
