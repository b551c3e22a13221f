package com.game.ice3d.doggame;

import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.m3g.AnimatedModel;
import com.game.ice3d.m3g.TerrainMesh2;

/**
 * The gameplay scene: it registers the level's objects with the game and keeps
 * the camera and the terrain, water and tool layers on the dog.
 * States: 0 not started, 1 playing, 9 a life lost.
 */
public final class DogStateHandler implements Lifecycle {
	private DogGame game;
	private byte state = 0;
	/** the number of items the level started with */
	int itemCount = 0;

	public final byte getState() {
		return state;
	}

	public final void setState(byte state) {
		this.state = state;
	}

	/**
	 * Registers the player first, then each scene object not already pending, so nothing is added
	 * twice. Items are recounted from the map as it is now, so items already collected (cleared to
	 * 0) are not counted.
	 */
	public final void reset() {
		game.addSprite(DogGame.playerNode.getName(), DogGame.playerNode);
		for (int i = 0; i < game.objectIndex; i++) {
			if (!game.isPendingSprite(game.sceneObjects[i])) {
				game.addSprite(game.sceneObjects[i].getName(), game.sceneObjects[i]);
			}
		}
		itemCount = 0;
		for (int row = 0; row < game.mapData.length; row++) {
			for (int col = 0; col < game.mapData[row].length; col++) {
				if (game.mapData[row][col] == 7) {
					itemCount++;
				}
			}
		}
	}

	/** The level's score: the share of its items the dog collected, 0..100. */
	final int score() {
		// Integer percent that rounds down, e.g. 3 of 8 items gives 300 / 8 = 37. A level with no
		// items scores 100 rather than dividing by zero.
		return itemCount == 0 ? 100 : game.coins * 100 / itemCount;
	}

	public final void finish() {
		state = 0;
	}

	public final void prepare(Object data) {
		if (state == 1 && !game.isPaused()) {
			followDog(game, game.tileMap, DogGame.playerNode);
		}
	}

	/** Places the camera and the layers round the dog. */
	public final void followDog(DogGame game, TerrainMesh2 map, AnimatedModel dog) {
		// The game field is only set here, so followDog must run once before reset() or prepare()
		// use it.
		this.game = game;
		int shift = map.getShift();
		int col = dog.getX() >> shift;
		// Map rows grow opposite to world y, hence the negation. The shift turns world units into
		// tile indices.
		int row = -dog.getY() >> shift;
		if (map.updateView(dog.getX(), dog.getY(), shift)) {
			// The layers are rebuilt only when updateView reports a change. The 10×12-tile window
			// starting at (col-5, row-6) matches the rebuild in TileInteractor.
			game.toolLayer.buildTiles(col - 5, row - 6, 10, 12, map.getGridWidth(), map.getGridHeight());
			game.waterLayer.buildTiles(col - 5, row - 6, 10, 12, map.getGridWidth(), map.getGridHeight());
		}
		game.mainCamera.setTranslation(dog.getX(), dog.getY(), 0.0f);
	}

	/** The left soft key in play: pause into the in-game menu. */
	public static void openPauseMenu(DogGame game) {
		game.init();
	}

	/** Called as the game pauses into the in-game menu: the dog comes to rest. */
	public static void restDog(DogGame game) {
		DogGame.playerNode.getCurrentState().reset();
	}
}
