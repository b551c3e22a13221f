package com.game.ice3d.core;

/**
 * Lifecycle - Scene Lifecycle Interface
 */
public interface Lifecycle {
    void prepare(Object data);
    
    /**
     * EventQueue calls this before handing the screen to setScene.
     */
    void reset();
    
    void finish();
}
