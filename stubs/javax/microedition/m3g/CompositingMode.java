/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * CompositingMode: keeps blending mode and the write/test flags.
 */
package javax.microedition.m3g;

public class CompositingMode {
    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;

    int blending;
    boolean alphaWriteEnable = true;
    boolean depthTestEnable = true;
    boolean depthWriteEnable = true;

    public CompositingMode() {
    }

    public void setBlending(int mode) {
        blending = mode;
    }

    public void setAlphaWriteEnable(boolean enable) {
        alphaWriteEnable = enable;
    }

    public void setDepthTestEnable(boolean enable) {
        depthTestEnable = enable;
    }

    public void setDepthWriteEnable(boolean enable) {
        depthWriteEnable = enable;
    }
}
