/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Transformable: keeps the translation, orientation and transform it is given.
 */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    float tx;
    float ty;
    float tz;
    float angle;
    float ax;
    float ay;
    float az;
    Transform transform;

    Transformable() {
    }

    public void setTranslation(float x, float y, float z) {
        tx = x;
        ty = y;
        tz = z;
    }

    public void translate(float x, float y, float z) {
        tx += x;
        ty += y;
        tz += z;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        this.angle = angle;
        this.ax = ax;
        this.ay = ay;
        this.az = az;
    }

    public void postRotate(float angle, float ax, float ay, float az) {
        // This stub adds the angles and keeps only the new axis, unlike M3G, which composes the
        // rotations about their own axes.
        setOrientation(this.angle + angle, ax, ay, az);
    }

    public void setTransform(Transform t) {
        transform = t;
    }

    void copyTo(Object3D copy) {
        super.copyTo(copy);
        Transformable t = (Transformable) copy;
        t.tx = tx;
        t.ty = ty;
        t.tz = tz;
        t.setOrientation(angle, ax, ay, az);
        t.transform = transform;
    }
}
