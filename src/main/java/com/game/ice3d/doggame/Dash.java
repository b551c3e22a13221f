/*
 * Drives a model through a dash. Each prepare call steps its animation. The first 40 calls move it
 * 120 units along one axis and raise z by 50, and every later call hides it and marks it dead.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.m3g.AnimatedModel;

final class Dash extends ActorStateBehavior {
	private int frames = 0;

	private byte direction = 1;

	public Dash(byte direction) {
		this.direction = direction;
	}

	/*
	 * Prepare (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#prepare(java.lang.Object)
	 */
	public final void prepare(Object obj) {

		AnimatedModel model = (AnimatedModel) obj;
		// dash, then die;
		model.advance();
		if (frames++ < 40) {
			// A direction other than 1 to 4 moves only z.
			switch (this.direction) {
			case 1:
				model.setY(model.getY() - 120);
				break;
			case 2:
				model.setY(model.getY() + 120);
				break;
			case 3:

				model.setX(model.getX() - 120);
				break;
			case 4:

				model.setX(model.getX() + 120);
				break;
			}

			model.setZ(model.getZ() + 50);
		} else {
			model.rootGroup.setRenderingEnable(false);
			model.setVisible(false);
			model.setAlive(false);
		}
	}
}
