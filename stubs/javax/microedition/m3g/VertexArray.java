/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * VertexArray: keeps a copy of the values given to set().
 */
package javax.microedition.m3g;

public class VertexArray {
    int numComponents;
    int componentSize;
    short[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.numComponents = numComponents;
        this.componentSize = componentSize;
        values = new short[numVertices * numComponents];
    }

    /**
     * Copies numVertices vertices from src, starting at firstVertex.
     * The array grows when the data does not fit.
     */
    public void set(int firstVertex, int numVertices, short[] src) {
        int start = firstVertex * numComponents;
        int count = numVertices * numComponents;
        if (start + count > values.length) {
            short[] grown = new short[start + count];
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
        }
        System.arraycopy(src, 0, values, start, count);
    }
}
