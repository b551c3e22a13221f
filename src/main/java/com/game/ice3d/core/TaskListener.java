package com.game.ice3d.core;

/**
 * TaskListener - Task Event Listener Interface
 */
public interface TaskListener {
    /**
     * Called when a task fires an event
     */
    void onEvent(int eventType, Object[] parameters);
}
