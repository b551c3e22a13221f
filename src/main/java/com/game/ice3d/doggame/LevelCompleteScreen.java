package com.game.ice3d.doggame;

import com.game.ice3d.core.GameUtil;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.KeyBindings;

public final class LevelCompleteScreen implements Lifecycle {

	/** The reference to the main game * */
	DogGame game;

	/** The number of ticks to wait before input is accepted * */
	private int delay = 0;

	private int elapsed = 0;

	public LevelCompleteScreen(DogGame game) {
		super();
		this.game = game;
	}

	/*
	 * Reset (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#reset()
	 */
	public final void reset() {
	}

	/*
	 * Finish (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#finish()
	 */
	public final void finish() {
	}

	private void saveProgress() {

		// Levels are 1-based, so level 3 keeps its best score in markScores[2].
		game.markScores[DogGame.level - 1] = game.markScores[DogGame.level - 1] < game.scoreCount ? game.scoreCount
				: game.markScores[DogGame.level - 1];
		GameUtil.saveValue("doggame", "mark_level_"
				+ DogGame.level, "" + game.markScores[DogGame.level - 1]);

		// Unlocks the next level only when the last unlocked one was played. With 3 unlocked,
		// finishing level 3 saves 4, while level 2 saves nothing.
		if (game.levelSelectState.getLevelCount() <= DogGame.level) {

			GameUtil.saveValue("doggame", "pass_level",
					"" + (DogGame.level + 1));

		}

	}

	/*
	 * Prepare (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#prepare(java.lang.Object)
	 */
	public final void prepare(Object obj) {

		// Music is stopped and dropped on every tick, including the waiting ticks.
		if (DogGame.musicPlayer != null) {
			DogGame.musicPlayer.stop();
			DogGame.musicPlayer.close();
			DogGame.musicPlayer = null;
		}

		// Input is ignored until elapsed reaches delay. reset() does not clear elapsed, so
		// setElapsed is the only way to restart the wait.
		if (elapsed < delay) {

			elapsed++;
			return;
		}

		if (KeyBindings.isPressed(KeyBindings.keySlot5)
				|| KeyBindings.isPressed(KeyBindings.keySlot7)) {
			saveProgress();
			// selected is 0-based, so selected+2 unlocks the level after the one just played.
			// Selection advances but never past index 4.
			if (game.levelSelectState.getLevelCount() <= game.levelSelectState.selected + 2)
				game.levelSelectState.setLevelCount(game.levelSelectState.selected + 2);
			if (game.levelSelectState.selected < 4)
				game.levelSelectState.selected++;
			game.levelSelectState.reset();
			game.setScene(game.levelSelectState);

			KeyBindings.releaseKey(KeyBindings.keySlot5);
			KeyBindings.releaseKey(KeyBindings.keySlot7);
		}

	}

	/**
	 * @return the delay
	 */
	public final int getDelay() {
		return delay;
	}

	/**
	 * @param delay
	 *            the delay to set
	 */
	public final void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * @return the elapsed
	 */
	public final int getElapsed() {
		return elapsed;
	}

	/**
	 * @param elapsed
	 *            the elapsed to set
	 */
	public final void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}
}
