/*
 * Reads the keys for a paged text screen. One key slot leaves it, either for the cover scene or,
 * when fromPauseMenu is set, for the pause menu with GameCanvas.state set to 4. Two other slots
 * turn pages while a TextView is held in screen.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.GameCanvas;
import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.raldania.ui.TextView;

/**
 * The Help screen, drawn by DogGame.drawHelpPage; the twin of HelpPage.
 */
public final class MenuController implements Lifecycle {
	private DogGame game;
	/** opened from the in-game menu */
	public boolean fromPauseMenu = false;
	TextView screen;

	public MenuController(DogGame game) {
		this.game = game;
	}

	public final void reset() {
		fromPauseMenu = false;
	}

	public final void finish() {
		screen = null;
	}

	public final void prepare(Object data) {
		// Leaving clears screen, so the page keys below are skipped in that same frame. The key is
		// released so the press counts only once.
		if (KeyBindings.isPressed(KeyBindings.keySlot6)) {
			if (!fromPauseMenu) {
				game.coverState.reset();
				game.setScene(game.coverState);
			} else {
				game.setScene(game.pauseMenuState);
				GameCanvas.state = 4;
			}
			screen = null;
			KeyBindings.releaseKey(KeyBindings.keySlot6);
		}
		if (screen == null) {
			return;
		}
		if (KeyBindings.isPressed(KeyBindings.keySlot2)) {
			screen.nextPage();
			KeyBindings.releaseKey(KeyBindings.keySlot2);
		}
		if (KeyBindings.isPressed(KeyBindings.keySlot1)) {
			screen.previousPage();
			KeyBindings.releaseKey(KeyBindings.keySlot1);
		}
	}
}
