/*
 * Runs the dog's play one frame at a time, but only while the gameplay state is 1. Each frame runs
 * the blink countdown, then the charge, jump and attack timers, then walking by the arrow slots.
 * After that it sets the height from the terrain and checks the tile under the dog and any moving
 * object it touches. Jumps and attacks move the dog through step in its facing direction. A death
 * resets the dog and sets gameplay state 9, which stops prepare until that state is 1 again.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.GameUtil;
import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.GameObject;
import com.game.ice3d.m3g.AnimatedModel;
import com.game.ice3d.m3g.ParticleEmitter;

/**
 * The dog's controller: the arrows walk, 5/FIRE pressed and released jumps,
 * held it charges and on release the dog attacks (GameText 8, 9 and 12).
 */
final class TileInteractor implements Lifecycle {
	/** frames of the harmless, blinking spell after a respawn */
	static int blinkCount = 0;
	/**
	 * Counted in prepare calls: a jump steps the dog 6 frames and an attack 5. A key held 6 frames
	 * charges an attack instead of a jump.
	 */
	static final int JUMP_FRAMES = 6;
	static final int CHARGE_FRAMES = 6;
	static final int ATTACK_FRAMES = 5;

	private DogGame game;
	private AnimatedModel dog;
	private int airborne = 0;
	private int charge = 0;
	private int attacking = 0;
	private int sinking = 0;

	TileInteractor(DogGame game, AnimatedModel dog) {
		this.game = game;
		this.dog = dog;
	}

	/** The dog comes to rest. */
	public final void reset() {
		airborne = 0;
		charge = 0;
		attacking = 0;
		sinking = 0;
		dog.selectSequence(1);
	}

	public final void finish() {
	}

	public final void prepare(Object obj) {
		if (game.gameplayState.getState() != 1) {
			return;
		}
		// Visibility toggles each frame and ends shown. From 3 the count goes to 2 (shown), 1
		// (hidden), then 0 (shown).
		if (blinkCount > 0) {
			blinkCount--;
			dog.rootGroup.setRenderingEnable(blinkCount % 2 == 0);
		}
		dog.advance();
		if (KeyBindings.isPressed(KeyBindings.keySlot7)) {
			charge++;
			if (charge == CHARGE_FRAMES) {
				dog.selectSequence(4);
			}
		} else if (charge > 0) {
			// On release, a full charge attacks even in mid-jump. A shorter press jumps only from
			// the ground and outside an attack.
			if (charge >= CHARGE_FRAMES) {
				attacking = ATTACK_FRAMES;
				dog.selectSequence(5);
				emit(game.attackParticles, "attackPS");
			} else if (airborne == 0 && attacking == 0) {
				airborne = JUMP_FRAMES;
				dog.selectSequence(3);
				emit(game.jumpParticles, "jumpPS");
			}
			charge = 0;
		}
		if (attacking > 0 || airborne > 0) {
			step(dog.getAnimation());
			// Short-circuit order: the attack timer counts down first. The jump timer counts down
			// in that frame only if the attack did not just end. Whichever reaches 0 restores
			// sequence 1.
			if (attacking > 0 && --attacking == 0 || airborne > 0 && --airborne == 0) {
				dog.selectSequence(1);
			}
		} else if (charge == 0) {
			byte direction = 0;
			if (KeyBindings.isPressed(KeyBindings.keySlot1)) {
				direction = 1;
			} else if (KeyBindings.isPressed(KeyBindings.keySlot2)) {
				direction = 2;
			} else if (KeyBindings.isPressed(KeyBindings.keySlot3)) {
				direction = 3;
			} else if (KeyBindings.isPressed(KeyBindings.keySlot4)) {
				direction = 4;
			}
			if (direction != 0) {
				if (dog.getSequenceIndex() != 0) {
					dog.selectSequence(0);
				}
				dog.setDirection(direction);
				step(direction);
			} else if (dog.getSequenceIndex() == 0) {
				dog.selectSequence(1);
			}
		}
		// Y is stored negated, so the terrain is sampled at -Y, and the dog is placed 64 units
		// above that height.
		dog.setZ(game.tileMap.sampleHeight(dog.getX(), -dog.getY(), dog.getAnimation()) + 64);
		checkTile();
		if (game.gameplayState.getState() == 1) {
			checkObjects();
		}
	}

