/*
 * Game object whose update calls leaveState only while isAlive holds; release defers to
 * GameObject.
 */
package com.game.ice3d.mirco3d;

import com.game.ice3d.core.GameObject;

public final class Sprite extends GameObject {
    public final void release() {
        super.release();
    }

    public final void update() {
        if (isAlive()) {
            leaveState();
        }
    }
}
