/*
 * Runs area-triggered tasks against an actor's position. Each `Slot` carries an on/off `flag`, a
 * `state` code and a `data` array. `runPending` walks the queue and hands every armed task to the
 * handler for its code. Most handlers read the actor from `data[0]` and the bounds from
 * `data[2..5]`; the dialog handler is shifted one slot down. They fire when the actor's X and
 * negated Y lie inside the bounds. Handlers that fire once clear `flag`; the relocate, move and
 * toggle handlers leave it set and also require the actor to be selected.
 */
package com.game.ice3d.core;

import com.game.ice3d.state.GameStateHandler;

import java.util.Vector;

/**
 * EventQueue - Task Queue System
 * Runs area-triggered tasks once the actor enters their bounds.
 */
public final class EventQueue {

    /**
     * Game instance used by the dialog and screen handlers to pause play, read input and switch
     * scenes.
     */
    private GameBase engine;
    /**
     * Ordered list of `Slot` tasks, kept until `clearSlots`; a disarmed task stays in the list.
     */
    private Vector tasks;
    /**
     * Last task that opened a dialog; null until a dialog fires.
     */
    private Slot activeTask;

    /**
     * Constructor - Initialize task queue
     */
    public EventQueue(GameBase engine) {
        tasks = new Vector();
        this.engine = engine;
    }

    /**
     * Clear all pending tasks
     */
    public final void clearSlots() {
        tasks.removeAllElements();
    }

    /**
     * Add task to queue
     */
    public final void addSlot(Slot task) {
        // Appends, so tasks run in the order they were added; the same `Slot` can be added twice
        // and would then be checked twice per pass.
        tasks.addElement(task);
    }

