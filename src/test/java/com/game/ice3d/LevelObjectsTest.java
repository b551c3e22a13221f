package com.game.ice3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/** The level objects, hint dialogs, start light and particle effects, played with the phone's keys. */
public class LevelObjectsTest {
	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	private Object object(int index) throws Exception {
		// The index is the object's place in the game's sceneObjects array for the level being
		// played.
		return ((Object[]) Phone.get(phone.game, "sceneObjects"))[index];
	}

	private static int number(Object target, String method) throws Exception {
		return ((Number) Phone.call(target, method)).intValue();
	}

	private static boolean shown(Object model) throws Exception {
		return ((Boolean) Phone.call(model, "isVisible")).booleanValue();
	}

	private String text(int id) throws Exception {
		// Called on the class, so getText must be static; the id goes in as a byte.
		return (String) Phone.call(phone.type("com.game.ice3d.doggame.GameText"), "getText", Byte.valueOf((byte) id));
	}

	/** Walks with the key, a frame at a time, until the dog stands on the map row. */
	private void walkToRow(int key, int row) throws Exception {
		// UP raises the row number and DOWN lowers it, since row is -y >> 7. Each try holds 80 ms
		// and then waits 200 ms, so this gives up after about 20 × 280 ms = 5.6 s.
		for (int i = 0; i < 20 && phone.tile()[1] != row; i++) {
			phone.hold(key, 80);
		}
		assertEquals(row, phone.tile()[1]);
	}

	/** Waits up to 6 s until the dog has this many lives left and plays on. */
	private void waitForLives(int lives) throws Exception {
		// Both must hold: a matching lives count alone would pass while gameplay state is not yet
		// 1.
		for (int i = 0; i < 120 && (phone.intField("lives") != lives || phone.gameplayState() != 1); i++) {
			Thread.sleep(50);
		}
		assertEquals(lives, phone.intField("lives"));
		assertEquals(1, phone.gameplayState());
	}

	/** The particle effects now registered with the game, by name. */
	private Hashtable effects() throws Exception {
		Hashtable effects = new Hashtable();
		// Effects are keyed by name, so of two with the same name only the later one is kept.
		for (Enumeration e = (Enumeration) Phone.call(phone.game, "getTasks"); e.hasMoreElements();) {
			Object effect = e.nextElement();
			effects.put(Phone.call(effect, "getName"), effect);
		}
		return effects;
	}

