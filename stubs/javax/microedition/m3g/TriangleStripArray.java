/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * TriangleStripArray: keeps copies of its indices and strip lengths.
 */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    int[] indices;
    int firstIndex;
    int[] stripLengths;

    /** Explicit indices. */
    public TriangleStripArray(int[] indices, int[] stripLengths) {
        this.indices = copy(indices);
        this.stripLengths = copy(stripLengths);
    }

    /** Implicit indices, counting up from firstIndex. */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        this.firstIndex = firstIndex;
        this.stripLengths = copy(stripLengths);
    }

    private static int[] copy(int[] a) {
        int[] c = new int[a.length];
        System.arraycopy(a, 0, c, 0, a.length);
        return c;
    }
}
