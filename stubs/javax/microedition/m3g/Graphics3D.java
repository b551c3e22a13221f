/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Graphics3D: binding and rendering calls take their arguments and return.
 */
package javax.microedition.m3g;

public class Graphics3D {
    private static final Graphics3D INSTANCE = new Graphics3D();

    private Object target;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        return INSTANCE;
    }

    public void bindTarget(Object target) {
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void render(World world) {
    }

    public void render(Node node, Transform transform) {
    }

    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
    }
}
