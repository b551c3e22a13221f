/*
 * Mutable holder pairing a byte state, a flag and an untyped data array.
 */
package com.game.ice3d.core;

public final class Slot {
    public byte state;
    public boolean flag;
    public Object[] data;

    public Slot() {
        this.state = 0;
        this.data = null;
    }
}
