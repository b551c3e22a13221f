package com.game.ice3d.doggame;

import com.game.ice3d.core.GameUtil;
import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.MidiPlayer;
import com.game.ice3d.core.TextBox;

public final class Level5CompleteScreen implements Lifecycle {

	/** The panel for user interaction * */
	private TextBox panel = new TextBox();

	/** The reference to the main game * */
	DogGame game = null;

	/** number of frames since the last reset * */
	private int frames = 0;

	private boolean active = false;

	String message = null;

	public Level5CompleteScreen(DogGame game) {
		super();
		this.game = game;
	}

	/**
	 * Keeps the higher of the stored and current score in slot 4 and saves it. For example, stored
	 * 300 and current 250 keeps 300.
	 */
	private void markLevel5() {

		this.game.markScores[4] = this.game.markScores[4] < this.game.scoreCount ? this.game.scoreCount
				: this.game.markScores[4];
		GameUtil.saveValue("doggame", "mark_level_5", "" + this.game.markScores[4]);


		// Level 5 is written as passed with no check of the unlocked level count.
		GameUtil.saveValue("doggame", "pass_level",
				"5");
	}

	/*
	 * Reset (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#reset()
	 */
	public final void reset() {

		// ending message;
		message = GameText.getText((byte) 36);
		getPanel().setMessage(message);
		message = null;

		// Starts the title music only when no player exists, so re-entering does not create a
		// second player.
		if (DogGame.musicPlayer == null) {

			DogGame.musicPlayer = new MidiPlayer("/res/music/title.mid");
			DogGame.musicPlayer.play();

		}

		this.game.bossBarVisible = false;
		frames = 0;
		// Input stays ignored until setActive(true) is called. reset() never enables it.
		active = false;
	}

	/*
	 * Finish (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#finish()
	 */
	public final void finish() {
		message = null;
		if (this.panel != null) {
			this.panel.dispose();
			this.panel = null;
		}
	}

	/*
	 * Prepare (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#prepare(java.lang.Object)
	 */
	public final void prepare(Object obj) {
		// wait for a key press, save the score and go back to the cover screen
		frames++;
		if (active) {// only once input is enabled
			if (KeyBindings.isPressed(KeyBindings.keySlot5)
					|| KeyBindings.isPressed(KeyBindings.keySlot6)
					|| KeyBindings.isPressed(KeyBindings.keySlot7)) {
				// key pressed, return to the cover screen;
				DogGame.level5CompleteState.setActive(false);
				this.game.releaseImages();

				// The best score is saved before the cover screen is reset and shown.
				markLevel5();
				this.game.coverState.reset();
				this.game.setScene(this.game.coverState);

				DogGame.playerNode.setAlive(false);
				// The keys are released so the same press is not read again on the next tick.
				KeyBindings.releaseKey(KeyBindings.keySlot5);
				KeyBindings.releaseKey(KeyBindings.keySlot6);
				KeyBindings.releaseKey(KeyBindings.keySlot7);
			}
		}

	}

	/**
	 * @return the panel
	 */
	public final TextBox getPanel() {
		return panel;
	}

	/**
	 * @return the active
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public final void setActive(boolean active) {
		this.active = active;
	}
}
