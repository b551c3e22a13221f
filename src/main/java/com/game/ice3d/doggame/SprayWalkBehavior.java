/*
 * Moves an actor in a straight line from its starting point, one 16-unit step per tick. At the end
 * of the run it hides the actor for a short pause, then starts again from the start. The run
 * length comes from the actor's end frame: a counter grows by 84 per tick and also drives the
 * displayed frame. A spray particle effect is spawned over the actor's tile at the start and at
 * the end of each run.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.m3g.AnimatedModel;
import com.game.ice3d.m3g.ParticleEmitter;

public final class SprayWalkBehavior implements Lifecycle {
    private int startX = 0;
    private int startY = 0;
    private int stepX = 0;
    private int stepY = 0;
    /**
     * Frame counter for the current run; zero marks the run's first tick.
     */
    private int travelled = 0;
    /**
     * Zero while running; a positive value counts hidden ticks down to the next run.
     */
    private int phase = 0;
    private AnimatedModel actor = null;
    private DogGame game = null;
    /**
     * Read once from the actor's animation value at construction.
     */
    private byte direction = 1;

    public SprayWalkBehavior(AnimatedModel actor, DogGame game) {
        super();
        this.actor = actor;
        this.game = game;
        this.startX = actor.getX();
        this.startY = actor.getY();
        this.stepX = 16;
        this.stepY = 16;
        this.direction = actor.getAnimation();
    }

    public final void reset() {}

    public final void finish() {}

    /**
     * The target argument is ignored; the actor given to the constructor is the one moved.
     */
    public final void prepare(Object target) {
        if (this.phase == 0) {
            this.actor.setVisible(true);
            this.actor.rootGroup.setRenderingEnable(true);
            // The frame is set before the counter grows, so the actor shows the value reached at
            // the end of the previous tick.
            this.actor.frame = this.travelled;
            ParticleEmitter emitter;
            int tileX;
            int tileY;
            // On the first tick of a run the actor stays hidden and its starting tile gets a spray
            // effect, but it still takes its first step below.
            if (this.travelled == 0) {
                this.actor.setVisible(false);
                this.actor.rootGroup.setRenderingEnable(false);
                emitter = this.game.sprayParticles.copy("sprayPS");
                tileX = this.actor.getX() >> this.game.tileMap.getShift();
                tileY = -this.actor.getY() >> this.game.tileMap.getShift();
                emitter.setX((tileX << this.game.tileMap.getShift()) + 64);
                emitter.setY((tileY << this.game.tileMap.getShift()) + 128);
                emitter.setZ(-30);
                this.game.addEffect((new StringBuffer()).append("sprayPS").append(this.actor.getName()).toString(), emitter);
            }

            this.travelled += 84;
            // With an end frame of 1000, the counter reaches 84, 168, ..., 924, giving 11 steps or
            // 176 units, and stops at 1008. The actor is then hidden and put back at its start.
            if (this.travelled > this.actor.getEndFrame()) {
                this.travelled = 0;
                // stay hidden for a while before the next run
                this.phase = 10;
                emitter = this.game.sprayParticles.copy("sprayPS");
                tileX = this.actor.getX() >> this.game.tileMap.getShift();
                tileY = -this.actor.getY() >> this.game.tileMap.getShift();
                emitter.setX((tileX << this.game.tileMap.getShift()) + 64);
                emitter.setY((tileY << this.game.tileMap.getShift()) + 128);
                emitter.setZ(-30);
                this.game.addEffect((new StringBuffer()).append("sprayPS").append(this.actor.getName()).toString(), emitter);
                this.actor.rootGroup.setRenderingEnable(false);
                this.actor.setVisible(false);
                this.actor.setX(this.startX);
                this.actor.setY(this.startY);
                return;
            }

            // Values 1 and 2 move along Y and values 3 and 4 along X, turning the pivot about Z to
            // 180, 0, -90 and 90 degrees; any other value leaves the actor in place.
            switch (this.direction) {
                case 1:
                    this.actor.pivotGroup.setOrientation(180.0F, 0.0F, 0.0F, 1.0F);
                    this.actor.setY(this.actor.getY() - this.stepY);
                    return;
                case 2:
                    this.actor.pivotGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
                    this.actor.setY(this.actor.getY() + this.stepY);
                    return;
                case 3:
                    this.actor.pivotGroup.setOrientation(-90.0F, 0.0F, 0.0F, 1.0F);
                    this.actor.setX(this.actor.getX() - this.stepX);
                    return;
                case 4:
                    this.actor.pivotGroup.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
                    this.actor.setX(this.actor.getX() + this.stepX);
                    return;
                default:
                    return;
            }
        } else {
            // Each waiting tick keeps rendering off; a phase of 10 gives 10 hidden ticks before
            // the next run starts.
            if (this.phase > 0) {
                --this.phase;
                this.actor.rootGroup.setRenderingEnable(false);
            } else if (this.phase < 0) {
                ++this.phase;
                this.actor.rootGroup.setRenderingEnable(false);
            }

        }
    }
}
