/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Node: keeps the rendering-enable flag.
 */
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    boolean renderingEnabled = true;

    Node() {
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    void copyTo(Object3D copy) {
        super.copyTo(copy);
        ((Node) copy).renderingEnabled = renderingEnabled;
    }
}
