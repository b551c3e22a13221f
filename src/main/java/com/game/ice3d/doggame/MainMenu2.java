/*
 * Main menu with six entries, 0 to 5. Two pairs of keys move the cursor, wrapping at both ends and
 * skipping entry 3 when the MIDlet has no link, and a confirm key switches the game to the scene
 * for the chosen entry. reset clears gameplay leftovers and makes sure title music is playing;
 * prepare does nothing while the game's splashing flag is set.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.MidiPlayer;

public final class MainMenu2 implements Lifecycle {

	private DogGame game = null;

	private int selection = 0;

	/**
	 * Highest selection index, so selection runs from 0 to 5.
	 */
	private int maxSelection = 5;

	public MainMenu2(DogGame game) {
		super();
		this.game = game;
		selection = 0;
	}

	/*
	 * Reset (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#reset()
	 */
	public final void reset() {

		if (DogGame.playerNode != null)
			DogGame.playerNode.setAlive(false);
		if (this.game.backSprite != null) {
			this.game.backSprite.setAlive(false);
		}

		// Music starts only when none is playing, so a track already running carries on.
		if (DogGame.musicPlayer == null) {

			DogGame.musicPlayer = new MidiPlayer("/res/music/title.mid");
			DogGame.musicPlayer.play();
		}

		this.game.clearGameResources();

		DogGame.sleep(10);

	}

	/*
	 * Finish (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#finish()
	 */
	public final void finish() {
	}

	/*
	 * Prepare (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#prepare(java.lang.Object)
	 */
	public final void prepare(Object obj) {

		if (this.game.splashing == true)
			return;

		if (KeyBindings.isPressed(KeyBindings.keySlot3)
				|| KeyBindings.isPressed(KeyBindings.keySlot1)) {
			if (selection > 0) {

				selection--;
				game.nameAnimFrames = 3;
			} else {
				selection = maxSelection;
				game.nameAnimFrames = 3;
			}

			// Without a link, entry 3 is skipped: moving up from 4 lands on 3 and drops to 2, and
			// moving down from 2 lands on 3 and goes on to 4.
			if (selection == 3 && !DogMIDlet.instance.hasUrl()) {
				selection--;
			}

			// Release the keys
			KeyBindings.releaseKey(KeyBindings.keySlot3);
			KeyBindings.releaseKey(KeyBindings.keySlot1);
		}

		if (KeyBindings.isPressed(KeyBindings.keySlot4)
				|| KeyBindings.isPressed(KeyBindings.keySlot2)) {

			if (selection < maxSelection) {
				selection++;
				game.nameAnimFrames = 3;
			} else {
				selection = 0;
				game.nameAnimFrames = 3;
			}

			if (selection == 3 && !DogMIDlet.instance.hasUrl()) {
				selection++;
			}

			// Release the keys
			KeyBindings.releaseKey(KeyBindings.keySlot4);
			KeyBindings.releaseKey(KeyBindings.keySlot2);
		}

		// keySlot6 goes straight to the quit scene without releasing images, unlike entry 5.
		if (KeyBindings.isPressed(KeyBindings.keySlot6)) {
			this.game.setScene(this.game.quitState);
			KeyBindings.releaseKey(KeyBindings.keySlot6);
		}

		if (KeyBindings.isPressed(KeyBindings.keySlot7)
				|| KeyBindings.isPressed(KeyBindings.keySlot5)) {
			// execute selection;

			switch (selection) {
			case 0:
				// start game;
				game.releaseImages();
				game.levelSelectState.codeIndex = 0;
				game.levelSelectState.reset();
				game.setScene(game.levelSelectState);
				break;
			case 1: // options
				game.releaseImages();
				game.optionsState.reset();
				game.optionsState.mode = 0;
				game.setScene(game.optionsState);
				break;
			case 2: // help;
				game.releaseImages();
				game.helpState.reset();
				game.setScene(game.helpState);
				break;
			case 3: // open the web link
				// Opening the link keeps the menu as the current scene and keeps its images.
				DogMIDlet.instance.openUrl(DogMIDlet.url);
				break;
			case 4: // rankings
				game.releaseImages();
				game.aboutState.reset();
				game.setScene(game.aboutState);
				break;
			case 5: // status;
				game.releaseImages();
				game.setScene(game.quitState);
				break;

			}
		}

		// The confirm keys are released every tick, pressed or not, so one press triggers at most
		// one action.
		KeyBindings.releaseKey(KeyBindings.keySlot7);
		KeyBindings.releaseKey(KeyBindings.keySlot5);

	}

	/**
	 * @return the selection
	 */
	public final int getSelection() {
		return selection;
	}
}
