/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * PolygonMode: keeps culling mode and the perspective-correction flag.
 */
package javax.microedition.m3g;

public class PolygonMode {
    public static final int CULL_BACK = 160;
    public static final int CULL_FRONT = 161;
    public static final int CULL_NONE = 162;

    int culling;
    boolean perspectiveCorrection;

    public PolygonMode() {
    }

    /**
     * Any int is kept here, while M3G throws IllegalArgumentException for any mode but the three
     * CULL values.
     */
    public void setCulling(int mode) {
        culling = mode;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }
}
