/*
 * Shows the help text (text id 14) split into pages of eight messages. prepare polls the key
 * bindings each call: the back key returns to the cover screen, or to the pause menu when
 * fromPauseMenu was set by the caller after reset, and two other keys page forward and back.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;

public final class HelpPage implements Lifecycle {
	private DogGame game;
	private com.game.ice3d.core.TextBox textReader = new com.game.ice3d.core.TextBox();
	private int charsPerPage = 8;
	private int pageCount = 0;
	public boolean fromPauseMenu = false;
	String text = null;
	com.raldania.ui.TextView menu;

	public HelpPage(DogGame game) {
		this.game = game;
		
		// Load help text (text id 14)
		this.text = GameText.getText((byte) 14);
		textReader.setMessage(this.text);
		
		// Compute number of pages
		pageCount = textReader.getMessageCount() / charsPerPage;
		// Rounds up, e.g. 20 messages make two full pages plus one partial, 3 pages.
		if (textReader.getMessageCount() % charsPerPage != 0) {
			pageCount++;
		}
	}
	
	/**
	 * Clears the pause-menu flag, so a caller that wants the pause-menu return must set it after
	 * calling reset.
	 */
	public final void reset() {
		fromPauseMenu = false;
	}
	
	public final void finish() {
		text = null;
		if (textReader != null) {
			textReader.dispose();
			textReader = null;
		}
	}
	
	public final void prepare(Object data) {
		if (KeyBindings.isPressed(KeyBindings.keySlot6)) {
			if (!fromPauseMenu) {
				game.coverState.reset();
				game.setScene(game.coverState);
			} else {
				game.setScene(game.pauseMenuState);
				com.game.ice3d.core.GameCanvas.state = 4;
			}
			menu = null;
			KeyBindings.releaseKey(KeyBindings.keySlot6);
		}
		
		if (KeyBindings.isPressed(KeyBindings.keySlot2)) {
			menu.nextPage();
			KeyBindings.releaseKey(KeyBindings.keySlot2);
		}
		if (KeyBindings.isPressed(KeyBindings.keySlot1)) {
			menu.previousPage();
			KeyBindings.releaseKey(KeyBindings.keySlot1);
		}
	}
}
