/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * VertexBuffer: keeps positions and texture coordinates with their scale and bias.
 */
package javax.microedition.m3g;

import java.util.Hashtable;

public class VertexBuffer {
    VertexArray positions;
    float positionScale;
    float[] positionBias;
    /** Texture unit (Integer) to Object[] { VertexArray, Float scale, float[] bias }. */
    Hashtable texCoords = new Hashtable();

    public VertexBuffer() {
    }

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        positionScale = scale;
        positionBias = bias;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        Integer key = new Integer(index);
        if (texCoords == null) {
            this.texCoords.remove(key);
        } else {
            this.texCoords.put(key, new Object[] { texCoords, new Float(scale), bias });
        }
    }
}
