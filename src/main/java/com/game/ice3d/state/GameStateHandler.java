/*
 * When key slot 7 or slot 6 is pressed, prepare turns the input view to its next page, or on the
 * last page drops the view, unpauses the game, clears the finished flag and restores the previous
 * scene; reset and finish do nothing.
 */
package com.game.ice3d.state;

import com.game.ice3d.core.GameBase;
import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;

public final class GameStateHandler implements Lifecycle {

    public GameStateHandler(Object[] objects) {
    }

    @Override
    public final void reset() {
    }

    public final void finish() {
    }

    public final void prepare(Object obj) {
        GameBase gameBase = (GameBase) obj;
        if (KeyBindings.isPressed(KeyBindings.keySlot7) || KeyBindings.isPressed(KeyBindings.keySlot6)) {
            if (gameBase.getInput().isLastPage()) {
                gameBase.getInput().view = null;
                gameBase.setPaused(false);
                gameBase.getInput().setFinished(false);
                gameBase.restorePreviousScene();
            } else {
                gameBase.getInput().view.nextPage();
            }
            // Slot 5 is released too, although it does not trigger this branch.
            KeyBindings.releaseKey(KeyBindings.keySlot7);
            KeyBindings.releaseKey(KeyBindings.keySlot6);
            KeyBindings.releaseKey(KeyBindings.keySlot5);
        }
    }
}
