/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Mesh: keeps its vertex buffer, index buffer and appearance.
 */
package javax.microedition.m3g;

public class Mesh extends Node {
    VertexBuffer vertices;
    IndexBuffer submesh;
    Appearance appearance;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        if (vertices == null || submesh == null) {
            throw new NullPointerException();
        }
        this.vertices = vertices;
        this.submesh = submesh;
        this.appearance = appearance;
    }

    public VertexBuffer getVertexBuffer() {
        return vertices;
    }

    /** The copy shares the buffers and appearance. */
    Object3D newBlank() {
        return new Mesh(vertices, submesh, appearance);
    }
}
