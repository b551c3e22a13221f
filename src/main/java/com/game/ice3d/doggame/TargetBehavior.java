/*
 * Walks an animated model through a list of waypoint frames. Each tick, prepare asks nextTarget
 * for the current waypoint, steps the model toward it on each axis, sets its kind and facing
 * animation, then defers to the base behavior. isInRange tests arrival with per-axis tolerances,
 * and a waypoint's cooldown makes the model wait there before the index moves on.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.SpriteFrame;
import com.game.ice3d.m3g.AnimatedModel;
import java.util.Vector;

final class TargetBehavior extends ActorStateBehavior {
	private Vector targets = new Vector();

	/**
	 * With -1, as initialised, the list loops without end; above 1 counts laps down, 1 stops after
	 * the last waypoint, and 0 stops at once.
	 */
	private int repeats = -1;

	private int index = 0;

	/*
	 * Finish (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#finish()
	 */
	public final void finish() {
		// targets is null after this, so addTarget and prepare must not be called again.
		this.targets.removeAllElements();
		this.targets = null;
	}

	public final void addTarget(SpriteFrame sf) {
		this.targets.addElement(sf);
	}

	private SpriteFrame getTarget(int i) {
		return (SpriteFrame) this.targets.elementAt(i);
	}

	private SpriteFrame nextTarget(AnimatedModel actor) {
		if (this.isInRange(actor)) {
			this.index++;
			// This label holds its waypoint while the player's sequence index is 6.
			if (actor.getLabel() != null && actor.getLabel().equals("D_3_5")
					&& (DogGame.playerNode.getSequenceIndex() == 6)) {
				this.index--;
			}
		}
		if (this.repeats == 0)
			return null;
		// With 3 waypoints and repeats 2, reaching the third sets index to 3, so repeats drops to
		// 1 and index wraps to 0. At the end of the next lap nothing wraps and null is returned.
		if (this.index == this.targets.size() && this.repeats > 1) {
			this.repeats--;
			this.index = 0;
		} else if (this.index == this.targets.size() && this.repeats == -1)
			this.index = 0;

		if (this.index >= this.targets.size()) {
			return null;
		} else {

			return this.getTarget(this.index);
		}
	}

	private boolean isInRange(AnimatedModel actor) {

		if (this.index >= this.targets.size()) {
			return true;
		}
		SpriteFrame target = this.getTarget(this.index);

		int x = actor.getX();
		int y = actor.getY();
		int z = actor.getZ();

		if (x < target.x - actor.getFrameIndex())
			return false;
		if (x > target.x + actor.getFrameIndex())
			return false;
		if (y < target.y - actor.getFrameCount()) {
			return false;
		}
		if (y > target.y + actor.getFrameCount()) {

			return false;
		}
		if (z < target.z - actor.getSpeed()) {

			return false;
		}
		if (z > target.z + actor.getSpeed()) {

			return false;
		}
		// A positive cooldown keeps the model at this waypoint, and prepare lowers it on each tick
		// without movement. Once it reaches 0, it is reloaded from cooldownReset for the next
		// visit and the waypoint counts as reached.
		if (target.cooldown > 0)
			return false;
		target.cooldown = target.cooldownReset;

		return true;
	}

	/*
	 * Prepare (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#prepare(java.lang.Object)
	 */
	public final void prepare(Object obj) {
		boolean moving = false;
		AnimatedModel actor = (AnimatedModel) obj;
		SpriteFrame target = this.nextTarget(actor);
		if (target != null && actor.isAlive()) {
			int x = actor.getX();
			int y = actor.getY();
			int z = actor.getZ();

			actor.setKind((byte) 1);

			if (target.sequence == 0 && target.frame == 0) {
				actor.pushState(null);
			}
			if (target.sequence > 1) {

				actor.setSequenceIndex(target.sequence - 1);
			}
			actor.setAnimationFrame(target.frame, target.frame, target.frame);

			// Each step equals the tolerance used by isInRange, so the model stops inside the
			// band. With target x 100, step 10 and x 85, it moves to 95 and then stops.
			if (x < target.x - actor.getFrameIndex()) {
				actor.setX(x + actor.getFrameIndex());
				actor.setKind((byte) 2);
				if (AnimatedModel.isReady()) {
					actor.setAnimation((byte) 4);
				}

				moving = true;
			} else if (x > target.x + actor.getFrameIndex()) {
				actor.setX(x - actor.getFrameIndex());

				actor.setKind((byte) 2);
				if (AnimatedModel.isReady()) {
					actor.setAnimation((byte) 3);
				}
				moving = true;
			}

			if (y < target.y - actor.getFrameCount()) {
				// This label moves 1.5 steps plus 1 on y, so a frame count of 4 gives 7.
				if (actor.getLabel() != null && actor.getLabel().equals("D_3_5"))
					actor.setY(y + actor.getFrameCount() + (actor.getFrameCount() / 2)
							+ 1);
				else
					actor.setY(y + actor.getFrameCount());
				actor.setKind((byte) 2);
				if (AnimatedModel.isReady()) {
					actor.setAnimation((byte) 2);
				}
				moving = true;
			} else if (y > target.y + actor.getFrameCount()) {
				if (actor.getLabel() != null && actor.getLabel().equals("D_3_5"))
					actor.setY(y - (actor.getFrameCount() + (actor.getFrameCount() / 2)
							+ 1));
				else
					actor.setY(y - actor.getFrameCount());
				
				actor.setKind((byte) 2);
				if (AnimatedModel.isReady()) {
					actor.setAnimation((byte) 1);
				}

				moving = true;
			}

			if (z < target.z - actor.getSpeed()) {
				actor.setZ(z + actor.getSpeed());
				actor.setKind((byte) 2);
				moving = true;
			} else if (z > target.z + actor.getSpeed()) {
				actor.setZ(z - actor.getSpeed());
				actor.setKind((byte) 2);
				moving = true;
			}

			// This label never counts as moving, so its waypoint cooldown runs down every tick,
			// and its animation is advanced here.
			if ((actor.getLabel() != null)
					&& (actor.getLabel().equals("D_3_5"))
					) {
				moving = false;
				actor.advance();
			}

			if (!moving) {
				actor.setKind((byte) 5);
				target.cooldown--;
			}
		}
		super.prepare(obj);
	}
}
