/*
 * The menu responds only through onKey; prepare does nothing. keyToAction turns MIDP game-key
 * codes and number-key codes into action numbers: up and down move the cursor with wrap-around
 * over items 0 to 4, and fire or key slot 5 activates the selected item. Key slot 6 resumes play
 * directly. Each choice either resumes the gameplay scene or switches to the options, help, about
 * or cover scene, after resetting it and marking it as entered from this menu.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.MidiPlayer;

/**
 * In-game menu with five items: resume, options, help, rank and quit.
 * Manages cursor movement and selection handling.
 */
public final class MainMenu implements Lifecycle {
	private DogGame game;
	private int selected = 0;
	private int lastItem = 4;

	public MainMenu(DogGame game) {
		this.game = game;
	}
	
	public final void reset() {
		game.setPaused(true);
		selected = 0;
		lastItem = 4;
	}

	public final void finish() {
	}
	
	/**
	 * Creates the level track only when no player exists, e.g. level 2 loads
	 * "/res/music/level_2.mid"; any Throwable is caught, so a music failure still leaves the game
	 * resumed.
	 */
	private void startGame() {
		game.setPaused(false);
		game.setVisible(true);
		game.setRunning(true);
		game.setScene(game.gameplayState);

		try {
			if (DogGame.musicPlayer == null) {
				DogGame.musicPlayer = new MidiPlayer("/res/music/level_" + DogGame.level + ".mid");
			}

			DogGame.musicPlayer.play();
		}
		catch (Throwable ex) {
			ex.printStackTrace();
		}
		com.game.ice3d.core.GameCanvas.state = 0;
	}

	public final void prepare(Object data) {
	}

	public final void onKey(int keyCode) {
		int action = keyToAction(keyCode);

		// Wraps around: moving up from 0 selects 4, and moving down from 4 selects 0.
		if (action == 1) {
			selected--;
			if (selected < 0) {
				selected = lastItem;
			}
		}
		else if (action == 6) {
			selected++;
			if (selected > lastItem) {
				selected = 0;
			}
		}
		else if (action == 8 || keyCode == KeyBindings.keySlot5) {
			com.game.ice3d.core.GameCanvas.state = 0;
			switch (selected) {
			case 0:
				startGame();
				break;
			case 1:
				game.optionsState.reset();
				game.optionsState.mode = 1;
				game.optionsState.paused = true;
				game.setScene(game.optionsState);
				break;
			case 2:
				game.helpState.reset();
				game.helpState.fromPauseMenu = true;
				game.setScene(game.helpState);
				break;
			case 3:
				game.aboutState.reset();
				game.aboutState.fromPauseMenu = true;
				game.setScene(game.aboutState);
				break;
			// The music switches back to the title track only if a player existed; with music off,
			// quitting stays silent.
			case 4:
				game.setPaused(true);
				if (DogGame.musicPlayer != null) {
					DogGame.musicPlayer.stop();
					DogGame.musicPlayer.close();
					DogGame.musicPlayer = null;
					DogGame.musicPlayer = new MidiPlayer("/res/music/title.mid");
					DogGame.musicPlayer.play();
				}
				game.bossBarVisible = false;
				game.coverState.reset();
				game.setScene(game.coverState);
				break;
			}
		}
		else if (keyCode == KeyBindings.keySlot6) {
			startGame();
		}
	}

	private static int keyToAction(int keyCode) {
		switch (keyCode) {
		case -1: case 50: return 1;     // UP / KEY_NUM2
		case -2: case 56: return 6;     // DOWN / KEY_NUM8
		case -3: case 52: return 2;     // LEFT / KEY_NUM4
		case -4: case 54: return 5;     // RIGHT / KEY_NUM6
		case -5: case 53: return 8;     // FIRE / KEY_NUM5
		// 10000 matches no branch in onKey, so other keys only count through the key slot 5 and 6
		// checks.
		default: return 10000;
		}
	}

	public final int getSelected() {
		return selected;
	}
}
