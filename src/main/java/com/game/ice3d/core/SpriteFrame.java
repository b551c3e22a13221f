package com.game.ice3d.core;

/**
 * One waypoint of a path follower, read from the level map by MapLoader.
 */
public final class SpriteFrame {
	public int x;
	public int y;
	public int z;
	public int sequence;
	public int frame;
	public int cooldown;
	public int cooldownReset;

	public SpriteFrame(short x, short y, short z, short sequence, short frame, boolean looping,
			short cooldown, short cooldownReset) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.sequence = sequence;
		this.frame = frame;
		this.cooldown = cooldown;
		this.cooldownReset = cooldownReset;
	}
}
