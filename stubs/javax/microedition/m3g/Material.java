/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Material: keeps a colour per target bit (1024, 2048, 4096, 8192).
 */
package javax.microedition.m3g;

public class Material {
    int[] colors = new int[4];

    public Material() {
    }

    /** target is one or more of the JSR-184 target bits, OR-ed together. */
    public void setColor(int target, int argb) {
        for (int i = 0; i < colors.length; i++) {
            if ((target & (1024 << i)) != 0) {
                colors[i] = argb;
            }
        }
    }
}
