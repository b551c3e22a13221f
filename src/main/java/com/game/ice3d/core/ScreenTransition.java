/*
 * Single shared instance that draws one of five screen transitions. The caller picks one with
 * `setEffect` and then calls `render` each frame until it returns true. The finishing call resets
 * `step` to 0, so the next transition starts fresh. `step` and `delay` are shared by all effects.
 */
package com.game.ice3d.core;

import javax.microedition.lcdui.Graphics;

/**
 * ScreenTransition - Screen Transition Effects
 * Single shared instance.
 */
public final class ScreenTransition {

    private static ScreenTransition INSTANCE = new ScreenTransition();
    
    /**
     * Effect code 1 to 5; any other value makes `render` return false without drawing.
     */
    private byte effect;
    /**
     * While positive, the fade and grid effects skip drawing and count down by one per call.
     */
    private short delay = 0;
    /**
     * Progress counter whose unit depends on the effect: a pixel row for scanlines and grid, width
     * for the wipe.
     */
    int step = 0;
    
    public static int WIDTH = 196;
    public static int HEIGHT = 220;

    private ScreenTransition() {
    }

    /**
     * Get singleton instance
     */
    public static ScreenTransition getInstance() {
        return INSTANCE;
    }

    /**
     * Draw scanline transition effect
     */
    private boolean drawScanlines(Graphics g) {
        // Draws rows 0 to 200 one per call; the 202nd call returns true.
        if (step > 200) {
            step = 0;
            return true;
        }
        
        g.setColor(0);
        g.drawLine(0, step, WIDTH, step);
        step = step + 1;
        return false;
    }

    /**
     * Draw fade transition effect with a translucent black overlay
     */
    private boolean drawFade(Graphics g) {
        if (delay > 0) {
            delay--;
            return false;
        }
        
        if (step > 10) {
            step = 0;
            return true;
        }
        
        g.setClip(0, 0, WIDTH, HEIGHT);
        // Overlays accumulate each call, so the screen darkens over 11 draws (step 0 to 10) before
        // finishing.
        GameUtil.fillArgbRect(g, 0, 0, WIDTH, HEIGHT, 0x33000000);
        step++;
        return false;
    }

    /**
     * Draw grid transition effect
     */
    private boolean drawGrid(Graphics g) {
        if (delay > 0) {
            delay--;
            return false;
        }
        
        if (step > 20) {
            step = 0;
            return true;
        }
        
        int x = 0;
        int spacing = 20;
        g.setColor(0);
        
        for (int i = 0; i < spacing; i++) {
            g.drawLine(0, x + step, WIDTH, x + step);
            x += spacing;
        }
        
        step = step + 1;
        return false;
    }

    /**
     * Draw wipe transition effect
     */
    private boolean drawWipe(Graphics g) {
        if (step > 200) {
            step = 0;
            return true;
        }
        
        g.setClip(0, 0, WIDTH, HEIGHT);
        g.setColor(0);
        // The black bar widens by 20 px per call: widths 0, 20 … 200, so the 12th call returns
        // true.
        g.fillRect(0, 0, step, HEIGHT);
        step += 20;
        return false;
    }

    /**
     * Advance step counter
     */
    private boolean advanceStep() {
        if (step > 200) {
            step = 0;
            return true;
        }
        
        // Draws nothing; steps 0, 100, 200, 300 mean three calls return false and the fourth
        // returns true.
        step += 100;
        return false;
    }

    /**
     * Render transition effect
     */
    public final boolean render(Graphics g) {
        switch (effect) {
            case 1:
                return drawScanlines(g);
            case 2:
                return drawGrid(g);
            case 3:
                return drawFade(g);
            case 4:
                return drawWipe(g);
            case 5:
                return advanceStep();
            default:
                return false;
        }
    }

    /**
     * Set transition effect type
     */
    public final void setEffect(byte effect) {
        this.effect = effect;
    }
}
