/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Texture2D: keeps its image; any size is accepted.
 */
package javax.microedition.m3g;

public class Texture2D {
    Image2D image;

    /**
     * Any size passes here, while M3G rejects an image whose sides are not powers of two.
     */
    public Texture2D(Image2D image) {
        if (image == null) {
            throw new NullPointerException();
        }
        this.image = image;
    }
}
