/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Transform: nothing reads a transform back, so it keeps only its translation.
 */
package javax.microedition.m3g;

public class Transform {
    float tx;
    float ty;
    float tz;

    public Transform() {
    }

    public void setIdentity() {
        tx = 0.0f;
        ty = 0.0f;
        tz = 0.0f;
    }

    public void postTranslate(float x, float y, float z) {
        tx += x;
        ty += y;
        tz += z;
    }

    public void postRotate(float angle, float ax, float ay, float az) {
    }
}
