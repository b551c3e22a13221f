package com.game.ice3d.doggame;

import com.game.ice3d.core.GameUtil;
import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.MidiPlayer;

/**
 * Drives the level map screen: arrow presses move the selection through the unlocked levels and
 * set the cursor slide and mark animation on the game, and the back key returns to the cover
 * screen. Every handled key is also recorded in an eight-slot ring, and at the start of each
 * prepare the ring is compared with three fixed key sequences that unlock all five levels, set a
 * player attribute, or reset the saved level progress. The static coordinate tables hold one entry
 * per level (four for the links between levels) and are shared by every instance.
 */
public final class LevelSelect implements Lifecycle {
	public static int[] levelX = new int[]{28, 42, 25, 44, 19};
	public static int[] levelY = new int[]{36, 76, 120, 171, 227};
	public static int[] levelImageX = new int[]{105, 132, 105, 137, 102};
	public static int[] levelImageY = new int[]{12, 65, 105, 153, 214};
	public static int[] linkX = new int[]{143, 143, 152, 151};
	public static int[] linkY = new int[]{58, 100, 147, 201};
	/**
	 * Mark frame per level, copied into the game when the selection changes.
	 */
	public static int[] markFrames = new int[5];
	public static int[][] levelMarkX = new int[][]{{185, 188, 190}, {208, 208, 208}, {187, 185, 183}, {214, 216, 218}, {179, 180, 181}};
	public static int[][] levelMarkY = new int[][]{{18, 26, 34}, {73, 82, 91}, {123, 132, 141}, {160, 169, 179}, {224, 234, 244}};
	
	public int selected = 0;
	/**
	 * Starts at 1, so only the first level is selectable until setLevelCount or the unlock
	 * sequence raises it.
	 */
	private int levelCount = 1;
	public boolean cheatDone = false;
	public DogGame game = null;
	/**
	 * Ring of the last eight recorded key values; codeIndex wraps from 8 to 0, so a sequence only
	 * matches when it fills slots 0 to 7 in order.
	 */
	int[] codeBuffer = new int[8];
	int codeIndex = 0;
	public boolean active = false;
	
	public final void reset() {
		if (DogGame.musicPlayer == null) {
			DogGame.musicPlayer = new MidiPlayer("/res/music/title.mid");
			DogGame.musicPlayer.play();
		}
		com.game.ice3d.core.GameCanvas.state = 3;
	}

	/**
	 * Nulls the shared static tables, which affects every instance of this class.
	 */
	public final void finish() {
		levelX = null;
		levelY = null;
		levelImageX = null;
		levelImageY = null;
		linkX = null;
		linkY = null;
		markFrames = null;
		levelMarkX = null;
		levelMarkY = null;
	}

	public LevelSelect(DogGame game) {
		this.game = game;
	}
	
