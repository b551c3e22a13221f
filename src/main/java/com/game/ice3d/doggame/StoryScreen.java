/*
 * Story screen shown before a level. reset loads the level's title picture, and loadText splits a
 * message into 21-character lines grouped into pages. prepare waits out a short delay, then on a
 * confirm key starts gameplay and revives the player, while two other keys page the text view.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.TextBox;
import com.game.ice3d.core.GameCanvas;
import com.raldania.ui.TextView;
import javax.microedition.lcdui.Image;

public final class StoryScreen implements Lifecycle {

	/** The panel for user interaction * */
	private TextBox panel = new TextBox();

	/** The reference to the main game * */
	DogGame game = null;

	private int pageSize = 4;

	private int pageCount = 0;

	TextView textView;

	private int delay = 10;

	String text = null;

	int[] pageLengths = null;

	public StoryScreen(DogGame game) {
		super();
		this.game = game;
		// Screens taller than 300 pixels fit eight lines per page instead of four.
		if (GameCanvas.height > 300) {
			this.pageSize = 8;
		}
	}

	/*
	 * Reset (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#reset()
	 */
	public final void reset() {
		this.delay = 10;
		
		try {
			// The picture is cleared first so a failed load leaves no earlier picture behind; load
			// errors are ignored.
			this.game.titleImage = null;
			this.game.titleImage = Image.createImage("/res/UI/level_p"
					+ DogGame.level + ".png");
		} catch (Exception ex) {

		}

	}

	/*
	 * Finish (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#finish()
	 */
	public final void finish() {

		text = null;

		if (this.panel != null) {
			this.panel.dispose();
			this.panel = null;
		}
	}

	/*
	 * Load Text
	 */
	public final void loadText(byte messageId) {
		this.text = null;
		this.text = GameText.getText(messageId);
		// The line count is the length divided by 21, rounded up. For example, 50 characters give
		// 2 full lines plus 8 characters, so 3 lines, and with a page size of 4 that is 1 page.
		int lines = (this.text.length() / 21);
		if (this.text.length() % 21 != 0) {
			lines++;
		}


		pageCount = lines / pageSize;

		if (lines % pageSize != 0) {

			pageCount++;
		}


		pageLengths = null;
		// This array has one entry per line, not per page, each set to 21, and it is passed to the
		// panel as page delays.
		pageLengths = new int[lines];
		for (int i = 0; i < lines; i++) {
			pageLengths[i] = 21;
		}

		this.panel.setCharsPerLine(this.text.length());
		this.panel.setPageDelays(pageLengths);
		this.panel.paginate(this.text);
	}

	/*
	 * Prepare (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#prepare(java.lang.Object)
	 */
	public final void prepare(Object obj) {

		this.game.setVisible(true);

		// After reset sets delay to 10, the first nine ticks return here and keys are read from
		// the tenth. delay keeps falling after that, so it stays at or below zero until the next
		// reset.
		if ((--this.delay) > 0)
			return; // wait a few ticks.;


		if (KeyBindings.isPressed(KeyBindings.keySlot7)
				|| KeyBindings.isPressed(KeyBindings.keySlot5)) {

			KeyBindings.releaseKey(KeyBindings.keySlot7);
			KeyBindings.releaseKey(KeyBindings.keySlot5);


			this.game.nextEvent.flag = true;
			this.game.gameplayState.reset();
			this.game.setScene(this.game.gameplayState);

			DogGame.playerNode.setAlive(true);
			DogGame.playerNode.setVisible(true);

			if(this.game.backSprite != null)
			{
				this.game.backSprite.setAlive(true);
			}
			
			this.game.setPaused(false);
			
			this.game.titleImage = null;
			textView = null;
		}

		if (KeyBindings.isPressed(KeyBindings.keySlot2)) {
			textView.nextPage();
			KeyBindings.releaseKey(KeyBindings.keySlot2);
		}

		if (KeyBindings.isPressed(KeyBindings.keySlot1)) {
			textView.previousPage();
			KeyBindings.releaseKey(KeyBindings.keySlot1);
		}

	}

	/**
	 * @return the delay
	 */
	public final int getDelay() {
		return delay;
	}

}