    /**
     * Process all pending tasks
     */
    public final void runPending() {
        // Visits tasks in insertion order. A task whose `flag` is false is skipped but not
        // removed, so `toggleOn` can re-arm it later.
        for (int i = 0; i < tasks.size(); i++) {
            Slot task = (Slot) tasks.elementAt(i);
            
            if (!task.flag) {
                continue;
            }

            // Codes 1 and 2 both open a dialog. Code 8 and any unlisted code fall to the default
            // branch and do nothing.
            switch (task.state) {
                case 1:
                case 2:
                    startDialog(task);
                    break;
                case 3:
                    resetEntity(task);
                    break;
                case 4:
                    disableEntity(task);
                    break;
                case 5:
                    relocateEntity(task);
                    break;
                case 6:
                    toggleOn(task);
                    break;
                case 7:
                    moveAndClear(task);
                    break;
                case 9:
                    notifyWithArgs(task);
                    break;
                case 10:
                    setFlagTrue(task);
                    break;
                case 11:
                    notifyListener(task);
                    break;
                case 12:
                    openScreen(task);
                    break;
                case 13:
                    setWidgetFrame(task);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set widget frame when conditions are met
     */
    private static boolean setWidgetFrame(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        
        int actorX = actor.getX();
        // Bounds are tested against the negated Y, so an actor with `getY()` = -40 is checked as Y
        // = 40.
        int actorY = -actor.getY();
        
        // All-zero bounds fire wherever the actor is. Otherwise the test is inclusive: bounds
        // 0..20 by 0..10 accept an actor at X = 20, `getY()` = -10.
        boolean inBounds = (actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY) ||
                          (minX == 0 && maxX == 0 && minY == 0 && maxY == 0);
        
        if (inBounds) {
            GameObject widget = (GameObject) task.data[1];
            int targetFrame = ((Integer) task.data[6]).intValue();
            // `data[6]` is narrowed to a byte, so values above 127 wrap, e.g. 200 becomes -56.
            widget.setAttribute((byte) targetFrame);
            task.flag = false;
            return true;
        }
        return false;
    }

    /**
     * Open screen/dialog when conditions are met
     */
    private boolean openScreen(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        boolean inBounds = (actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY) ||
                          (minX == 0 && maxX == 0 && minY == 0 && maxY == 0);
        
        // Uses the same rule as `setWidgetFrame`, with all-zero bounds firing anywhere. The target
        // screen in `data[1]` is reset before it becomes the current scene, and the engine is
        // paused first.
        if (inBounds) {
            Lifecycle screen = (Lifecycle) task.data[1];
            task.flag = false;
            screen.reset();
            engine.setPaused(true);
            engine.setScene(screen);
            return true;
        }
        return false;
    }

    /**
     * Notify task listener when conditions are met
     */
    private static boolean notifyListener(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        boolean inBounds = (actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY) ||
                          (minX == 0 && maxX == 0 && minY == 0 && maxY == 0);
        
        if (inBounds) {
            TaskListener listener = (TaskListener) task.data[1];
            // `data[6]` is the event id; the listener gets null parameters.
            int eventId = ((Integer) task.data[6]).intValue();
            task.flag = false;
            listener.onEvent(eventId, null);
            return true;
        }
        return false;
    }

    /**
     * Set boolean flag when conditions are met
     */
    private static boolean setFlagTrue(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        // This handler has no all-zero shortcut, so zero bounds match only an actor standing
        // exactly at (0, 0).
        if (actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY) {
            // Overwrites `data[1]` with `true` so other code holding this `Slot` can read that the
            // area was reached.
            task.data[1] = new Boolean(true);
            task.flag = false;
            return true;
        }
        return false;
    }

    /**
     * Notify task listener with arguments when conditions are met
     */
    private static boolean notifyWithArgs(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        if (actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY) {
            TaskListener listener = (TaskListener) task.data[1];
            // `data[6]` gives how many arguments follow. With a count of 2, `data[7]` and
            // `data[8]` are copied, so `data` must hold at least 7 + count entries. A count of 0
            // or less sends null.
            int argCount = ((Integer) task.data[6]).intValue();
            Integer[] args = null;
            if (argCount > 0) {
                args = new Integer[argCount];
                for (int i = 0; i < argCount; i++) {
                    args[i] = new Integer(((Integer) task.data[7 + i]).intValue());
                }
            }
            // Always reports event id 1; only the argument array differs between tasks.
            listener.onEvent(1, args);
            task.flag = false;
            return true;
        }
        return false;
    }

    /**
     * Move object and clear its current state when conditions are met
     */
    private static boolean moveAndClear(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        GameObject target = (GameObject) task.data[1];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        // The destination in `data[6..7]` is passed to `setX`/`setY` as is, without the Y negation
        // used for the bounds test.
        int newX = ((Integer) task.data[6]).intValue();
        int newY = ((Integer) task.data[7]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        boolean inBounds = actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY;
        
        // Requires the actor to be selected. `flag` is not cleared, so the move repeats on every
        // pass while the actor stays inside and selected.
        if (inBounds && actor.isSelected()) {
            target.setX(newX);
            target.setY(newY);
            
            // A null state is pushed only when the target has a current state.
            if (target.getCurrentState() != null) {
                target.pushState(null);
            }
            return true;
        }
        return false;
    }

    /**
     * Toggle flag on when conditions are met
     */
    private static boolean toggleOn(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        // `data[1]` holds another task, whose `flag` this handler switches on.
        Slot flagTask = (Slot) task.data[1];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        boolean inBounds = actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY;
        
        if (inBounds && actor.isSelected()) {
            // If the other task was already armed, the actor is deselected. This stops this
            // handler and the relocate/move handlers from firing again until the actor is selected
            // once more.
            if (flagTask.flag) {
                actor.setSelected(false);
            }
            flagTask.flag = true;
            return true;
        }
        return false;
    }

    /**
     * Relocate object when conditions are met
     */
    private static boolean relocateEntity(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        GameObject target = (GameObject) task.data[1];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        int newX = ((Integer) task.data[6]).intValue();
        int newY = ((Integer) task.data[7]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        boolean inBounds = actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY;
        
        // Same logic as `moveAndClear`: it needs a selected actor and stays armed after firing.
        if (inBounds && actor.isSelected()) {
            target.setX(newX);
            target.setY(newY);
            
            if (target.getCurrentState() != null) {
                target.pushState(null);
            }
            return true;
        }
        return false;
    }

    /**
     * Disable object when conditions are met
     */
    private static boolean disableEntity(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        GameObject target = (GameObject) task.data[1];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        if (actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY) {
            // Fires once; the target stays disabled until something else revives it, such as a
            // reset task.
            target.setAlive(false);
            task.flag = false;
            return true;
        }
        return false;
    }

    /**
     * Reset object when conditions are met
     */
    private static boolean resetEntity(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        GameObject target = (GameObject) task.data[1];
        int minX = ((Integer) task.data[2]).intValue();
        int minY = ((Integer) task.data[3]).intValue();
        int maxX = ((Integer) task.data[4]).intValue();
        int maxY = ((Integer) task.data[5]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        if (actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY) {
            // Goes back one state only when a previous state exists, then revives the target. This
            // undoes what `disableEntity` and the push in the relocate handlers leave behind.
            if (target.getPreviousState() != null) {
                target.popState();
            }
            target.setAlive(true);
            task.flag = false;
            return true;
        }
        return false;
    }

    /**
     * Start input dialog when conditions are met
     */
    private boolean startDialog(Slot task) {
        GameObject actor = (GameObject) task.data[0];
        // Dialog tasks keep their bounds in `data[1..4]` and their text in `data[5]`, one slot
        // lower than the other task types.
        int minX = ((Integer) task.data[1]).intValue();
        int minY = ((Integer) task.data[2]).intValue();
        int maxX = ((Integer) task.data[3]).intValue();
        int maxY = ((Integer) task.data[4]).intValue();
        
        int actorX = actor.getX();
        int actorY = -actor.getY();
        
        if (actorX >= minX && actorX <= maxX && actorY >= minY && actorY <= maxY && task.flag) {
            String dialogText = (String) task.data[5];
            
            // Loads the dialog text into the engine input and marks it finished, then pauses the
            // engine before the dialog scene is shown.
            engine.getInput().paginate(dialogText);
            engine.getInput().setFinished(true);
            engine.setPaused(true);
            
            // The new dialog scene receives the triggering actor as its only argument.
            GameStateHandler dialogScreen = new GameStateHandler(new Object[]{actor});
            engine.setScene(dialogScreen);
            
            task.flag = false;
            // Recorded so `getActiveTask` can report which dialog is open.
            activeTask = task;
            return true;
        }
        return false;
    }

    /**
     * Get currently active task
     */
    public final Slot getActiveTask() {
        return activeTask;
    }
}
