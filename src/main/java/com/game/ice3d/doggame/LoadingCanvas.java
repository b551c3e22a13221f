/*
 * Black placeholder canvas shown while the game starts: run repaints it about every 30 ms while
 * running is true, and paint counts the frames. After 100 painted frames, about 3 seconds at that
 * rate, it waits for the level select screen to be active, then has the MIDlet switch to the game
 * canvas and starts the chosen level's music and intro scene.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.GameCanvas;
import com.game.ice3d.core.MidiPlayer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LoadingCanvas extends Canvas implements Runnable {
	private DogMIDlet midlet;
	private DogGame game;
	int frameCount;

	public boolean running;

	public LoadingCanvas(DogMIDlet midlet, DogGame game) {
		this.midlet = midlet;
		this.game = game;
	}

	/**
	 * Closes any previous player so only one plays; levels 1 to 5 pick level_N.mid and intro text
	 * ids 16 to 20, and any other level gets no music or text but still enters the intro scene.
	 */
	private void playLevelMusic() {
		if (DogGame.musicPlayer != null) {
			DogGame.musicPlayer.stop();
			DogGame.musicPlayer.close();
			DogGame.musicPlayer = null;
		}
		switch (DogGame.level) {
		case 1:
			DogGame.musicPlayer = new MidiPlayer("/res/music/level_1.mid");
			DogGame.musicPlayer.play();
			game.levelIntroState.loadText((byte) 16);
			break;
		case 2:
			DogGame.musicPlayer = new MidiPlayer("/res/music/level_2.mid");
			DogGame.musicPlayer.play();
			game.levelIntroState.loadText((byte) 17);
			break;
		case 3:
			DogGame.musicPlayer = new MidiPlayer("/res/music/level_3.mid");
			DogGame.musicPlayer.play();
			game.levelIntroState.loadText((byte) 18);
			break;
		case 4:
			DogGame.musicPlayer = new MidiPlayer("/res/music/level_4.mid");
			DogGame.musicPlayer.play();
			game.levelIntroState.loadText((byte) 19);
			break;
		case 5:
			DogGame.musicPlayer = new MidiPlayer("/res/music/level_5.mid");
			DogGame.musicPlayer.play();
			game.levelIntroState.loadText((byte) 20);
			break;
		}
		game.setRunning(true);
		game.setVisible(true);
		game.levelIntroState.reset();
		game.setScene(game.levelIntroState);
		game.musicSuppressed = false;
	}
	
	/** Clears the screen; after 100 frames with level selection active, hands over to the game canvas */
	protected final void paint(Graphics g) {
		try {
			// An exception thrown here returns early, so that frame is not counted.
			if (game != null && frameCount >= 100 && game.levelSelectState.active) {
				midlet.startGame();
				playLevelMusic();
			}
			g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
			frameCount++;
		}
		catch (Exception ex) {
			return;
		}
	}

	/**
	 * Ends when DogMIDlet.startGame sets running to false.
	 */
	public final void run() {
		while (running) {
			repaint();
			try {
				Thread.sleep(30L);
			}
			catch (Exception ex) {
			}
		}
	}
}
