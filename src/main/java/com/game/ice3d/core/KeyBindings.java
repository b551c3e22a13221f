/*
 * Global key state for seven bindable slots. `mapKeys` assigns a key code to each slot; `pressKey`
 * and `releaseKey` set or clear the flag of every slot whose code matches; `isPressed` reports the
 * first matching slot. All state is static, so every caller shares one set of bindings.
 */
package com.game.ice3d.core;

/**
 * KeyBindings - Input Configuration System
 * Manages key mappings and pressed state.
 */
public abstract class KeyBindings {

    // Key slot identifiers
    public static int keySlot1 = 0;
    /**
     * Slots default to 0, so before `mapKeys` runs a key code of 0 matches all seven.
     */
    public static int keySlot2 = 0;
    public static int keySlot3 = 0;
    public static int keySlot4 = 0;
    public static int keySlot5 = 0;
    public static int keySlot6 = 0;
    public static int keySlot7 = 0;

    // Key state flags
    private static boolean pressed1 = false;
    /**
     * Pressed flags, index-matched to the slot codes above.
     */
    private static boolean pressed2 = false;
    private static boolean pressed3 = false;
    private static boolean pressed4 = false;
    private static boolean pressed5 = false;
    private static boolean pressed6 = false;
    private static boolean pressed7 = false;

    /**
     * Map keys to slots
     */
    public static void mapKeys(int k1, int k2, int k3, int k4, int k5, int k6, int k7) {
        keySlot1 = k1;
        keySlot2 = k2;
        keySlot3 = k3;
        keySlot4 = k4;
        keySlot5 = k5;
        keySlot6 = k6;
        keySlot7 = k7;
    }

    /**
     * Mark key as pressed
     */
    public static void pressKey(int key) {
        // Checks are independent, so a code bound to several slots marks all of them.
        if (key == keySlot1) pressed1 = true;
        if (key == keySlot2) pressed2 = true;
        if (key == keySlot3) pressed3 = true;
        if (key == keySlot4) pressed4 = true;
        if (key == keySlot5) pressed5 = true;
        if (key == keySlot6) pressed6 = true;
        if (key == keySlot7) pressed7 = true;
    }

    /**
     * Check if key is currently pressed
     */
    public static boolean isPressed(int key) {
        // Checks slots 1 to 7 in order and returns the first match; a key bound to no slot reports
        // false.
        if (key == keySlot1) return pressed1;
        if (key == keySlot2) return pressed2;
        if (key == keySlot3) return pressed3;
        if (key == keySlot4) return pressed4;
        if (key == keySlot5) return pressed5;
        if (key == keySlot6) return pressed6;
        if (key == keySlot7) return pressed7;
        return false;
    }

    /**
     * Mark key as released
     */
    public static void releaseKey(int key) {
        if (key == keySlot1) pressed1 = false;
        if (key == keySlot2) pressed2 = false;
        if (key == keySlot3) pressed3 = false;
        if (key == keySlot4) pressed4 = false;
        if (key == keySlot5) pressed5 = false;
        if (key == keySlot6) pressed6 = false;
        if (key == keySlot7) pressed7 = false;
    }
}
