package com.game.ice3d.doggame;

import com.game.ice3d.core.Lifecycle;

/**
 * Every Lifecycle method is a no-op and no state is kept, so one instance can be reused freely.
 */
final class EmptyScreen implements Lifecycle {

	/*
	 * Reset (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#reset()
	 */
	public final void reset() {
	}

	/*
	 * Finish (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#finish()
	 */
	public final void finish() {
	}

	/*
	 * Prepare (non-Javadoc)
	 * 
	 * @see com.game.ice3d.core.Lifecycle#prepare(java.lang.Object)
	 */
	public final void prepare(Object obj) {
	}
}
