/*
 * Runs a boss enemy as a per-tick state machine that moves it around a fixed anchor point, plays
 * its animation sequences, spawns particle effects and computes where an off-screen marker should
 * be drawn. prepare switches on a state byte. State 1 hands off to an idle behaviour chosen by
 * phase; states 4, 2, 5 and 6 form a chain back to 1; state 3 ends in 6 or 1; state 7, set only
 * through setState, leads into 4. Only states 2 and 3 step the boss's offset toward a target
 * offset. After every tick the boss is placed at anchor plus offset, with Y negated, and its
 * height is sampled from the terrain. One phase also drives a follower model onto the player
 * before the boss charges to the player's position.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.GameCanvas;
import com.game.ice3d.core.GameUtil;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.m3g.AnimatedModel;
import com.game.ice3d.m3g.ParticleEmitter;
import com.game.ice3d.m3g.TerrainMesh2;

public final class BossController implements Lifecycle {
	
    private DogGame game = null;
    private TerrainMesh2 tileMap = null;
    /**
     * Package-private and taken from the game's postNode; the chase phase moves it, and the idle
     * dispatcher hides its rendering each tick.
     */
    AnimatedModel follower = null;
    private AnimatedModel boss = null;
    private AnimatedModel player = null;
    /**
     * Selects the idle behaviour run while state is 1: 1 is wander, 2 is chase, 3 is ambush, and
     * any other value runs the ending sequence. restart sets it back to 3.
     */
    private int phase = 3;
    /**
     * Anchor of the boss in positive-Y map space; the world Y written to the boss is the negation
     * of baseY + offsetY.
     */
    private int baseX = 2250;
    private int baseY = 16590;
    /**
     * Current displacement from the anchor, moved toward targetX/targetY by stepOffset.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Goal offset. The idle behaviours set it to 0 (return to the anchor) or to ±510 on one axis;
     * the chase sets it to the player's position relative to the anchor.
     */
    private int targetX = 0;
    private int targetY = 0;
    /**
     * Per-tick offset step. With 92, reaching a target of 510 from 0 takes six ticks: five steps
     * reach 460, then the sixth is clamped to 510.
     */
    private int stepX = 92;
    private int stepY = 92;
    /**
     * Value switched on in prepare; previousState keeps the value from before the last recorded
     * transition, and wander reads it.
     */
    private byte state = 0;
    private byte previousState = 0;
    /**
     * Countdown consumed by timerExpired; used both for idle waits and for the follower's
     * blinking.
     */
    private int timer = 0;
    /**
     * Units the follower moves per tick on each axis.
     */
    private int chaseSpeed = 25;
    private boolean chasing = false;
    /**
     * Set only from outside via setAnimationDone, and cleared when a looped idle animation
     * restarts; it decides solidity in states 4 and 5.
     */
    private boolean animationDone = false;
    private int screenX = -1;
    private int screenY = -1;

    /**
     * Needs game.tileMap and game.postNode to be set already; because it calls restart, the boss
     * is added to game.movingNodes at construction.
     */
    public BossController(DogGame game, AnimatedModel boss, AnimatedModel player) {
        super();
        this.game = game;
        this.boss = boss;
        this.player = player;
        this.tileMap = game.tileMap;
        this.follower = game.postNode;
        this.restart();
    }

    public final void reset() {}
    
    public final void finish() {}

    // Screen position of the off-screen marker; (-1, -1) while it falls inside the view.
    private void computeScreenPosition() {
        int playerX = player.getX();
        int playerY = -player.getY();
        int x = boss.getX();
        int y = -boss.getY();

        int difX = playerX - x;
        int difY = playerY - y;

        if (difY < 0) {
            // Horizontal distance scales by 88 pixels per 280 units, divided by 1.2 when difY is
            // negative and multiplied by 1.2 when positive. For example, difX = 560 and difY = 0
            // gives width/2 - 176.
            screenX = (int) (-difX / 280.0 / 1.2 * 88) + GameCanvas.width / 2;
        } else if (difY > 0) {
            screenX = (int) (-difX / 280.0 * 1.2 * 88) + GameCanvas.width / 2;
        } else {
            screenX = (int) (-difX / 280.0 * 88) + GameCanvas.width / 2;
        }

        // Vertical distance scales by 110 pixels per 448 units, so difY = 448 gives height/2 +
        // 110.
        screenY = (int) (difY / 448.0 * 110) + GameCanvas.height / 2;

        // A point outside the view is clamped to stay on screen with 16 pixels spare at the right
        // and bottom, and the clamped point is kept.
        if (screenX < 0 || screenX > GameCanvas.width - 16 || screenY < 0 || screenY > GameCanvas.height - 16) {
            if (screenX < 0) {
                screenX = 0;
            }
            if (screenX > GameCanvas.width - 16) {
                screenX = GameCanvas.width - 16;
            }
            if (screenY < 0) {
                screenY = 0;
            }
            if (screenY > GameCanvas.height - 16) {
                screenY = GameCanvas.height - 16;
            }
            return;
        }

        screenX = -1;
        screenY = -1;
    }

    private void randomizeTimer() {
        // Whatever GameUtil.randomInt(30) returns, a value of zero or less counts as expired on
        // the next timerExpired call.
        timer = GameUtil.randomInt(30);
    }

    private boolean timerExpired() {
        // Decrements before testing, so a timer of 8 expires on the eighth call, and a timer
        // already at 0 or below expires on the first.
        return --timer <= 0;
    }

    /**
     * Puts the boss into idle state 1 with sequence 0 and a random wait. It sets phase 3 so the
     * ambush behaviour runs first, and adds the boss to game.movingNodes.
     */
    public final void restart() {
        this.reset();
        previousState = state;
        state = 1;
        boss.selectSequence(0);
        boss.resetFrame();
        boss.setAnimation((byte) 2);
        randomizeTimer();
        boss.setBounds(40, 40, 256);
        boss.setAttribute((byte) 1);
        game.movingNodes.addElement(boss);
        phase = 3;
    }

    private void dispatchState() {
        // The follower is hidden on every idle tick; only chaseTarget turns its rendering back on,
        // so in other phases it stays invisible.
        follower.rootGroup.setRenderingEnable(false);
        switch (phase) {
            case 1:
                wander();
                break;
            case 2:
                chaseTarget();
                break;
            case 3:
                ambush();
                break;
            default:
                showEnding();
                break;
        }
    }

    private void showEnding() {
        // The music player is stopped, closed and cleared before the scene changes; the null check
        // lets a later call skip this step.
        if (DogGame.musicPlayer != null) {
            DogGame.musicPlayer.stop();
            DogGame.musicPlayer.close();
            DogGame.musicPlayer = null;
        }
        // The score is copied and the completion state reset before that state becomes the active
        // scene, and only then is the game paused.
        game.scoreCount = game.gameplayState.score();
        DogGame.level5CompleteState.reset();
        game.bossBarVisible = false;
        game.setScene(DogGame.level5CompleteState);
        game.setPaused(true);
    }

    private void chaseTarget() {
        // Loops the current sequence: 84 frame units per tick until past the end frame, then the
        // sequence restarts and the facing is refreshed.
        if (boss.frame > boss.getEndFrame()) {
            updateDirection();
            boss.setPhase(0);
            boss.resetFrame();
            animationDone = false;
        } else {
            boss.addFrames(84);
        }

        // Both offsets at zero means the boss is at its anchor, and only then does the follower
        // advance. With a null follower, nothing happens at the anchor.
        if (offsetX == 0 && offsetY == 0) {
            int nextX;
            int nextY;
            if (this.follower != null) {
                int player1X = player.getX();
                int player1Y = player.getY();
                int follower1X = follower.getX();
                int follower1Y = follower.getY();
                if (!chasing) {
                    // Each axis moves by chaseSpeed toward the player and is clamped so it never
                    // overshoots; follower X 100 and player X 140 gives 125, then 140.
                    if (follower1X > player1X) {
                        nextX = follower1X - chaseSpeed;
                        if (nextX < player1X) {
                            nextX = player1X;
                        }
                    } else if (follower1X < player1X) {
                        nextX = follower1X + chaseSpeed;
                        if (nextX > player1X) {
                            nextX = player1X;
                        }
                    } else
                        nextX = follower1X;
                    if (follower1Y > player1Y) {
                        nextY = follower1Y - chaseSpeed;
                        if (nextY < player1Y) {
                            nextY = player1Y;
                        }
                    } else if (follower1Y < player1Y) {
                        nextY = follower1Y + chaseSpeed;
                        if (nextY > player1Y) {
                            nextY = player1Y;
                        }
                    } else
                        nextY = follower1Y;
                    follower.setVisible(true);
                    follower.rootGroup.setRenderingEnable(true);
                    follower.setXY(nextX, nextY);
                    follower.update();
                    // Once the follower sits exactly on the player, the chase is armed with 8
                    // blink ticks. The target becomes the player's position relative to the
                    // anchor, with Y flipped to the anchor's sign convention. Because chasing is
                    // checked right after, the first blink tick runs in this same call.
                    if (nextX == player1X && nextY == player1Y) {
                        chasing = true;
                        timer = 8;
                        targetX = player.getX() - baseX;
                        targetY = -player.getY() - baseY;
                    }
                }
                if (chasing) {
                    // While the timer runs the method returns early, so nothing else happens until
                    // it expires.
                    if (!timerExpired()) {
                        // blink the follower while the timer runs
                        if (timer % 2 == 0) {
                            follower.setVisible(true);
                            follower.rootGroup.setRenderingEnable(false);
                        } else {
                            follower.setVisible(true);
                            follower.rootGroup.setRenderingEnable(true);
                        }
                        return;
                    }
                    // After the blink the boss enters state 4 toward the stored target, and the
                    // follower is hidden and parked at the anchor.
                    previousState = state;
                    state = 4;
                    boss.setPhase(0);
                    boss.selectSequence(2);
                    boss.resetFrame();
                    updateDirection();
                    follower.setVisible(false);
                    follower.rootGroup.setRenderingEnable(false);
                    follower.setXY(baseX, -baseY);
                    follower.update();
                    chasing = false;
                }
            }
            return;
        }

        // Away from the anchor, each idle tick randomly either heads home in state 4 or turns in
        // state 3.
        int targetSelection = GameUtil.randomInt(4);
        if (targetSelection == 0) {
            previousState = state;
            state = 4;
            boss.setPhase(0);
            boss.selectSequence(2);
            boss.resetFrame();
            targetX = 0;
            targetY = 0;
            updateDirection();
        } else {
            boss.setPhase(0);
            boss.selectSequence(1);
            boss.resetFrame();
            state = 3;
            // The new target is ±510 on the axis perpendicular to the current target. If targetX
            // is set, even together with targetY, it becomes a pure Y target. If both are zero,
            // the target is left as it is.
            if (targetX != 0) {
                int targetValue = GameUtil.randomInt(2);
                if (targetValue == 0) {
                    targetX = 0;
                    targetY = 510;
                } else {
                    targetX = 0;
                    targetY = -510;
                }
            } else if (targetY != 0) {
                int targetValue = GameUtil.randomInt(2);
                if (targetValue == 0) {
                    targetX = 510;
                    targetY = 0;
                } else {
                    targetX = -510;
                    targetY = 0;
                }
            }
            updateDirection();
        }
    }

    private void wander() {
        if (boss.frame > boss.getEndFrame()) {
            updateDirection();
            boss.resetFrame();
            animationDone = false;
        } else {
            boss.addFrames(84);
        }

        // A previousState of 3 means the last recorded transition left state 3; the boss is then
        // sent toward the anchor in state 4 without resetting its frame.
        if (previousState == 3) {
            previousState = state;
            state = 4;
            boss.setPhase(0);
            boss.selectSequence(2);
            targetX = 0;
            targetY = 0;
            updateDirection();
        } else if (targetX == 0 && targetY == 0) {
            // At a zero target the boss waits out the timer, then picks one of four ±510 cardinal
            // targets and enters state 4.
            if (timerExpired()) {
                int targetSelection = GameUtil.randomInt(4);
                switch (targetSelection) {
                    case 0:
                        previousState = state;
                        state = 4;
                        boss.setPhase(0);
                        boss.selectSequence(2);
                        boss.resetFrame();
                        targetX = 0;
                        targetY = -510;
                        break;
                    case 1:
                        previousState = state;
                        state = 4;
                        boss.setPhase(0);
                        boss.selectSequence(2);
                        boss.resetFrame();
                        targetX = 0;
                        targetY = 510;
                        break;
                    case 2:
                        previousState = state;
                        state = 4;
                        boss.setPhase(0);
                        boss.selectSequence(2);
                        boss.resetFrame();
                        targetX = -510;
                        targetY = 0;
                        break;
                    case 3:
                        previousState = state;
                        state = 4;
                        boss.setPhase(0);
                        boss.selectSequence(2);
                        boss.resetFrame();
                        targetX = 510;
                        targetY = 0;
                        break;
                }
                updateDirection();
            }
        } else {
            // With a nonzero target the boss turns perpendicular in state 3, as in chaseTarget;
            // previousState is not updated here.
            state = 3;
            boss.setPhase(0);
            boss.selectSequence(1);
            boss.resetFrame();
            if (targetX != 0) {
                int targetValue = GameUtil.randomInt(2);
                if (targetValue == 0) {
                    targetX = 0;
                    targetY = 510;
                } else {
                    targetX = 0;
                    targetY = -510;
                }
            } else if (targetY != 0) {
                int targetValue = GameUtil.randomInt(2);
                if (targetValue == 0) {
                    targetX = 510;
                    targetY = 0;
                } else {
                    targetX = -510;
                    targetY = 0;
                }
            }
            updateDirection();
        }
    }

    private void ambush() {
        // Same loop as wander, but without refreshing the facing when the sequence wraps.
        if (boss.frame > boss.getEndFrame()) {
            boss.resetFrame();
            animationDone = false;
        } else {
            boss.addFrames(84);
        }

        // Ambush alternates between two moves. From a zero target it waits and then picks a random
        // ±510 cardinal target. From any other target it immediately heads back to zero. Both
        // moves go through state 4, so they are carried out in the state 2 leap.
        if (targetX == 0 && targetY == 0) {
            if (timerExpired()) {
                int targetSelection = GameUtil.randomInt(4);
                switch (targetSelection) {
                    case 0:
                        state = 4;
                        boss.setPhase(0);
                        boss.selectSequence(2);
                        boss.resetFrame();
                        targetX = 0;
                        targetY = -510;
                        break;
                    case 1:
                        state = 4;
                        boss.setPhase(0);
                        boss.selectSequence(2);
                        boss.resetFrame();
                        targetX = 0;
                        targetY = 510;
                        break;
                    case 2:
                        state = 4;
                        boss.setPhase(0);
                        boss.selectSequence(2);
                        boss.resetFrame();
                        targetX = -510;
                        targetY = 0;
                        break;
                    case 3:
                        state = 4;
                        boss.setPhase(0);
                        boss.selectSequence(2);
                        boss.resetFrame();
                        targetX = 510;
                        targetY = 0;
                        break;
                }
                updateDirection();
            }
        } else {
            previousState = state;
            state = 4;
            boss.setPhase(0);
            boss.selectSequence(2);
            boss.resetFrame();
            targetX = 0;
            targetY = 0;
            updateDirection();
        }
    }

    private void leap() {
        // At the end of the leap the boss lands into state 5. A jump particle copy is placed at
        // its position, with Y negated back to map space.
        if (boss.frame > boss.getEndFrame()) {
            boss.setPhase(0);
            previousState = state;
            state = 5;
            boss.selectSequence(4);
            boss.resetFrame();
            ParticleEmitter jumpEmitter = game.jumpParticles.copy("jumpEffect");
            jumpEmitter.setX(boss.getX());
            jumpEmitter.setY(-boss.getY());
            jumpEmitter.setZ(boss.getZ());
            game.addEffect("jumpPS_boss", jumpEmitter);
        } else {
            boss.addFrames(84);
            // While airborne, the phase value grows by the stride each tick.
            boss.setPhase(boss.getPhase() + boss.getStride());
        }
    }

    private void stepOffset() {
        // Moves each axis one step toward its target and clamps on arrival, so the target is hit
        // exactly; an offset of 460 with target 510 becomes 510, not 552.
        if (offsetX < targetX) {
            offsetX += stepX;
            if (offsetX > targetX) {
                offsetX = targetX;
            }
        } else if (offsetX > targetX) {
            offsetX -= stepX;
            if (offsetX < targetX) {
                offsetX = targetX;
            }
        }
        if (offsetY < targetY) {
            offsetY += stepY;
            if (offsetY > targetY) {
                offsetY = targetY;
            }
        } else if (offsetY > targetY) {
            offsetY -= stepY;
            if (offsetY < targetY) {
                offsetY = targetY;
            }
        }
    }

    private void updateDirection() {
        // Picks one of nine direction codes from the signs of target minus offset. Rising X gives
        // 8, 7 or 3 for rising, falling or equal Y; falling X gives 5, 6 or 4; equal X gives 2, 1,
        // or 0 when already at the target. Callers run it after changing the target so the boss
        // faces its next move.
        if (offsetX < targetX) {
            if (offsetY < targetY) {
                boss.setDirection((byte) 8);
            } else if (offsetY > targetY) {
                boss.setDirection((byte) 7);
            } else if (offsetY == targetY) {
                boss.setDirection((byte) 3);
            }
        } else if (offsetX > targetX) {
            if (offsetY < targetY) {
                boss.setDirection((byte) 5);
            } else if (offsetY > targetY) {
                boss.setDirection((byte) 6);
            } else if (offsetY == targetY) {
                boss.setDirection((byte) 4);
            }
        } else if (offsetX == targetX) {
            if (offsetY < targetY) {
                boss.setDirection((byte) 2);
            } else if (offsetY > targetY) {
                boss.setDirection((byte) 1);
            } else if (offsetY == targetY) {
                boss.setDirection((byte) 0);
            }
        }
    }

    private void updatePosition() {
        // Y is negated when written to the boss and negated again when sampling the height map, so
        // the terrain is queried in the same positive-Y space as baseY.
        int newX = baseX + offsetX;
        int newY = baseY + offsetY;
        boss.setX(newX);
        boss.setY(-newY);
        int height = tileMap.sampleHeight(boss.getX(), -boss.getY(), boss.getAnimation());
        boss.setZ(height);
    }

    private void jumpSpray() {
        if (boss.frame > boss.getEndFrame()) {
            // In phase 1 a finished state 3 move passes through state 6, whose returnToIdle draws
            // a fresh random wait. Otherwise the boss drops straight to idle state 1 and keeps the
            // current timer.
            if (phase == 1) {
                boss.setPhase(0);
                previousState = state;
                boss.selectSequence(5);
                boss.resetFrame();
                state = 6;
            } else {
                boss.setPhase(0);
                previousState = state;
                boss.selectSequence(0);
                boss.resetFrame();
                state = 1;
            }
        } else {
            boss.setPhase(boss.getPhase() + boss.getStride());
            boss.addFrames(84);
            // A particle is spawned on every airborne tick, named after the boss position, so
            // successive ticks get distinct names whenever the boss has moved.
            ParticleEmitter jumpEmitter = game.jumpParticles.copy("jumpEffect");
            jumpEmitter.setX(boss.getX());
            jumpEmitter.setY(-boss.getY());
            jumpEmitter.setZ(boss.getZ());
            game.addEffect((new StringBuffer()).append("jumpPS_boss_").append(boss.getX()).append("_").append(boss.getY()).toString(), jumpEmitter);
        }
    }

    private void prepareLeap() {
        // State 4 wind-up: once its sequence ends, the boss enters the leap state 2 with sequence
        // 3.
        if (boss.frame > boss.getEndFrame()) {
            boss.setPhase(0);
            previousState = state;
            state = 2;
            boss.selectSequence(3);
            boss.resetFrame();
        } else {
            boss.addFrames(84);
        }
    }

    private void resetChase() {
        // State 5 landing: leads to state 6 and clears the chase flag.
        if (boss.frame > boss.getEndFrame()) {
            boss.setPhase(0);
            previousState = state;
            state = 6;
            boss.selectSequence(5);
            boss.resetFrame();
            chasing = false;
        } else {
            boss.addFrames(84);
        }
    }

    private void returnToIdle() {
        // State 6: back to idle state 1 with sequence 0 and a new random wait.
        if (boss.frame > boss.getEndFrame()) {
            boss.setPhase(0);
            previousState = state;
            boss.selectSequence(0);
            boss.resetFrame();
            state = 1;
            randomizeTimer();
        } else {
            boss.addFrames(84);
        }
    }

    private void jumpWithEffect() {
        // State 7 ends by sending the boss toward its anchor through state 4. Until then, each
        // tick spawns a copy of the coin particles named after the current phase value.
        if (boss.frame > boss.getEndFrame()) {
            boss.setPhase(0);
            previousState = state;
            state = 4;
            boss.setPhase(0);
            boss.selectSequence(2);
            boss.resetFrame();
            targetX = 0;
            targetY = 0;
            updateDirection();
        } else {
            boss.addFrames(84);
            ParticleEmitter jumpEmitter = game.coinParticles.copy("jumpEffect");
            jumpEmitter.setX(boss.getX());
            jumpEmitter.setY(-boss.getY());
            jumpEmitter.setZ(boss.getZ());
            game.addEffect((new StringBuffer()).append("jumpPS2_boss").append(boss.getPhase()).toString(), jumpEmitter);
        }
    }

    public final void prepare(Object target) {
        // Attribute 5 and then 1 is written on every tick before the state handler runs; state 7
        // then overrides it with 0.
        boss.setAttribute((byte) 5);
        boss.setAttribute((byte) 1);
        // States outside 1 to 7 get only the position and marker updates below.
        switch (state) {
            case 1:
                dispatchState();
                boss.setSolid(true);
                break;
            case 2:
                leap();
                stepOffset();
                boss.setSolid(false);
                break;
            case 3:
                jumpSpray();
                stepOffset();
                boss.setSolid(true);
                break;
            case 4:
                prepareLeap();
                // In states 4 and 5, solidity follows animationDone.
                boss.setSolid(!animationDone);
                break;
            case 5:
                resetChase();
                boss.setAttribute((byte) 1);
                boss.setSolid(!animationDone);
                break;
            case 6:
                returnToIdle();
                boss.setAttribute((byte) 1);
                boss.setSolid(false);
                break;
            case 7:
                jumpWithEffect();
                boss.setAttribute((byte) 0);
                boss.setSolid(false);
                break;
        }
        // Placement runs after the handler, so the offset stepped this tick shows in the same
        // tick, and the marker is computed from the new position.
        updatePosition();
        computeScreenPosition();
    }

    public final int getPhase() {
        return phase;
    }

    public final void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Sets the state directly: previousState is not updated, and the sequence and frame are left
     * as they are.
     */
    public final void setState(byte newState) {
        this.state = newState;
    }

    public final void setAnimationDone(boolean done) {
        this.animationDone = done;
    }

    public final int getScreenX() {
        return screenX;
    }

    public final int getScreenY() {
        return screenY;
    }
}
