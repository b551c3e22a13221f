/*
 * Drives the game from outside through a Phone harness. The harness presses and holds keys, places
 * the dog by column, row and facing, waits for scenes by class name, and reads, sets and calls
 * members by name. Each test builds its own phone, and the @After method stops it. The tests cover
 * level loading and story pages, then walls, water, jumps, attacks and items. They also cover
 * lives and game over, the pause menu's screens, and saving a finished level.
 */
package com.game.ice3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Playing level 1 with the phone's keys; the levels load and start. */
public class GameplayTest {
	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	/**
	 * Y falls as the map row rises, since rows come from -Y.
	 */
	private int x() throws Exception {
		return ((Integer) Phone.call(phone.dog(), "getX")).intValue();
	}

	private int y() throws Exception {
		return ((Integer) Phone.call(phone.dog(), "getY")).intValue();
	}

	@Test
	public void everyLevelLoadsShowsItsStoryAndStarts() throws Exception {
		phone = Phone.toCover();
		phone.press(Phone.FIRE);
		phone.waitFor("LevelSelect");
		Object select = Phone.get(phone.game, "levelSelectState");
		for (int level = 1; level <= 5; level++) {
			// Each pass makes five levels available and picks the level by its zero-based index.
			Phone.call(select, "setLevelCount", Integer.valueOf(5));
			Phone.set(select, "selected", Integer.valueOf(level - 1));
			phone.press(Phone.FIRE);
			phone.waitFor("StoryScreen");
			assertTrue(phone.intField("loadPercent") >= 100);
			assertEquals(level, ((Integer) phone.staticField("com.game.ice3d.doggame.DogGame", "level")).intValue());
			Thread.sleep(1000);
			Object story = Phone.get(Phone.get(phone.game, "levelIntroState"), "textView");
			int pages = ((Integer) Phone.get(story, "pageCount")).intValue();
			// DOWN turns to page 1 only when the story has more than one page.
			phone.press(Phone.DOWN);
			assertEquals(pages > 1 ? 1 : 0, Phone.get(story, "pageIndex"));
			phone.press(Phone.UP);
			assertEquals(0, Phone.get(story, "pageIndex"));
			phone.press(Phone.FIRE);
			phone.waitFor("DogStateHandler");
			assertEquals(1, phone.gameplayState());
			assertTrue(Phone.call(phone.game, "getSprite", "dog") != null);
			// back to level select through the pause menu
			phone.press(Phone.LEFT_SOFT);
			// From the pause menu, the entry four DOWN presses below the first leads to MainMenu2.
			phone.waitFor("MainMenu");
			for (int i = 0; i < 4; i++) {
				phone.press(Phone.DOWN);
			}
			phone.press(Phone.FIRE);
			phone.waitFor("MainMenu2");
			phone.press(Phone.FIRE);
			phone.waitFor("LevelSelect");
		}
	}

	@Test
	public void theDogWalksStopsAtWallsJumpsWaterAttacksAndCollects() throws Exception {
		phone = Phone.play(1);
		// walls stop the dog: the corridor is columns 8 to 10
		phone.hold(Phone.LEFT, 1500);
		assertEquals(8, phone.tile()[0]);
		phone.hold(Phone.RIGHT, 1500);
		assertEquals(10, phone.tile()[0]);
		// an item becomes a coin and its tile is cleared
		phone.putDog(9, 3, 1);
		Object terrain = Phone.get(phone.game, "tileMap");
		Object strips = Phone.get(terrain, "stripCount");
		phone.hold(Phone.UP, 250);
		assertEquals(1, phone.intField("coins"));
		assertEquals(0, ((byte[][]) Phone.get(phone.game, "mapData"))[4][9]);
		// a jump crosses the water of row 5
		phone.putDog(9, 4, 1);
		// the terrain in view is still rows 0 to 11, and every strip built for them is drawn
		assertEquals(strips, Integer.valueOf(((int[]) Phone.get(Phone.get(terrain, "stripArray"), "stripLengths")).length));
		// A quick press is released before the charge completes, so it jumps. While airborne the
		// dog cannot sink, so both lives remain.
		phone.press(Phone.FIRE);
		Thread.sleep(600);
		assertTrue(phone.tile()[1] >= 6);
		assertEquals(1, phone.gameplayState());
		assertEquals(2, phone.intField("lives"));
		// held, the key charges; released, the dog dashes forward with the attack effect
		phone.putDog(9, 13, 1);
		// the water of row 5 is out of view: none of its quads is left
		short[] water = (short[]) Phone.get(Phone.get(phone.game, "waterLayer"), "positionData");
		assertTrue(java.util.Arrays.equals(new short[water.length], water));
		int before = y();
		// Held 900 ms, the charge completes, so the release attacks. The effect is looked up by
		// the name emit registered.
		phone.hold(Phone.FIRE, 900);
		Object effect = Phone.call(phone.game, "getTask", "attackPS");
		Thread.sleep(800);
		assertTrue(y() < before - 256);
		assertNotNull(effect);
	}

