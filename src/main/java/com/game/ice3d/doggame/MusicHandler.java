/*
 * Handles the music on/off prompt after the splash has finished: the confirm keys turn music on
 * and start the title track if no player exists, and the back key turns music off and closes the
 * player. Either choice resets the cover scene and switches to it. Handled keys are released so
 * the cover screen does not see the same press.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.MidiPlayer;

/**
 * Lets the player turn music on or off; either choice continues to the cover screen.
 */
public final class MusicHandler implements Lifecycle {
	DogGame game = null;

	public MusicHandler(DogGame game) {
		this.game = game;
	}

	public final void reset() {
	}

	public final void finish() {
	}

	public final void prepare(Object data) {
		// Input is ignored until the splash ends, so an early press stays pending.
		if (game.splashing) {
			return;
		}
		if (KeyBindings.isPressed(KeyBindings.keySlot5) ||
				KeyBindings.isPressed(KeyBindings.keySlot7)) {
			MidiPlayer.musicOn = true;
			try {
				if (DogGame.musicPlayer == null) {
					DogGame.musicPlayer = new MidiPlayer("/res/music/title.mid");
					if (DogGame.musicPlayer != null) {
						DogGame.musicPlayer.play();
					}
				} else if (DogGame.musicPlayer != null) {
					DogGame.musicPlayer.play();
				}
			}
			catch (Exception ex) {
				// If playback cannot start, music is turned off and the player is closed, but the
				// cover screen is still shown.
				if (DogGame.musicPlayer != null) {
					DogGame.musicPlayer.stop();
					DogGame.musicPlayer.close();
					DogGame.musicPlayer = null;
				}
				MidiPlayer.musicOn = false;
				ex.printStackTrace();
			}
			game.coverState.reset();
			game.setScene(game.coverState);
			KeyBindings.releaseKey(KeyBindings.keySlot5);
			KeyBindings.releaseKey(KeyBindings.keySlot7);
		}
		
		// Turn music off and continue
		if (KeyBindings.isPressed(KeyBindings.keySlot6)) {
			MidiPlayer.musicOn = false;
			if (DogGame.musicPlayer != null) {
				DogGame.musicPlayer.stop();
				DogGame.musicPlayer.close();
				DogGame.musicPlayer = null;
			}
			game.coverState.reset();
			game.setScene(game.coverState);
			KeyBindings.releaseKey(KeyBindings.keySlot6);
		}
	}
}
