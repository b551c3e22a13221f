/*
 * Drives the game's menu screens through Phone, which runs the game headless, presses keys and
 * reads private game fields and methods by reflection. Most tests start on the cover menu via
 * toCover, which answers the sound prompt with the right soft key. Each test then presses keys,
 * waits for a scene by class name and checks selections, settings or saved progress. The @After
 * step destroys the app, so the next start(true) deletes the record store and begins with nothing
 * saved.
 */
package com.game.ice3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;

/** The menu screens, started and pressed as the phone does. */
public class MenuScreensTest {
	/**
	 * Every test assigns this before anything else, and some replace it after stopping the first
	 * run, because stop() only ends the run held here.
	 */
	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	private int selection() throws Exception {
		// Reads the cover menu's highlighted index through two reflective reads; the Integer cast
		// requires that field to be an int.
		return ((Integer) Phone.get(Phone.get(phone.game, "coverState"), "selection")).intValue();
	}

	@Test
	public void startShowsTheLogoThenTheSoundPrompt() throws Exception {
		phone = Phone.start(true);
		assertEquals(Boolean.TRUE, Phone.get(phone.game, "splashing"));
		// waitUntil returns silently on its 15 s timeout, so the scene assertion below is what
		// fails if the logo never ends.
		phone.waitUntil("splashing", Boolean.FALSE);
		assertEquals("MusicHandler", phone.scene());
	}

	@Test
	public void soundPromptLeadsToTheCoverEitherWay() throws Exception {
		phone = Phone.toCover();
		// toCover answers the prompt with the right soft key, which leaves music off; this run
		// then takes the left soft key to check the other answer.
		assertEquals(Boolean.FALSE, phone.staticField("com.game.ice3d.core.MidiPlayer", "musicOn"));
		phone.stop();
		phone = Phone.start(true);
		phone.waitUntil("splashing", Boolean.FALSE);
		phone.press(Phone.LEFT_SOFT);
		phone.waitFor("MainMenu2");
		// the left soft key is not carried into the cover menu
		Thread.sleep(300);
		assertEquals("MainMenu2", phone.scene());
		assertNotNull(phone.staticField("com.game.ice3d.doggame.DogGame", "musicPlayer"));
	}

	@Test
	public void coverMenuWrapsAndSkipsGetMoreGamesWithoutAUrl() throws Exception {
		phone = Phone.toCover();
		phone.press(Phone.UP);
		// From 0, UP wraps to 5, then goes to 4, then skips 3 to 2, because no descriptor URL is
		// given; RIGHT then moves 2 to 4, and two DOWNs go 4, 5, then wrap to 0.
		assertEquals(5, selection());
		phone.press(Phone.UP);
		assertEquals(4, selection());
		phone.press(Phone.UP);
		assertEquals(2, selection());
		phone.press(Phone.RIGHT);
		assertEquals(4, selection());
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		assertEquals(0, selection());
	}

	@Test
	public void coverMenuOffersGetMoreGamesWhenTheDescriptorGivesAUrl() throws Exception {
		File jad = File.createTempFile("doggame", ".jad");
		FileWriter out = new FileWriter(jad);
		// The descriptor is passed through --propertiesjad and supplies the URL property that
		// makes the cover show index 3.
		out.write("MIDlet-1: Dog, , com.game.ice3d.doggame.DogMIDlet\nURL_ECAP_GMG: http://localhost/games\n");
		out.close();
		phone = Phone.start(true, jad.getPath());
		phone.waitUntil("splashing", Boolean.FALSE);
		phone.press(Phone.RIGHT_SOFT);
		phone.waitFor("MainMenu2");
		assertEquals("http://localhost/games", phone.staticField("com.game.ice3d.doggame.DogMIDlet", "url"));
		for (int i = 0; i < 3; i++) {
			phone.press(Phone.DOWN);
		}
		// With the URL present, three DOWNs from 0 land on 3 instead of skipping it.
		assertEquals(3, selection());
		phone.press(Phone.FIRE);
		assertEquals("MainMenu2", phone.scene());
	}

