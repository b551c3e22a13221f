/*
 * Runs a floor trap that sprays while the watched actor stands on its tile, then vanishes for a
 * cooldown. Each tick it compares the trap's and the actor's tile coordinates, runs a spray
 * countdown while they match, and writes 11 or 13 into the game's map data for the trap tile. When
 * the countdown ends, or the actor steps off mid-spray, the trap is hidden and a spray particle
 * effect is spawned over its tile.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.m3g.AnimatedModel;
import com.game.ice3d.m3g.ParticleEmitter;

public final class SprayTrapBehavior extends ActorStateBehavior {
    private DogGame game = null;
    private AnimatedModel actor = null;
    private int frameCounter = 0;
    private int sprayTimer = 50;
    private int cooldown = 20;
    private boolean onSprayTile = false;
    private boolean sprayed = false;

    public SprayTrapBehavior(DogGame game, AnimatedModel actor) {
        super();
        this.game = game;
        this.actor = actor;
    }

    public final void prepare(Object target) {
        AnimatedModel trap = (AnimatedModel)target;
        // tile coordinates of the trap and of the actor
        int tileX = trap.getX() >> 7;
        // Unary minus binds before the shift, so Y is flipped to positive map space first; with
        // 128 units per tile, Y = -300 gives tile row 2.
        int tileY = -trap.getY() >> 7;
        int actorTileX = this.actor.getX() >> 7;
        int actorTileY = -this.actor.getY() >> 7;
        // While hidden, the tile is held at 13; the trap reappears after 20 ticks of cooldown with
        // the spray countdown re-armed to 50.
        if (!trap.isVisible()) {
            this.game.mapData[tileY][tileX] = 13;
            if (this.cooldown > 0) {
                --this.cooldown;
                return;
            }

            trap.setVisible(true);
            trap.rootGroup.setRenderingEnable(true);
            this.cooldown = 20;
            this.sprayTimer = 50;
            trap.selectSequence(0);
            trap.resetFrame();
        } else {
            if (actorTileX == tileX && actorTileY == tileY) {
                this.onSprayTile = true;
            } else {
                this.onSprayTile = false;
            }

            if (this.onSprayTile) {
                this.sprayed = true;
                ++this.frameCounter;
                // While the actor is on the tile, a private frame counter cycles 0 to 3 and is
                // also passed to resetPhase.
                if (this.frameCounter > 3) {
                    this.frameCounter = 0;
                    trap.resetFrame();
                } else {
                    trap.addFrames(84);
                }

                trap.resetPhase(this.frameCounter);
                // From 50 the countdown shows sequence 0 for 26 ticks (50 down to 25), then
                // sequence 1 for 24 ticks. On the next tick, at 0, the trap hides. The tile holds
                // 11 until then.
                if (this.sprayTimer > 0 && this.sprayTimer < 25) {
                    trap.setVisible(true);
                    trap.rootGroup.setRenderingEnable(true);
                    trap.selectSequence(1);
                    this.game.mapData[tileY][tileX] = 11;
                    --this.sprayTimer;
                } else if (this.sprayTimer >= 25) {
                    trap.selectSequence(0);
                    trap.setVisible(true);
                    trap.rootGroup.setRenderingEnable(true);
                    this.game.mapData[tileY][tileX] = 11;
                    --this.sprayTimer;
                } else if (this.sprayTimer <= 0) {
                    trap.setVisible(false);
                    trap.rootGroup.setRenderingEnable(false);
                    this.game.mapData[tileY][tileX] = 13;
                    ParticleEmitter emitter;
                    (emitter = this.game.sprayParticles.copy("sprayPS")).setX((tileX << this.game.tileMap.getShift()) + 64);
                    // The particle sits at the tile origin offset by 64 on X and 128 on Y, at Z
                    // -30.
                    emitter.setY((tileY << this.game.tileMap.getShift()) + 128);
                    emitter.setZ(-30);
                    this.game.addEffect((new StringBuffer()).append("sprayPS").append(trap.getName()).toString(), emitter);
                    this.sprayed = false;
                    this.cooldown = 20;
                }
            } else {
                // Leaving mid-spray hides the trap at once without touching the map; the next
                // tick's hidden branch writes 13. The countdown is not reset here, but the
                // reappear path sets it to 50.
                if (this.sprayed) {
                    trap.setVisible(false);
                    trap.rootGroup.setRenderingEnable(false);
                    ParticleEmitter emitter;
                    (emitter = this.game.sprayParticles.copy("sprayPS")).setX((tileX << this.game.tileMap.getShift()) + 64);
                    emitter.setY((tileY << this.game.tileMap.getShift()) + 128);
                    emitter.setZ(-30);
                    this.game.addEffect((new StringBuffer()).append("sprayPS").append(trap.getName()).toString(), emitter);
                    this.sprayed = false;
                    return;
                }

                // With no actor on the tile, an eight-step frame loop plays on sequence 0 and the
                // countdown is kept at 50, so a later visit starts a full spray.
                ++this.frameCounter;
                if (this.frameCounter > 7) {
                    this.frameCounter = 0;
                    trap.resetFrame();
                } else {
                    trap.addFrames(84);
                }

                trap.selectSequence(0);
                this.sprayTimer = 50;
                trap.setVisible(true);
                trap.rootGroup.setRenderingEnable(true);
            }
        }
    }
}
