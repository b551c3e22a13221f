package com.game.ice3d.doggame;

import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.m3g.AnimatedModel;

class ActorStateBehavior implements Lifecycle {
    public final void reset() {
    }

    public void finish() {
    }

    public void prepare(Object target) {
        AnimatedModel model = (AnimatedModel)target;
        switch (model.getState()) {
            case 0:
                return;
            case 1:
                model.resetFrame();
                return;
            case 2:
                model.advance();
                if (model.hasStateChanged()) {
                    switch (model.getDirection()) {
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

                switch (model.getDirection()) {
                    case 0:
                        return;
                    case 1:
                        model.setAltValue(model.getAltValue() - model.getStepY());
                        return;
                    case 2:
                        model.setAltValue(model.getAltValue() + model.getStepY());
                        return;
                    case 3:
                        model.setValue(model.getValue() - model.getStepX());
                        return;
                    case 4:
                        model.setValue(model.getValue() + model.getStepX());
                        return;
                    default:
                        return;
                }
            case 3:
                model.advance();
                if (model.hasStateChanged()) {
                    switch (model.getDirection()) {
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
                    switch (model.getDirection()) {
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

                switch (model.getDirection()) {
                    case 0:
                        return;
                    case 1:
                        model.setAltValue(model.getAltValue() - model.getStepY());
                        return;
                    case 2:
                        model.setAltValue(model.getAltValue() + model.getStepY());
                        return;
                    case 3:
                        model.setValue(model.getValue() - model.getStepX());
                        return;
                    case 4:
                        model.setValue(model.getValue() + model.getStepX());
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

}