	/** Moves the dog one step unless a wall stands ahead. */
	private void step(byte direction) {
		// The wall test comes before the move, so a blocked step leaves the dog in place. The step
		// length is the frame index, and a direction outside 1 to 4 moves nothing.
		if (game.actorLayer.hitsTile(dog, direction, 6)) {
			return;
		}
		int distance = dog.getFrameIndex();
		switch (direction) {
			case 1:
				dog.setY(dog.getY() - distance);
				break;
			case 2:
				dog.setY(dog.getY() + distance);
				break;
			case 3:
				dog.setX(dog.getX() - distance);
				break;
			case 4:
				dog.setX(dog.getX() + distance);
				break;
		}
	}

	/** Items, water, holes and the end tile under the dog. */
	private void checkTile() {
		// Tiles are 128 units square: x 1200 and y -600 give column 9 and row 4. Only the low six
		// bits of the map byte name the tile.
		int col = dog.getX() >> 7;
		int row = -dog.getY() >> 7;
		int tile = game.mapData[row][col] & 63;
		if (tile == 7) {
			game.coins++;
			game.mapData[row][col] = 0;
			game.toolLayer.buildTiles(col - 5, row - 6, 10, 12, game.tileMap.getGridWidth(), game.tileMap.getGridHeight());
			emit(game.coinParticles, "cointPS");
		}
		if (airborne == 0 && (tile == 10 || tile == 12 || tile == 13)) {
			// the dog sinks unless something (an ice lump) comes up under it
			if (++sinking > 1) {
				die();
			}
			return;
		}
		sinking = 0;
		if (tile == 9 && DogGame.level < 5) {
			game.scoreCount = game.gameplayState.score();
			reset();
			game.markSceneInit = true;
			game.markState.setDelay(game.scoreCount);
			game.markState.setElapsed(0);
			game.setPaused(true);
			game.setScene(game.markState);
		}
	}

	/** Harmful objects cost a life; the attack knocks away what can be hit. */
	private void checkObjects() {
		GameObject hit = GameUtil.findHit(dog, game.movingNodes);
		if (hit == null) {
			return;
		}
		boolean boss = "boss".equals(hit.getName());
		// During an attack no touch costs a life. A boss lying not solid in sequence 5 loses one
		// phase while any remain. Any other object with attribute 5 dashes off in the dog's facing
		// direction.
		if (attacking > 0) {
			if (boss && !hit.isSolid() && ((AnimatedModel) hit).getSequenceIndex() == 5
					&& game.bossController.getPhase() > 0) {
				// the boss lies stunned with a phase left: one phase off
				hit.setAttribute((byte) 0);
				game.bossController.setPhase(game.bossController.getPhase() - 1);
				game.bossController.setState((byte) 7);
				game.bossController.setAnimationDone(true);
			} else if (!boss && hit.getAttribute() == 5) {
				hit.pushState(new Dash(dog.getAnimation()));
			}
		} else if (blinkCount == 0 && (!boss || hit.isSolid())) {
			die();
		}
	}

	private void die() {
		reset();
		emit(game.dieParticles, "die");
		game.gameplayState.setState((byte) 9);
	}

	private void emit(ParticleEmitter source, String name) {
		ParticleEmitter emitter = source.copy(name);
		emitter.setX(dog.getX());
		emitter.setY(-dog.getY());
		emitter.setZ(dog.getZ());
		game.addEffect(name, emitter);
	}
}
