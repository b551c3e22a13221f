/*
 * Runs the game as a MIDP application: the first startApp builds a DogGame and a GameCanvas and
 * starts the canvas on its own thread, and later calls only show that canvas again. startGame
 * stops the loading canvas loop and restarts the game canvas on a fresh thread before showing it.
 * The static instance and url fields let other code reach the running MIDlet and the configured
 * address.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.GameCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * J2ME MIDlet entry point for the DogGame.
 * Manages the game's lifecycle (startApp, pauseApp, destroyApp) and switches
 * from the loading canvas to the main game canvas.
 */
public class DogMIDlet extends MIDlet {
	public static DogMIDlet instance;
	private DogGame game;
	public GameCanvas gameView;
	private Thread thread;
	public static String url;

	/**
	 * Setting running to false ends LoadingCanvas.run; a new Thread is made each time because a
	 * started thread cannot be started again.
	 */
	public final void startGame() {
		if (canvas != null) {
			canvas.running = false;
		}
		gameView.setRunning(true);
		thread = null;
		thread = new Thread(gameView);
		gameView.setThread(thread);
		thread.start();
		Display.getDisplay(this).setCurrent(gameView);
	}
		
	@Override
	public void startApp() {
		// Only the first start builds the game; resuming after pauseApp reuses the existing
		// canvas.
		if (gameView == null) {
			initApp();
		}
		if (gameView != null) {
			Display.getDisplay(this).setCurrent(gameView);
		}
	}
	
	@Override
	public void pauseApp() {
		gameView.hideNotify();
	}
	
	@Override
	public void destroyApp(boolean unconditional) {
		// Closes the shared music player before dropping the game so no playback outlives the
		// MIDlet.
		if (game != null) {
			if (DogGame.musicPlayer != null) {
				DogGame.musicPlayer.stop();
				DogGame.musicPlayer.close();
				DogGame.musicPlayer = null;
			}
			game.setRunning(false);
			game.setVisible(false);
			game = null;
		}
		gameView = null;
		instance = null;
	}

	public final void readUrl() {
		try {
			url = getAppProperty("URL_ECAP_GMG");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("URL = " + url);
	}

	public final void openUrl(String url) {
		try {
			platformRequest(url);
		}
		catch (Exception ex) {
			return;
		}
	}

	/**
	 * getAppProperty returns null for an absent key, so the equals call throws, is caught, and
	 * gives false; an empty value also gives false.
	 */
	public final boolean hasUrl() {
		try {
			if (!getAppProperty("URL_ECAP_GMG").equals("")) {
				return true;
			}
		}
		catch (Exception ex) {
			return false;
		}
		return false;
	}

	public LoadingCanvas canvas;

	/**
	 * Every reference is cleared first, so the checks below always build a new game and canvas.
	 */
	public void initApp() {
		game = null;
		gameView = null;
		canvas = null;
		thread = null;
		instance = this;
		if (game == null) {
			game = new DogGame(this);
		}
		if (gameView == null) {
			gameView = new GameCanvas(this, game);
			gameView.setFullScreenMode(true);
			thread = new Thread(gameView);
			gameView.setThread(thread);
			thread.start();
		}
		readUrl();
	}
}
