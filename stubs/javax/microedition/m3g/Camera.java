/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Camera: keeps its perspective values.
 */
package javax.microedition.m3g;

public class Camera extends Node {
    float fovy;
    float aspectRatio;
    float near;
    float far;

    public Camera() {
    }

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }

    Object3D newBlank() {
        return new Camera();
    }

    void copyTo(Object3D copy) {
        super.copyTo(copy);
        Camera c = (Camera) copy;
        c.fovy = fovy;
        c.aspectRatio = aspectRatio;
        c.near = near;
        c.far = far;
    }
}
