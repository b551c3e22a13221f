package com.game.ice3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Level 5: the boss dialogue, the boss fight and the ending, played with the phone's keys. */
public class BossTest {
	/**
	 * Arena centre in world units; the boss's offsets and targets are relative to it. A sum
	 * shifted by 7 gives a tile: 2250 >> 7 = 17 and 16590 >> 7 = 129.
	 */
	private static final int BASE_X = 2250, BASE_Y = 16590;

	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	private Object boss() throws Exception {
		return Phone.get(phone.game, "bossController");
	}

	private int bossInt(String field) throws Exception {
		return ((Number) Phone.get(boss(), field)).intValue();
	}

	private int state() throws Exception {
		return bossInt("state");
	}

	private int phase() throws Exception {
		return ((Number) Phone.call(boss(), "getPhase")).intValue();
	}

	private String text(int id) throws Exception {
		return (String) Phone.call(phone.type("com.game.ice3d.doggame.GameText"), "getText", Byte.valueOf((byte) id));
	}

	/**
	 * Polls every 10 ms. A condition already true returns at once; one still false after millis
	 * fails the test.
	 */
	private void until(String what, int millis, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!done.call().booleanValue()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain for " + what);
			}
			Thread.sleep(10);
		}
	}

	/** Presses or lets go of a key, as the phone does. */
	private void key(int key, boolean down) throws Exception {
		// Goes through the emulator's display, so the game gets the same press and release events
		// a handset sends. A key stays down across waits until it is released.
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		if (down) {
			display.keyPressed(key);
		} else {
			display.keyReleased(key);
		}
	}

	/** Walks up the corridor, over one of the level's 16 items, into the area before the arena. */
	private void walkToTheArena() throws Exception {
		// This walk passes over one item, which is why the ending test expects one coin.
		phone.putDog(17, 117, 1);
		key(Phone.UP, true);
		phone.waitFor("TutorialScreen");
		key(Phone.UP, false);
	}

	/** Walks into the area before the arena and reads the boss dialogue through. */
	private void bossDialogue() throws Exception {
		walkToTheArena();
		// The dialogue has eight stages; RIGHT_SOFT and FIRE alternate, as in the dialogue test.
		for (int i = 0; i < 8; i++) {
			phone.press(i % 2 == 0 ? Phone.RIGHT_SOFT : Phone.FIRE);
		}
		phone.waitFor("DogStateHandler");
	}

	/**
	 * Waits for the boss to leap (with one phase left, to jump along the sides), stands two tiles before
	 * where it comes down, charges the attack and lets go once the boss lies there; with no phase left, the
	 * attack takes none.
	 */
	private void hitWhenItLies() throws Exception {
		final int before = phase();
		// && binds tighter than ||, so state 3 counts only with one phase left.
		until("a leap", 30000, () -> state() == 2 || state() == 3 && before == 1);
		// + binds tighter than >>, so this is (BASE_X + targetX) >> 7. Targets of -510, 0 and 510
		// give columns 13, 17 and 21, and rows 125, 129 and 133.
		int column = BASE_X + bossInt("targetX") >> 7;
		int row = BASE_Y + bossInt("targetY") >> 7;
		// Rows 129 and 133 count as below, and the dog stands two rows short facing direction 1.
		// At row 125 it stands two rows past, facing 2, so either way it faces the landing spot.
		boolean below = row > 126;
		phone.putDog(column, below ? row - 2 : row + 2, below ? 1 : 2);
		long charging = System.currentTimeMillis();
		key(Phone.FIRE, true);
		until("the boss lying", 5000, () -> state() == 6);
		// Tops the hold up to 560 ms from the press. If the boss lies after 200 ms, this sleeps
		// 360 more; a longer wait sleeps 0.
		Thread.sleep(Math.max(0, 560 - (System.currentTimeMillis() - charging)));
		key(Phone.FIRE, false);
		// With no phase left, the expected phase stays 0.
		until("the hit", 2000, () -> phase() == Math.max(before - 1, 0));
	}

	@Test
	public void theBossDialogueOpensBeforeTheArenaThenTheBarPointsToTheBoss() throws Exception {
		phone = Phone.play(5);
		walkToTheArena();
		assertEquals(Boolean.TRUE, Phone.call(phone.game, "isPaused"));
		Object dialogue = Phone.get(phone.game, "bossIntroState");
		for (int stage = 0; stage < 8; stage++) {
			assertEquals(stage, Phone.call(dialogue, "getStage"));
			Vector page = (Vector) Phone.get(Phone.call(dialogue, "getPanel"), "lines");
			assertEquals(text(27 + stage), page.elementAt(0));
			phone.press(stage % 2 == 0 ? Phone.RIGHT_SOFT : Phone.FIRE);
		}
		phone.waitFor("DogStateHandler");
		assertEquals(Boolean.FALSE, Phone.call(phone.game, "isPaused"));
		assertEquals(Boolean.TRUE, Phone.get(phone.game, "bossBarVisible"));
		assertEquals(3, phase());
		// from the left of the arena, the boss off to the right: the pointer at the screen's right edge
		phone.putDog(13, 127, 1);
		until("the boss lying off to the right", 20000, () -> state() == 6 && bossInt("offsetX") >= 0);
		int width = ((Integer) phone.staticField("com.game.ice3d.core.GameCanvas", "width")).intValue();
		int height = ((Integer) phone.staticField("com.game.ice3d.core.GameCanvas", "height")).intValue();
		assertEquals(width - 16, Phone.call(boss(), "getScreenX"));
		int y = ((Integer) Phone.call(boss(), "getScreenY")).intValue();
		assertTrue(y >= 0 && y <= height - 16);
	}

	@Test
	public void theBossAmbushesChasesAndLeapsAndItsTouchCostsTheDogALife() throws Exception {
		phone = Phone.play(5);
		bossDialogue();
		// first it leaps between the middle of the arena and its four sides
		phone.putDog(14, 126, 1);
		until("a leap", 20000, () -> state() == 4);
		int x = bossInt("targetX"), y = bossInt("targetY");
		// One offset is zero and the other is 0 or ±510: the middle or one of the four sides.
		assertTrue(x * y == 0 && (Math.abs(x + y) == 510 || x + y == 0));
		until("the landing", 5000, () -> state() == 6);
		assertEquals(BASE_X + x, Phone.call(Phone.get(boss(), "boss"), "getX"));
		// World y runs negative, so the boss's y is the negated sum.
		assertEquals(-BASE_Y - y, Phone.call(Phone.get(boss(), "boss"), "getY"));
		// with two phases left, from the middle the post marker runs to the dog and the boss leaps at it
		until("the boss lying in the middle", 20000, () -> state() == 6 && bossInt("offsetX") == 0 && bossInt("offsetY") == 0);
		// Forced to two phases left so that the post-marker branch runs.
		Phone.call(boss(), "setPhase", Integer.valueOf(2));
		final Object post = Phone.get(boss(), "follower");
		// Captured before the wait; the post must reach this exact x.
		int dogX = ((Integer) Phone.call(phone.dog(), "getX")).intValue();
		int dogY = ((Integer) Phone.call(phone.dog(), "getY")).intValue();
		until("the post on the dog", 20000, () -> ((Integer) Phone.call(post, "getX")).intValue() == dogX
				&& ((Boolean) Phone.call(post, "isVisible")).booleanValue());
		until("the leap at the dog", 5000, () -> state() == 2);
		assertEquals(dogX - BASE_X, bossInt("targetX"));
		assertEquals(-dogY - BASE_Y, bossInt("targetY"));
		// it lands on the dog: a life is lost and the dog starts again at the start
		phone.waitUntil("lives", Integer.valueOf(1));
		until("the respawn", 5000, () -> phone.gameplayState() == 1 && !((Boolean) Phone.call(phone.game, "isPaused")).booleanValue());
		// A row under 5 is near the level start.
		assertTrue(phone.tile()[1] < 5);
		assertTrue(((Number) phone.staticField("com.game.ice3d.doggame.TileInteractor", "blinkCount")).intValue() > 0);
		// with no life left, the boss's touch ends the game
		Phone.set(phone.game, "lives", Integer.valueOf(0));
		// A second's pause before the next touch, as GameplayTest waits for the blinking to end.
		Thread.sleep(1000);
		phone.putDog(14, 126, 1);
		until("Game Over", 30000, () -> "ResultHandler".equals(phone.scene()));
	}

	@Test
	public void anAttackTakesAPhaseOnlyWhileTheBossLiesAndAfterTheThirdTheFightEnds() throws Exception {
		phone = Phone.play(5);
		bossDialogue();
		// charged halfway between the boss lying at a side and the middle, the attack meets it in its leap: nothing
		until("the boss lying at a side", 30000, () -> state() == 6 && Math.abs(bossInt("offsetX") + bossInt("offsetY")) == 510);
		int x = bossInt("offsetX"), y = bossInt("offsetY");
		// Halfway to a side. For x = -510 the dog stands at column (2250 - 255) >> 7 = 15, row
		// 129, facing direction 3, toward the boss.
		phone.putDog(BASE_X + x / 2 >> 7, BASE_Y + y / 2 >> 7, x < 0 ? 3 : x > 0 ? 4 : y > 0 ? 1 : 2);
		key(Phone.FIRE, true);
		until("the leap back", 5000, () -> state() == 2);
		key(Phone.FIRE, false);
		Thread.sleep(1000);
		assertEquals(3, phase());
		// each attack on the lying boss takes one phase, one segment of the bar
		for (int left = 2; left >= 0; left--) {
			hitWhenItLies();
			assertEquals(left, phase());
		}
		// one more attack on the lying boss takes nothing, and the ending follows as the boss rises
		hitWhenItLies();
		phone.waitFor("Level5CompleteScreen");
		assertEquals(0, phase());
		assertEquals(Boolean.FALSE, Phone.get(phone.game, "bossBarVisible"));
	}

	@Test
	public void theEndingScrollsThenAKeySavesLevelFiveAndGoesBackToTheCover() throws Exception {
		phone = Phone.play(5);
		bossDialogue();
		assertEquals(1, phone.intField("coins"));
		// With one phase left, hitWhenItLies also accepts state 3 as the leap.
		Phone.call(boss(), "setPhase", Integer.valueOf(1));
		hitWhenItLies();
		phone.waitFor("Level5CompleteScreen");
		Object ending = phone.staticField("com.game.ice3d.doggame.DogGame", "level5CompleteState");
		// no key is taken while the text scrolls
		phone.press(Phone.FIRE);
		assertEquals("Level5CompleteScreen", phone.scene());
		assertFalse(((Boolean) Phone.call(ending, "isActive")).booleanValue());
		// near its end (it scrolls for about a minute), the text passes and a key is taken
		Object view = Phone.get(Phone.call(ending, "getPanel"), "view");
		Object font = phone.staticField("com.game.ice3d.doggame.DogGame", "textTable");
		int line = ((Number) Phone.call(font, "getHeight")).intValue() + ((Number) Phone.get(font, "lineGap")).intValue();
		// Pushes the view 100 past its last line: with 14-pixel lines and 40 lines, the offset is
		// 660.
		Phone.set(view, "scrollOffset", Integer.valueOf(line * ((Object[]) Phone.get(view, "lines")).length + 100));
		until("the end of the text", 10000, () -> (Boolean) Phone.call(ending, "isActive"));
		phone.press(Phone.FIRE);
		phone.waitFor("MainMenu2");
		Object util = phone.type("com.game.ice3d.core.GameUtil");
		assertEquals("5", Phone.call(util, "loadValue", "doggame", "pass_level"));
		int items = ((Number) Phone.get(Phone.get(phone.game, "gameplayState"), "itemCount")).intValue();
		// 100 over the item count in integer division: 16 items give 6.
		assertEquals(String.valueOf(100 / items), Phone.call(util, "loadValue", "doggame", "mark_level_5"));
	}
}
