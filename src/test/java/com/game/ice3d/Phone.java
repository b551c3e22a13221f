package com.game.ice3d;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator without a window, as the README starts it, and
 * presses the phone's keys. The game's classes live in the emulator's class
 * loader, so they are reached by name.
 */
public final class Phone {
	/**
	 * Negative raw key codes handed to keyPressed, not Canvas game-action values.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public Object midlet;
	public Object game;

	/** Starts the game; with fresh = true, no progress is saved before; a JAD file may give properties. */
	public static Phone start(boolean fresh, String... jad) throws Exception {
		if (fresh) {
			// With "--rms file" the game's record store is kept in this file, so deleting it
			// clears saved progress before start.
			new File(System.getProperty("user.home"), ".microemulator/suite-null/doggame.rs").delete();
		}
		String[] args = {"--rms", "file", "com.game.ice3d.doggame.DogMIDlet", "--propertiesjad", null};
		// --propertiesjad needs a value, so without a JAD both it and the null are dropped.
		if (jad.length == 0) {
			args = new String[] {args[0], args[1], args[2]};
		} else {
			args[4] = jad[0];
		}
		Headless.main(args);
		Phone phone = new Phone();
		// The MIDlet must already be current when Headless.main returns, because its game field is
		// read next.
		phone.midlet = MIDletBridge.getCurrentMIDlet();
		phone.game = get(phone.midlet, "game");
		return phone;
	}

	/** Starts the game and answers the sound prompt: on the cover menu. */
	public static Phone toCover() throws Exception {
		Phone phone = start(true);
		phone.waitFor("MusicHandler");
		phone.waitUntil("splashing", Boolean.FALSE);
		phone.press(RIGHT_SOFT);
		phone.waitFor("MainMenu2");
		return phone;
	}

	/** Starts the game and plays the level from level select, past its story. */
	public static Phone play(int level) throws Exception {
		Phone phone = toCover();
		phone.press(FIRE);
		phone.waitFor("LevelSelect");
		Object select = get(phone.game, "levelSelectState");
		// Unlocks exactly `level` levels and selects the last one: play(3) selects index 2.
		call(select, "setLevelCount", Integer.valueOf(level));
		set(select, "selected", Integer.valueOf(level - 1));
		phone.press(FIRE);
		phone.waitFor("StoryScreen");
		Thread.sleep(1000);
		phone.press(FIRE);
		phone.waitFor("DogStateHandler");
		return phone;
	}

	public Object dog() throws Exception {
		return staticField("com.game.ice3d.doggame.DogGame", "playerNode");
	}

	/** The dog's map tile: {column, row}. */
	public int[] tile() throws Exception {
		int x = ((Integer) call(dog(), "getX")).intValue();
		int y = ((Integer) call(dog(), "getY")).intValue();
		// Tiles are 128 units. For y = -(20 * 128 + 64) = -2624, -y >> 7 gives row 20. Unary minus
		// applies before the shift.
		return new int[] {x >> 7, -y >> 7};
	}

	/** Puts the dog in the middle of a map tile, facing the direction. */
	public void putDog(int column, int row, int direction) throws Exception {
		// For column 9, row 6 this gives x = 1216 and y = -832.
		call(dog(), "setXY", Integer.valueOf(column * 128 + 64), Integer.valueOf(-(row * 128 + 64)));
		call(dog(), "setDirection", Byte.valueOf((byte) direction));
		Thread.sleep(200);
	}

	public int gameplayState() throws Exception {
		return ((Number) call(get(game, "gameplayState"), "getState")).intValue();
	}

	public int intField(String field) throws Exception {
		return ((Number) get(game, field)).intValue();
	}

	public void stop() throws Exception {
		MIDletBridge.getMIDletAccess().destroyApp(true);
		Thread.sleep(200);
	}

	public void press(int key) throws Exception {
		hold(key, 200);
	}

	public void hold(int key, int millis) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		Thread.sleep(millis);
		display.keyReleased(key);
		// Also waits after the release, so presses in a row arrive as separate presses.
		Thread.sleep(200);
	}

	/** The class name of the game's current scene. */
	public String scene() throws Exception {
		Object scene = call(game, "getCurrentScene");
		return scene == null ? null : scene.getClass().getSimpleName();
	}

	public void waitFor(String scene) throws Exception {
		// Waits at most 300 × 50 ms = 15 s, then fails.
		for (int i = 0; i < 300 && !scene.equals(scene()); i++) {
			Thread.sleep(50);
		}
		if (!scene.equals(scene())) {
			throw new AssertionError("expected scene " + scene + " but was " + scene());
		}
	}

	/** Waits until a field of the game holds the value, or 15 s. */
	public void waitUntil(String field, Object value) throws Exception {
		// Unlike waitFor, this never fails on timeout, so callers must assert the result
		// themselves. The value must not be null.
		for (int i = 0; i < 300 && !value.equals(get(game, field)); i++) {
			Thread.sleep(50);
		}
	}

	public Object staticField(String className, String field) throws Exception {
		Field f = type(className).getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	public void setStatic(String className, String field, Object value) throws Exception {
		Field f = type(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	public Class type(String className) throws Exception {
		return midlet.getClass().getClassLoader().loadClass(className);
	}

	public static Object get(Object target, String field) throws Exception {
		return field(target.getClass(), field).get(target);
	}

	public static void set(Object target, String field, Object value) throws Exception {
		field(target.getClass(), field).set(target, value);
	}

	private static Field field(Class type, String name) throws Exception {
		// Walks up the superclasses so inherited fields are found. A field redeclared in a
		// subclass wins.
		for (Class c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Calls a method by name; arguments of int, byte, boolean or object. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		for (Class c = type; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// Takes the first method with the name and argument count. getDeclaredMethods
				// returns them in no fixed order, so overloads with equal counts are not told
				// apart.
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					// When the target is a Class, the method is called as static.
					return m.invoke(target instanceof Class ? null : target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