	public final void prepare(Object data) {
		// The ring is checked before this call's key is recorded, so a completed sequence takes
		// effect on the following call; each match zeroes the ring.
		if (codeBuffer[0] == 1 && codeBuffer[1] == 1 && codeBuffer[2] == 6 && codeBuffer[3] == 6 && codeBuffer[4] == 2 && codeBuffer[5] == 5 && codeBuffer[6] == 2 && codeBuffer[7] == 5) {
			levelCount = 5;
			for (int i = 0; i < 8; i++) {
				codeBuffer[i] = 0;
			}
		}

		if (codeBuffer[0] == 2 && codeBuffer[1] == 2 && codeBuffer[2] == 5 && codeBuffer[3] == 5 && codeBuffer[4] == 1 && codeBuffer[5] == 1 && codeBuffer[6] == 6 && codeBuffer[7] == 6) {
			DogGame.playerNode.setAttribute((byte) 5);
			for (int i = 0; i < 8; i++) {
				codeBuffer[i] = 0;
			}
		}

		if (codeBuffer[0] == 6 && codeBuffer[1] == 6 && codeBuffer[2] == 1 && codeBuffer[3] == 1 && codeBuffer[4] == 5 && codeBuffer[5] == 5 && codeBuffer[6] == 2 && codeBuffer[7] == 2) {
			// Writes 0 to every level mark and 1 to pass_level in the "doggame" store.
			GameUtil.saveValue("doggame", "mark_level_1", "0");
			GameUtil.saveValue("doggame", "mark_level_2", "0");
			GameUtil.saveValue("doggame", "mark_level_3", "0");
			GameUtil.saveValue("doggame", "mark_level_4", "0");
			GameUtil.saveValue("doggame", "mark_level_5", "0");
			GameUtil.saveValue("doggame", "pass_level", "1");
			for (int i = 0; i < 8; i++) {
				codeBuffer[i] = 0;
			}
		}

		// Move selection to the previous level
		if (KeyBindings.isPressed(KeyBindings.keySlot1)) {
			codeBuffer[codeIndex++] = KeyBindings.keySlot1;
			codeIndex = codeIndex >= 8 ? 0 : codeIndex;
			if (selected > 0) {
				selected--;
				// The offset is the distance from the old to the new position, e.g. moving from
				// level 1 to level 0 gives 42-28 = 14 and 76-36 = 40.
				game.cursorOffsetX = levelX[selected + 1] - levelX[selected];
				game.cursorOffsetY = levelY[selected + 1] - levelY[selected];
			}
			
			// The mark animation restarts even when the selection is already at the first level
			// and did not move.
			game.markFrame = markFrames[selected];
			game.markFrameDelay = 10;
			game.markFlashTimer = 16;
			KeyBindings.releaseKey(KeyBindings.keySlot1);
		}
		
		if (KeyBindings.isPressed(KeyBindings.keySlot3)) {
			codeBuffer[codeIndex++] = KeyBindings.keySlot3;
			codeIndex = codeIndex >= 8 ? 0 : codeIndex;
			KeyBindings.releaseKey(KeyBindings.keySlot3);
		}
		
		if (KeyBindings.isPressed(KeyBindings.keySlot4)) {
			codeBuffer[codeIndex++] = KeyBindings.keySlot4;
			codeIndex = codeIndex >= 8 ? 0 : codeIndex;
			KeyBindings.releaseKey(KeyBindings.keySlot4);
		}
		
		// Move selection to the next unlocked level
		if (KeyBindings.isPressed(KeyBindings.keySlot2)) {
			codeBuffer[codeIndex++] = KeyBindings.keySlot2;
			codeIndex = codeIndex >= 8 ? 0 : codeIndex;
			// Stops at levelCount - 1; moving from level 0 to 1 gives offsets 28-42 = -14 and
			// 36-76 = -40.
			if (selected < levelCount - 1) {
				selected++;
				game.cursorOffsetX = levelX[selected - 1] - levelX[selected];
				game.cursorOffsetY = levelY[selected - 1] - levelY[selected];
			}
			
			game.markFrame = markFrames[selected];
			game.markFrameDelay = 10;
			game.markFlashTimer = 16;
			KeyBindings.releaseKey(KeyBindings.keySlot2);
		}

		if (!cheatDone) {
			// While cheatDone is false, these two keys are consumed without any effect.
			if (KeyBindings.isPressed(KeyBindings.keySlot7) || KeyBindings.isPressed(KeyBindings.keySlot5)) {
				KeyBindings.releaseKey(KeyBindings.keySlot7);
				KeyBindings.releaseKey(KeyBindings.keySlot5);
			}
		}
		
		// Sets GameCanvas.state to 0, whereas reset set it to 3.
		if (KeyBindings.isPressed(KeyBindings.keySlot6)) {
			game.coverState.reset();
			game.setScene(game.coverState);
			com.game.ice3d.core.GameCanvas.state = 0;
			KeyBindings.releaseKey(KeyBindings.keySlot6);
		}
	}

	public final int getLevelCount() {
		return levelCount;
	}

	public final void setLevelCount(int count) {
		levelCount = count;
	}
}
