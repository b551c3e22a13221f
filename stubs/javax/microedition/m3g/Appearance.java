/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Appearance: keeps its compositing mode, polygon mode, textures and material.
 */
package javax.microedition.m3g;

import java.util.Hashtable;

public class Appearance {
    CompositingMode compositingMode;
    PolygonMode polygonMode;
    Material material;
    Hashtable textures = new Hashtable();

    public Appearance() {
    }

    public void setCompositingMode(CompositingMode mode) {
        compositingMode = mode;
    }

    public void setPolygonMode(PolygonMode mode) {
        polygonMode = mode;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    /** Keeps the texture for unit index; null clears it. */
    public void setTexture(int index, Texture2D texture) {
        Integer key = new Integer(index);
        if (texture == null) {
            textures.remove(key);
        } else {
            textures.put(key, texture);
        }
    }
}