	@Test
	public void livesAreLostInWaterAndOnHarmfulObjectsThenTheGameIsOver() throws Exception {
		phone = Phone.play(1);
		int startX = x(), startY = y();
		// walking into the water
		phone.putDog(9, 4, 1);
		phone.hold(Phone.UP, 600);
		phone.waitUntil("lives", Integer.valueOf(1));
		assertTrue(((Number) phone.staticField("com.game.ice3d.doggame.TileInteractor", "blinkCount")).intValue() > 0);
		assertEquals(1, phone.gameplayState());
		assertTrue(Math.abs(x() - startX) < 16 && Math.abs(y() - startY) < 128);
		// touching the harmful object at (10, 28) once the blinking is over
		Thread.sleep(1000);
		phone.putDog(10, 26, 1);
		phone.hold(Phone.UP, 800);
		Thread.sleep(1000);
		assertEquals(0, phone.intField("lives"));
		// the last life
		Thread.sleep(1000);
		phone.putDog(9, 4, 1);
		phone.hold(Phone.UP, 600);
		phone.waitFor("ResultHandler");
		phone.waitUntil("finalAnimating", Boolean.FALSE);
		phone.press(Phone.FIRE);
		phone.waitFor("MainMenu2");
	}

	@Test
	public void thePauseMenuContinuesOpensItsScreensAndReturnsToTheCover() throws Exception {
		phone = Phone.play(1);
		phone.putDog(9, 12, 1);
		int x = x(), y = y();
		phone.press(Phone.LEFT_SOFT);
		phone.waitFor("MainMenu");
		assertEquals(Boolean.TRUE, Phone.call(phone.game, "isPaused"));
		phone.press(Phone.FIRE);
		phone.waitFor("DogStateHandler");
		assertEquals(x, x());
		assertEquals(y, y());
		// The i-th screen is i + 1 entries down. SlideTransition closes with FIRE, the other two
		// with RIGHT_SOFT.
		String[] screens = {"SlideTransition", "MenuController", "HelpPage"};
		int[] back = {Phone.FIRE, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT};
		for (int i = 0; i < 3; i++) {
			phone.press(Phone.LEFT_SOFT);
			phone.waitFor("MainMenu");
			for (int j = 0; j <= i; j++) {
				phone.press(Phone.DOWN);
			}
			phone.press(Phone.FIRE);
			phone.waitFor(screens[i]);
			phone.press(back[i]);
			phone.waitFor("MainMenu");
			// State 4 is what MenuController sets when returning to the pause menu. RIGHT_SOFT
			// then resumes play.
			assertEquals(Byte.valueOf((byte) 4), phone.staticField("com.game.ice3d.core.GameCanvas", "state"));
			phone.press(Phone.RIGHT_SOFT);
			phone.waitFor("DogStateHandler");
		}
		phone.press(Phone.LEFT_SOFT);
		phone.waitFor("MainMenu");
		phone.press(Phone.UP);
		phone.press(Phone.FIRE);
		phone.waitFor("MainMenu2");
	}

	@Test
	public void finishingLevelOneSavesItsScoreAndUnlocksLevelTwo() throws Exception {
		phone = Phone.play(1);
		phone.putDog(9, 3, 1);
		phone.hold(Phone.UP, 250);
		phone.putDog(11, 36, 1);
		phone.hold(Phone.UP, 500);
		phone.waitFor("LevelCompleteScreen");
		Object mark = Phone.get(phone.game, "markState");
		int items = ((Integer) Phone.get(Phone.get(phone.game, "gameplayState"), "itemCount")).intValue();
		// The delay is the score: 1 item of itemCount, in integer division as score() computes it,
		// so 4 items give 25.
		assertEquals(100 / items, Phone.call(mark, "getDelay"));
		for (int i = 0; i < 100 && !Phone.call(mark, "getElapsed").equals(Phone.call(mark, "getDelay")); i++) {
			Thread.sleep(100);
		}
		phone.press(Phone.FIRE);
		phone.waitFor("LevelSelect");
		Object select = Phone.get(phone.game, "levelSelectState");
		assertEquals(2, Phone.call(select, "getLevelCount"));
		assertEquals(1, ((Number) Phone.get(select, "selected")).intValue());
		// A restarted phone still shows two levels and the level 1 score, so both were saved.
		phone.stop();
		phone = Phone.start(false);
		assertEquals(2, Phone.call(Phone.get(phone.game, "levelSelectState"), "getLevelCount"));
		assertEquals(100 / items, ((int[]) Phone.get(phone.game, "markScores"))[0]);
	}
}