	@Test
	public void hintDialogShowsItsAreaTextPagesClosesAndFiresOnce() throws Exception {
		phone = Phone.play(1);
		Object input = Phone.call(phone.game, "getInput");
		// just before the first area (rows 8 to 9): no dialog
		phone.putDog(9, 6, 1);
		assertEquals("DogStateHandler", phone.scene());
		phone.hold(Phone.UP, 500);
		assertEquals("GameStateHandler", phone.scene());
		assertEquals(Boolean.TRUE, Phone.call(phone.game, "isPaused"));
		assertEquals(Boolean.TRUE, Phone.call(input, "isFinished"));
		Object view = Phone.get(input, "view");
		assertEquals(text(110), Phone.get(view, "text"));
		int pages = ((Integer) Phone.get(view, "pageCount")).intValue();
		assertTrue(pages > 1);
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, Phone.get(view, "pageIndex"));
		// With 3 pages, RIGHT_SOFT went to page 1, the first FIRE goes to page 2, and the second
		// FIRE, on the last page, closes the dialog.
		for (int page = 1; page < pages; page++) {
			phone.press(Phone.FIRE);
		}
		assertEquals("DogStateHandler", phone.scene());
		assertEquals(Boolean.FALSE, Phone.call(phone.game, "isPaused"));
		assertEquals(Boolean.FALSE, Phone.call(input, "isFinished"));
		// play goes on; the area fired once and stays quiet when the dog comes back
		int y = number(phone.dog(), "getY");
		phone.hold(Phone.DOWN, 400);
		assertTrue(number(phone.dog(), "getY") > y);
		phone.hold(Phone.UP, 600);
		assertTrue(-number(phone.dog(), "getY") >= 1000);
		assertEquals("DogStateHandler", phone.scene());
		// the next area shows its own text
		phone.putDog(9, 21, 1);
		phone.hold(Phone.UP, 500);
		assertEquals("GameStateHandler", phone.scene());
		assertEquals(text(8), Phone.get(Phone.get(input, "view"), "text"));
	}

	@Test
	public void startLightPlaysOnceWhenPlayStarts() throws Exception {
		phone = Phone.play(1);
		Object light = Phone.get(phone.game, "animNode");
		Object root = Phone.get(light, "rootGroup");
		int time = phone.intField("animTime");
		assertEquals(Boolean.TRUE, Phone.call(root, "isRenderingEnabled"));
		Thread.sleep(300);
		assertTrue(phone.intField("animTime") > time);
		// Allows up to 80 × 50 ms = 4 s for the light to finish.
		for (int i = 0; i < 80 && ((Boolean) Phone.call(root, "isRenderingEnabled")).booleanValue(); i++) {
			Thread.sleep(50);
		}
		assertEquals(Boolean.FALSE, Phone.call(root, "isRenderingEnabled"));
		// After a further half second, animTime still 0 and the light still hidden show it did not
		// start again.
		Thread.sleep(500);
		assertEquals(0, phone.intField("animTime"));
		assertEquals(Boolean.FALSE, Phone.call(root, "isRenderingEnabled"));
		assertEquals(Boolean.FALSE, Phone.get(Phone.get(phone.game, "nextEvent"), "flag"));
	}

	/** Holds the game still and checks that each named effect runs and is drawn with its own quads. */
	private void assertEffectsRunAndDraw(String[] names) throws Exception {
		Hashtable effects = effects();
		Object graphics = Phone.get(phone.game, "graphics3D");
		// Paused so the effects' fields do not change while they are read.
		Phone.call(phone.game, "setPaused", Boolean.TRUE);
		Thread.sleep(200);
		for (int i = 0; i < names.length; i++) {
			Object effect = effects.get(names[i]);
			assertNotNull(names[i], effect);
			assertTrue(names[i], ((Number) Phone.get(effect, "elapsed")).intValue() > 0);
			assertTrue(names[i], number(Phone.get(effect, "particles"), "size") > 0);
			short[] quads = (short[]) Phone.get(effect, "vertices");
			short[] drawn = (short[]) Phone.get(Phone.get(Phone.get(effect, "vertexBuffer"), "positions"), "values");
			// The drawn buffer may be longer than the effect's quads, so only its first
			// quads.length values are compared. It must be at least that long or arraycopy throws.
			short[] head = new short[quads.length];
			System.arraycopy(drawn, 0, head, 0, quads.length);
			assertArrayEquals(names[i], quads, head);
			Phone.call(effect, "render", graphics);
		}
		// Unpaused again so the rest of the test plays on.
		Phone.call(phone.game, "setPaused", Boolean.FALSE);
	}

	@Test
	public void everyEffectStartedIsUpdatedAndDrawnWithItsOwnParticles() throws Exception {
		phone = Phone.play(1);
		// an attack that runs over the item at (10,12): two effects at once
		phone.putDog(10, 11, 1);
		phone.hold(Phone.FIRE, 700);
		assertEquals(1, phone.intField("coins"));
		assertEffectsRunAndDraw(new String[] {"attackPS", "cointPS"});
		Thread.sleep(300);
		phone.press(Phone.FIRE);
		assertEffectsRunAndDraw(new String[] {"jumpPS"});
		// By 1.5 s after the jump every effect must have ended and been removed.
		Thread.sleep(1500);
		assertTrue(effects().isEmpty());
	}

	@Test
	public void iceLumpSinksUnderTheDogAndComesBack() throws Exception {
		phone = Phone.play(2);
		Object lump = object(2);
		// mapData is indexed [row][column]. Tile (40,14) holds 11 while the lump is shown and 13
		// once it has sunk.
		byte[][] map = (byte[][]) Phone.get(phone.game, "mapData");
		phone.putDog(41, 14, 3);
		phone.hold(Phone.LEFT, 250);
		assertArrayEquals(new int[] {40, 14}, phone.tile());
		Thread.sleep(2000);
		assertTrue(shown(lump));
		assertEquals(11, map[14][40]);
		assertEquals(2, phone.intField("lives"));
		// Allows up to 4 s for the lump to sink. The wait at 179 allows up to 3 s for it to
		// return.
		for (int i = 0; i < 80 && shown(lump); i++) {
			Thread.sleep(50);
		}
		assertFalse(shown(lump));
		assertEquals(13, map[14][40]);
		waitForLives(1);
		for (int i = 0; i < 60 && !shown(lump); i++) {
			Thread.sleep(50);
		}
		assertTrue(shown(lump));
		// back up, it carries the dog again
		phone.putDog(41, 14, 3);
		phone.hold(Phone.LEFT, 250);
		assertArrayEquals(new int[] {40, 14}, phone.tile());
		Thread.sleep(500);
		assertEquals(11, map[14][40]);
		assertEquals(1, phone.intField("lives"));
		assertEquals(1, phone.gameplayState());
	}

	@Test
	public void flyingFishLeapsWithSplashesAndCostsALife() throws Exception {
		phone = Phone.play(2);
		Object fish = object(3);
		// Map y is negative, so lowest starts at 0 and highest at -20000 so that the first
		// readings replace them.
		int lowest = 0, highest = -20000;
		boolean hidden = false;
		boolean splashed = false;
		// The splash effect is named "sprayPS" followed by the fish's name.
		String splash = "sprayPS" + Phone.call(fish, "getName");
		// Samples for 40 × 50 ms = 2 s.
		for (int i = 0; i < 40; i++) {
			lowest = Math.min(lowest, number(fish, "getY"));
			highest = Math.max(highest, number(fish, "getY"));
			hidden |= !shown(fish);
			splashed |= effects().containsKey(splash);
			Thread.sleep(50);
		}
		// out of the water along its direction (1: down the map) and back
		assertTrue(highest - lowest > 128);
		assertTrue(hidden);
		assertTrue(splashed);
		phone.putDog(41, 14, 3);
		phone.hold(Phone.LEFT, 560);
		assertEquals(39, phone.tile()[0]);
		waitForLives(1);
	}

	@Test
	public void stonesRollFromTheirAreasStopAndGoBackWhenTheDogDiesThere() throws Exception {
		phone = Phone.play(3);
		Object first = object(23), second = object(20), third = object(38);
		// A stone has no state until its area is reached.
		assertNull(Phone.call(first, "getCurrentState"));
		// the first stone starts behind the dog and keeps rolling while the dog lives in its zone
		phone.putDog(13, 143, 2);
		walkToRow(Phone.DOWN, 141);
		Thread.sleep(400);
		assertNotNull(Phone.call(first, "getCurrentState"));
		assertTrue(number(first, "getY") > -18793 + 100);
		assertEquals(1, phone.gameplayState());
		// the next area stops it and starts the second one
		phone.putDog(28, 103, 2);
		walkToRow(Phone.DOWN, 101);
		assertEquals(Boolean.FALSE, Phone.call(first, "isAlive"));
		int y = number(first, "getY");
		Thread.sleep(300);
		assertEquals(y, number(first, "getY"));
		assertTrue(number(second, "getY") > -13714);
		// the third area stops the second and starts the third, which runs the dog over
		phone.putDog(11, 59, 2);
		walkToRow(Phone.DOWN, 57);
		assertEquals(Boolean.FALSE, Phone.call(second, "isAlive"));
		waitForLives(1);
		assertEquals(1492, number(third, "getX"));
		assertEquals(-8052, number(third, "getY"));
		assertNull(Phone.call(third, "getCurrentState"));
		// back at its area, the dog sets it off again
		phone.putDog(11, 59, 2);
		walkToRow(Phone.DOWN, 57);
		Thread.sleep(300);
		assertTrue(number(third, "getY") > -8052);
	}

	@Test
	public void wallRaisedByAnAreaStopsTheDog() throws Exception {
		phone = Phone.play(3);
		phone.putDog(13, 109, 2);
		// before the area the way back is open
		walkToRow(Phone.UP, 110);
		walkToRow(Phone.DOWN, 107);
		phone.hold(Phone.UP, 600);
		assertEquals(107, phone.tile()[1]);
	}

	@Test
	public void objectsOfFrameTypesFiveAndOneStandStillAndAreMet() throws Exception {
		phone = Phone.play(1);
		// frame type 5 at (8,18): stands facing left and costs a life when walked into
		Object standing = object(2);
		assertEquals("ActorStateBehavior", Phone.call(standing, "getCurrentState").getClass().getSimpleName());
		int x = number(standing, "getX"), y = number(standing, "getY");
		phone.putDog(8, 16, 1);
		phone.hold(Phone.UP, 600);
		waitForLives(1);
		assertEquals(x, number(standing, "getX"));
		assertEquals(y, number(standing, "getY"));
		assertEquals(Byte.valueOf((byte) 3), Phone.call(standing, "getAnimation"));
		// frame type 1 at (12,30), one that can be hit: stands until the attack knocks it away
		Object knockable = object(1);
		assertEquals("EmptyScreen", Phone.call(knockable, "getCurrentState").getClass().getSimpleName());
		y = number(knockable, "getY");
		Thread.sleep(800);
		assertEquals(y, number(knockable, "getY"));
		phone.putDog(12, 28, 1);
		phone.hold(Phone.FIRE, 700);
		Thread.sleep(300);
		// Knocked at least two tiles (2 × 128) away.
		assertTrue(number(knockable, "getY") < y - 256);
		// Lives are still 1 from the earlier hit, so knocking it away costs no life.
		assertEquals(1, phone.intField("lives"));
	}
}