	@Test
	public void settingsToggleSoundsAndReturnToTheCover() throws Exception {
		phone = Phone.toCover();
		// DOWN then FIRE opens index 1, the settings, which is entered through a SlideTransition
		// scene.
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.waitFor("SlideTransition");
		Object settings = Phone.get(phone.game, "optionsState");
		Object before = Phone.get(settings, "musicOn");
		phone.press(Phone.RIGHT);
		// The one-second sleeps give the toggle time to land before musicOn is read from the
		// settings state.
		Thread.sleep(1000);
		assertEquals(Boolean.valueOf(!((Boolean) before).booleanValue()), Phone.get(settings, "musicOn"));
		phone.press(Phone.LEFT);
		Thread.sleep(1000);
		assertEquals(before, Phone.get(settings, "musicOn"));
		phone.press(Phone.FIRE);
		phone.waitFor("MainMenu2");
		// Leaving settings copies the kept choice into the static MidiPlayer flag.
		assertEquals(before, phone.staticField("com.game.ice3d.core.MidiPlayer", "musicOn"));
	}

	@Test
	public void helpAndAboutPageAndGoBack() throws Exception {
		phone = Phone.toCover();
		String[] screens = {"MenuController", "HelpPage"};
		String[] views = {"screen", "menu"};
		// These are parallel arrays: s = 0 opens item 2 and checks helpState.screen inside
		// MenuController; s = 1 opens item 4 and checks aboutState.menu inside HelpPage.
		int[] items = {2, 4};
		for (int s = 0; s < 2; s++) {
			// This loop ends only because DOWN wraps around the cover menu.
			while (selection() != items[s]) {
				phone.press(Phone.DOWN);
			}
			phone.press(Phone.FIRE);
			phone.waitFor(screens[s]);
			Thread.sleep(300);
			Object view = Phone.get(Phone.get(phone.game, s == 0 ? "helpState" : "aboutState"), views[s]);
			int pages = ((Integer) Phone.get(view, "pageCount")).intValue();
			phone.press(Phone.DOWN);
			// DOWN turns to page 1 only when there is a second page; a single page stays at 0.
			assertEquals(pages > 1 ? 1 : 0, Phone.get(view, "pageIndex"));
			phone.press(Phone.UP);
			assertEquals(0, Phone.get(view, "pageIndex"));
			phone.press(Phone.RIGHT_SOFT);
			phone.waitFor("MainMenu2");
		}
	}

	@Test
	public void quitAsksAndNoReturnsYesEnds() throws Exception {
		phone = Phone.toCover();
		phone.press(Phone.RIGHT_SOFT);
		phone.waitFor("ScreenCommandHandler");
		phone.press(Phone.RIGHT_SOFT);
		phone.waitFor("MainMenu2");
		// From 0, UP wraps to 5, the quit item, so FIRE asks again; this time the left soft key
		// answers yes and ends the MIDlet.
		phone.press(Phone.UP);
		phone.press(Phone.FIRE);
		phone.waitFor("ScreenCommandHandler");
		phone.press(Phone.LEFT_SOFT);
		assertEquals(Boolean.FALSE, Phone.call(phone.game, "isRunning"));
		assertEquals(Boolean.FALSE, Phone.call(phone.game, "isVisible"));
	}

	@Test
	public void levelSelectMovesOverUnlockedLevelsOnly() throws Exception {
		phone = Phone.toCover();
		phone.press(Phone.FIRE);
		phone.waitFor("LevelSelect");
		Object select = Phone.get(phone.game, "levelSelectState");
		phone.press(Phone.DOWN);
		// With only one level unlocked, DOWN stays on 0.
		assertEquals(0, selected(select));
		Phone.call(select, "setLevelCount", Integer.valueOf(3));
		for (int i = 0; i < 4; i++) {
			phone.press(Phone.DOWN);
		}
		// Four DOWNs over three unlocked levels stop at 2 instead of wrapping.
		assertEquals(2, selected(select));
		phone.press(Phone.UP);
		assertEquals(1, selected(select));
		phone.press(Phone.RIGHT_SOFT);
		phone.waitFor("MainMenu2");
		assertEquals(Byte.valueOf((byte) 0), phone.staticField("com.game.ice3d.core.GameCanvas", "state"));
	}

