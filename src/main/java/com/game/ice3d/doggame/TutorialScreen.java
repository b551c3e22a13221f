/*
 * Tutorial overlay that pages through eight texts, ids 27 to 34, one per press of keySlot6 or
 * keySlot7. On the press after the last text, it unpauses the game and switches to the gameplay
 * scene.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.TextBox;

public final class TutorialScreen implements Lifecycle {

	DogGame game;

	private TextBox panel = new TextBox();

	/**
	 * Each table has eight entries, as many as stageCount.
	 */
	public static int[] dogHeadFrames = { -1, 0, 0, 1, 1, 2, 2, 4 };
	public static int[] bossHeadFrames = { 0, 0, 1, 1, 2, 2, 3, 4 };
	public static int[] flags = { 0, 1, 0, 1, 0, 1, 0, 0 };

	private int stage = 0;
	private int stageCount = 8;

	public TutorialScreen(DogGame game) {
		super();
		this.game = game;
		this.reset();
	}

	/*
	 * Finish (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#finish()
	 */
	public final void finish() {
		if (panel != null) {
			panel.dispose();
			panel = null;
		}
	}

	/*
	 * Reset (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#reset()
	 */
	public final void reset() {

		// prepare keeps these panel settings for every later text.
		this.getPanel().setCharsPerLine(150);
		this.getPanel().setPageDelays(new int[] { 30, 30, 30, 30, 30 });

		String message = GameText.getText((byte) 27);
		this.getPanel().paginate(message);
		stage = 0;
		stageCount = 8;
	}

	/*
	 * Prepare (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#prepare(java.lang.Object)
	 */
	public final void prepare(Object obj) {

		if (KeyBindings.isPressed(KeyBindings.keySlot6)
				|| KeyBindings.isPressed(KeyBindings.keySlot7)) {

			KeyBindings.releaseKey(KeyBindings.keySlot6);
			KeyBindings.releaseKey(KeyBindings.keySlot7);

			// From stage 0, seven presses reach stage 7, and the eighth takes the else branch.
			// Stage is not reset there, so later presses repeat that branch until reset is called.
			if (this.stage < stageCount - 1) {
				this.stage++;
				this.getPanel().paginate(
						GameText.getText((byte) (27 + stage)));
			} else {

				this.game.setPaused(false);
				this.game.setScene(this.game.gameplayState);
			}
		}

	}

	/**
	 * @return the stage
	 */
	public final int getStage() {
		return stage;
	}

	/**
	 * @return the panel
	 */
	public final TextBox getPanel() {
		return panel;
	}
}
