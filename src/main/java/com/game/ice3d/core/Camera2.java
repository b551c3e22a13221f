package com.game.ice3d.core;

/**
 * Camera2 - Camera System
 * Holds camera position, distance and angles.
 */
public final class Camera2 {

    /**
     * Position is set only through setPose or reset; nothing here moves the camera otherwise.
     */
    private float x;
    private float y;
    private float z;
    private float distance;
    private float yaw;
    private float pitch;

    /**
     * Constructor - Initialize camera with default settings
     */
    public Camera2() {
        // Starts at the origin with zero yaw and pitch and a distance of 200.
        reset();
    }

    /**
     * Set camera pose (position and angles)
     */
    public final void setPose(float x, float y, float z, float distance, 
                              float yaw, float pitch) {
        this.setPosition(x, y, z);
        this.distance = distance;
        this.yaw = yaw;
        this.pitch = pitch;
        // Runs after the angles are assigned so it sees the new yaw and pitch.
        updateTrig();
    }

    /**
     * Set camera position
     */
    private void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Evaluates the trigonometric terms of the angles; the results are not kept
     */
    private void updateTrig() {
        Math.sin(pitch);
        Math.cos(pitch);
        Math.sin(yaw);
        Math.cos(yaw);
    }

    /**
     * Reset camera to default settings
     */
    private void reset() {
        this.z = 0.0F;
        this.y = 0.0F;
        this.x = 0.0F;
        this.pitch = 0.0F;
        this.yaw = 0.0F;
        this.distance = 200.0F;
        updateTrig();
    }
}
