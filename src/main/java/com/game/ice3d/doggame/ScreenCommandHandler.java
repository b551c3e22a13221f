package com.game.ice3d.doggame;

import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;

/**
 * Handles basic menu command input while in menu screens.
 * - Slot 5: Quit the game (exit the MIDlet)
 * - Slot 6: Return to the cover/splash screen
 */
public final class ScreenCommandHandler implements Lifecycle {

	/**
	 * Reference to the main game state machine.
	 * State transitions invoked through this reference:
	 * game.coverState, game.setRunning(),
	 * game.setVisible(), game.shutdown(), game.getMidlet().
	 */
	DogGame game = null;

    /**
     * The handler holds this reference and uses it on every tick; the quit path below sets it to
     * null.
     */
    public ScreenCommandHandler(DogGame game) {
        this.game = game;
    }

    /** No-op: nothing to reset. */
    public final void reset() {}

    /** No-op: no cleanup needed on state exit. */
    public final void finish() {}

    /**
     * Processes menu-level input keys.
     *
     * Slot 5: Quit the game - shuts down, exits MIDlet, stops music.
     * Slot 6: Return to cover screen - releases images first.
     */
    public final void prepare(Object arg) {
    	
        // Failures while shutting down are printed and swallowed, so the music stop and key
        // release below still run.
        if (KeyBindings.isPressed(KeyBindings.keySlot5)) {
            try {
                game.setRunning(false);
                game.setVisible(false);
                game.shutdown();
                game.getMidlet().notifyDestroyed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (DogGame.musicPlayer != null) {
                DogGame.musicPlayer.stop();
                game = null;
            }
            // The key is cleared so the same press isn't handled again on the next tick.
            KeyBindings.releaseKey(KeyBindings.keySlot5);
        }

        if (KeyBindings.isPressed(KeyBindings.keySlot6)) {
            // Images are released before the cover scene is reset and shown.
            game.releaseImages();
            game.coverState.reset();
            game.setScene(game.coverState);
            KeyBindings.releaseKey(KeyBindings.keySlot6);
        }
    }
}