	private static int selected(Object select) throws Exception {
		// The field is read as Number so any integral type passes.
		return ((Number) Phone.get(select, "selected")).intValue();
	}

	private void type(int[] keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			phone.press(keys[i]);
		}
	}

	@Test
	public void levelSelectCodesOpenAllLevelsKeepLivesAndResetProgress() throws Exception {
		phone = Phone.toCover();
		phone.press(Phone.FIRE);
		phone.waitFor("LevelSelect");
		Object select = Phone.get(phone.game, "levelSelectState");
		// The first code unlocks every level, giving a count of 5.
		type(new int[] {Phone.UP, Phone.UP, Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.LEFT, Phone.RIGHT});
		Thread.sleep(200);
		assertEquals(5, Phone.call(select, "getLevelCount"));
		// codeIndex is reset so that the next sequence is matched from its first key.
		Phone.set(select, "codeIndex", Integer.valueOf(0));
		type(new int[] {Phone.LEFT, Phone.LEFT, Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.UP, Phone.DOWN, Phone.DOWN});
		Thread.sleep(200);
		Object dog = phone.staticField("com.game.ice3d.doggame.DogGame", "playerNode");
		assertEquals(Byte.valueOf((byte) 5), Phone.call(dog, "getAttribute"));
		// Progress is saved as level 4 so the reset code has something to undo, bringing it back
		// to "1".
		Phone.call(phone.type("com.game.ice3d.core.GameUtil"), "saveValue", "doggame", "pass_level", "4");
		Phone.set(select, "codeIndex", Integer.valueOf(0));
		type(new int[] {Phone.DOWN, Phone.DOWN, Phone.UP, Phone.UP, Phone.RIGHT, Phone.RIGHT, Phone.LEFT, Phone.LEFT});
		Thread.sleep(200);
		assertEquals("1", Phone.call(phone.type("com.game.ice3d.core.GameUtil"), "loadValue", "doggame", "pass_level"));
	}

	@Test
	public void savedProgressIsReadAtStart() throws Exception {
		phone = Phone.start(true);
		Object util = phone.type("com.game.ice3d.core.GameUtil");
		Phone.call(util, "saveValue", "doggame", "pass_level", "3");
		Phone.call(util, "saveValue", "doggame", "mark_level_1", "90");
		phone.stop();
		// start(false) keeps the record store, so the saved pass level and the level 1 mark are
		// read back at start.
		phone = Phone.start(false);
		Object select = Phone.get(phone.game, "levelSelectState");
		assertEquals(3, Phone.call(select, "getLevelCount"));
		assertEquals(90, ((int[]) Phone.get(phone.game, "markScores"))[0]);
		// nothing saved: one level
		phone.stop();
		phone = Phone.start(true);
		assertEquals(1, Phone.call(Phone.get(phone.game, "levelSelectState"), "getLevelCount"));
	}

	@Test
	public void withSoundsOffNoTrackStarts() throws Exception {
		phone = Phone.toCover();
		phone.press(Phone.FIRE);
		phone.waitFor("LevelSelect");
		Object player = phone.staticField("com.game.ice3d.doggame.DogGame", "musicPlayer");
		assertNotNull("level select asks for title.mid", player);
		Object mmapi = Phone.get(player, "player");
		// MMAPI Player state 400 is STARTED, so the check passes if there is no player or if it is
		// not playing.
		assertTrue(mmapi == null || ((Integer) Phone.call(mmapi, "getState")).intValue() != 400);
		assertFalse(((Boolean) phone.staticField("com.game.ice3d.core.MidiPlayer", "musicOn")).booleanValue());
	}
}
