/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Light: keeps mode, colour and intensity.
 */
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;

    int mode;
    int color;
    float intensity = 1.0f;

    public Light() {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int rgb) {
        color = rgb;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    Object3D newBlank() {
        return new Light();
    }

    void copyTo(Object3D copy) {
        super.copyTo(copy);
        Light l = (Light) copy;
        l.mode = mode;
        l.color = color;
        l.intensity = intensity;
    }
}
