/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * IndexBuffer: a type only; Loader builds empty ones for placeholder meshes.
 */
package javax.microedition.m3g;

/**
 * Concrete here, while M3G's IndexBuffer is abstract.
 */
public class IndexBuffer {
    IndexBuffer() {
    }
}
