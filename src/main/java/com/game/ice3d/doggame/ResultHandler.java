package com.game.ice3d.doggame;

import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;

/**
 * Stops the music and, on a confirm key press, releases the images and
 * returns to the cover screen.
 */
public final class ResultHandler implements Lifecycle {
	DogGame game = null;

	public ResultHandler(DogGame game) {
		this.game = game;
	}
	
	public final void reset() {
		game.bossBarVisible = false;
	}

	public final void finish() {
	}

	public final void prepare(Object data) {
		// This runs on every call; once the player is null, it does nothing.
		if (DogGame.musicPlayer != null) {
			DogGame.musicPlayer.stop();
			DogGame.musicPlayer.close();
			DogGame.musicPlayer = null;
		}
		// Input is ignored until the final animation ends. Images are released before leaving.
		if (!game.finalAnimating && (KeyBindings.isPressed(KeyBindings.keySlot5) ||
				KeyBindings.isPressed(KeyBindings.keySlot7))) {
			game.releaseImages();
			game.coverState.reset();
			game.setScene(game.coverState);
			KeyBindings.releaseKey(KeyBindings.keySlot5);
			KeyBindings.releaseKey(KeyBindings.keySlot7);
		}
	}
}
