/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * World: keeps its active camera and background.
 */
package javax.microedition.m3g;

public class World extends Group {
    Camera activeCamera;
    Background background;

    public World() {
    }

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }

    public void setBackground(Background bg) {
        background = bg;
    }

    Object3D newBlank() {
        return new World();
    }

    void copyTo(Object3D copy) {
        super.copyTo(copy);
        World w = (World) copy;
        w.activeCamera = activeCamera;
        w.background = background;
    }
}
