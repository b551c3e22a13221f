package com.game.ice3d.doggame;

import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.m3g.AnimatedModel;

/**
 * Lifecycle callback that advances the animated model passed to it.
 */
final class ModelRefresher implements Lifecycle {
	ModelRefresher() {
	}

	public final void reset() {
	}

	public final void finish() {
	}

	/**
	 * The argument must be an AnimatedModel, or a ClassCastException is thrown.
	 */
	public final void prepare(Object model) {
		((AnimatedModel) model).advance();
	}
}
