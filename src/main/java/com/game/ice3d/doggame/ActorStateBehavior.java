/*
 * Drives an AnimatedModel each tick according to the integer returned by its getKind(). Depending
 * on that value the model is left alone, has its frame reset, is advanced and turned, or is turned
 * and moved. Turning happens only when hasStateChanged() reports true. It sets the pivot group's
 * rotation about the Z axis from the model's animation value. Movement then shifts X or Y in the
 * direction that same value selects. The reset and finish hooks do nothing.
 */
package com.game.ice3d.doggame;

import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.m3g.AnimatedModel;

/**
 * Has no fields, so all per-tick state lives on the model passed to prepare.
 */
class ActorStateBehavior implements Lifecycle {
    /**
     * Declared final, so subclasses inherit this empty reset and cannot replace it.
     */
    public final void reset() {
    }

    public void finish() {
    }

    /**
     * The argument must be an AnimatedModel; any other type throws ClassCastException at the cast
     * below.
     */
    public void prepare(Object target) {
        AnimatedModel model = (AnimatedModel)target;
        // Kinds 0, 4, 5 and 8, and any value without a case, return without touching the model.
        switch (model.getKind()) {
            case 0:
                return;
            case 1:
                model.resetFrame();
                return;
            case 2:
                // advance() runs before hasStateChanged() is read, so a change caused by this
                // advance is turned and moved in the same tick.
                model.advance();
                if (model.hasStateChanged()) {
                    // Animation values 1 to 4 map to rotations of 0, 180, 90 and -90 degrees about
                    // the Z axis; other values keep the current orientation.
                    switch (model.getAnimation()) {
                        case 1:
                            model.pivotGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
                            break;
                        case 2:
                            model.pivotGroup.setOrientation(180.0F, 0.0F, 0.0F, 1.0F);
                            break;
                        case 3:
                            model.pivotGroup.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
                            break;
                        case 4:
                            model.pivotGroup.setOrientation(-90.0F, 0.0F, 0.0F, 1.0F);
                            break;
                        default:
                            break;
                    }
                }

                // This switch runs on every tick, not only on a state change. Values 1 and 2 move
                // along Y by getFrameCount(), values 3 and 4 move along X by getFrameIndex(), and
                // 0 or any other value stays put. For example, with animation 2 and
                // getFrameCount() of 4, a model at Y 100 ends at Y 104.
                switch (model.getAnimation()) {
                    case 0:
                        return;
                    case 1:
                        model.setY(model.getY() - model.getFrameCount());
                        return;
                    case 2:
                        model.setY(model.getY() + model.getFrameCount());
                        return;
                    case 3:
                        model.setX(model.getX() - model.getFrameIndex());
                        return;
                    case 4:
                        model.setX(model.getX() + model.getFrameIndex());
                        return;
                    default:
                        return;
                }
            // Same advance and turn as kind 2, but with no movement afterwards.
            case 3:
                model.advance();
                if (model.hasStateChanged()) {
                    switch (model.getAnimation()) {
                        case 0:
                            return;
                        case 1:
                            model.pivotGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
                            return;
                        case 2:
                            model.pivotGroup.setOrientation(180.0F, 0.0F, 0.0F, 1.0F);
                            return;
                        case 3:
                            model.pivotGroup.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
                            return;
                        case 4:
                            model.pivotGroup.setOrientation(-90.0F, 0.0F, 0.0F, 1.0F);
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 4:
            case 8:
                return;
            case 5:
                return;
            case 10:
                // turns and moves without advancing the animation
                if (model.hasStateChanged()) {
                    // Same mapping as kind 2; because advance() is skipped, hasStateChanged() here
                    // reflects only changes made outside this method.
                    switch (model.getAnimation()) {
                        case 1:
                            model.pivotGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
                            break;
                        case 2:
                            model.pivotGroup.setOrientation(180.0F, 0.0F, 0.0F, 1.0F);
                            break;
                        case 3:
                            model.pivotGroup.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
                            break;
                        case 4:
                            model.pivotGroup.setOrientation(-90.0F, 0.0F, 0.0F, 1.0F);
                            break;
                        default:
                            break;
                    }
                }

                switch (model.getAnimation()) {
                    case 0:
                        return;
                    case 1:
                        model.setY(model.getY() - model.getFrameCount());
                        return;
                    case 2:
                        model.setY(model.getY() + model.getFrameCount());
                        return;
                    case 3:
                        model.setX(model.getX() - model.getFrameIndex());
                        return;
                    case 4:
                        model.setX(model.getX() + model.getFrameIndex());
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

}
