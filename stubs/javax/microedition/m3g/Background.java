/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Background: keeps colour and image.
 */
package javax.microedition.m3g;

public class Background {
    int color;
    Image2D image;

    public Background() {
    }

    public void setColor(int argb) {
        color = argb;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }
}
