/*
 * A single particle with a 3D integer position and velocity, a step counter (life) and an energy
 * level reduced by a fixed decay each step. A particle is finished once either counter reaches
 * zero. With the defaults of life 64 and decay 0, that happens after 64 steps.
 */
package com.game.ice3d.core;

public final class Particle {
	private int life=64;
	private int lifeDecay=0;// amount taken off the energy each step
	/** position */
	private int position[]={0,0,0};
	/** direction */
	private int velocity[]={0,0,0};

	private int energy=64;
	// bounds of the particle
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	/** Creates a new instance of Particle */
	public Particle() {
	}

	public final boolean isFinished(){
		if (life<=0||energy<=0) return true;
		return false;
	}
	public final void step() {
		life--;
		energy-=lifeDecay;
		position[0]+=velocity[0];
		position[1]+=velocity[1];
		position[2]+=velocity[2];
	}

	public final void setPosition(int ap[]) {
		// Copies three values, so ap needs at least three elements.
		System.arraycopy(ap,0,position,0,position.length);
	}

	public final int[] getPosition() {
		// Returns the internal array, so changes by the caller move the particle.
		return position;
	}

	public final void setLifeDecay(int ad) {
		lifeDecay=ad;
	}
	public final void setVelocity(int av[]) {
		// Keeps the caller's array rather than a copy, so particles given the same array share one
		// velocity.
		velocity=av;
	}

	public final int getEnergy() {
		return energy;
	}

	public final void setEnergy(int energy) {
		this.energy=energy;
	}

	public final int getStartX() {
		return startX;
	}

	public final int getEndX() {
		return endX;
	}

	public final int getStartY() {
		return startY;
	}

	public final int getEndY() {
		return endY;
	}

	/**
	 * Only stores the rectangle; nothing in this class reads it.
	 */
	public final void setBounds(int sx,int sy,int ex,int ey) {
		this.startX=sx;
		this.startY=sy;
		this.endX=ex;
		this.endY=ey;
	}
}
