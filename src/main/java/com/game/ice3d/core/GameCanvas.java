/*
 * Full-screen canvas that drives the game. `run()` is a loop body repeating roughly every 80 ms:
 * it requests a repaint, performs a one-time level load while loading, and advances `tickCount`.
 * The shared static `state` selects behaviour: 3 waits for a confirm key, 1 shows loading while a
 * helper thread repaints every 50 ms, 4 draws a menu, and any other value updates and renders the
 * game on each paint. Key events go into `KeyBindings`. A key pressed and released within one tick
 * forces an extra `update()`.
 */
package com.game.ice3d.core;

import com.game.ice3d.doggame.DogGame;
import com.game.ice3d.doggame.DogStateHandler;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * GameCanvas - Main Game Canvas
 * Runs the game loop and forwards input to the game.
 */
public final class GameCanvas extends Canvas implements CommandListener, Runnable {

    private GameBase game;
    private Thread thread;
    
    /**
     * Mode code read by paint, run and the key handlers: 1 loading, 3 waiting to start loading, 4
     * menu. Any other value means normal play.
     */
    public static byte state;
    public static int width;
    public static int height;
    /**
     * Keeps the loading repaint thread alive; the load step and the end of loading both clear it.
     */
    public static volatile boolean animating;
    public static boolean initialized;
    /**
     * Set once `run()` has finished loading the level; paint waits for it before leaving the
     * loading state.
     */
    private volatile boolean started = false;


    /**
     * Counts loading paints. It is shown as the load percentage and must pass 100 before play
     * begins.
     */
    int frameCount = 0;
    private long frameStart;
    private boolean running = true;
    int fpsCounter = 0;
    long loopStart = 0;
    long elapsed = 0;

    /**
     * Advanced once per loop iteration and compared with `lastKeyTick` to spot presses released
     * within the same tick.
     */
    public static long tickCount = 0;
    public static long lastKeyTick = 0;

    /**
     * Constructor - Initialize canvas
     */
    public GameCanvas(MIDlet midlet, GameBase game) {
        // Full-screen mode is set before the size is read, so `width` and `height` cover the whole
        // display. The game is sized and started before it is stored.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        game.setWidth(width);
        game.setHeight(height);
        game.setViewport(this);
        game.onStart();
        this.game = game;
    }

    /**
     * Set the thread for the canvas
     */
    public final void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * Handle command actions
     */
    public final void commandAction(Command command, Displayable displayable) {
    }

    /**
     * Paint callback - Main rendering
     */
    protected final void paint(Graphics g) {
        // Set clipping region
        g.setClip(-2, -2, width + 2, height + 2);
        
        try {
            // While loading, each paint draws progress from `frameCount` and adds one to it. Play
            // begins only after more than 100 such paints and once `run()` has set `started`. At
            // the ~80 ms loop pace alone that is about 8 seconds, sooner while the 50 ms helper
            // thread also repaints.
            if (state == 1) {
                DogGame dogGame = (DogGame) game;
                dogGame.loadPercent = this.frameCount;
                dogGame.drawLoading(g);
                
                frameCount++;
                if (frameCount > 100 && started) {
                    dogGame.beginPlay();
                    state = 0;
                    frameCount = 0;
                    animating = false;
                }
            } else if (state == 4) {
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                DogGame dogGame = (DogGame) game;
                dogGame.drawMainMenu(g);
            } else {
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                game.update();
                game.render(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Reset clipping region
        g.setClip(-2, -2, width + 2, height + 2);
    }

    /**
     * Hide notify callback
     */
    public final void hideNotify() {
        try {
            // When the canvas is hidden during loading, the repaint thread is stopped; otherwise
            // `game.init()` is called.
            if (state == 1) {
                animating = false;
            } else {
                game.init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show notify callback
     */
    public final void showNotify() {
        try {
            // `game.dispose()` runs on becoming visible, except in the loading and menu states.
            if (state != 1 && state != 4) {
                game.dispose();
            }
        } catch (Exception e) {
            // Silent catch
        }
    }

    /**
     * Run callback - Main game loop
     */
    public final void run() {
        while (running) {
            frameStart = System.currentTimeMillis();
            loopStart = System.currentTimeMillis();

            // `fpsCounter` counts iterations until `elapsed` reaches 1000 ms, then both restart
            // from 0.
            if (elapsed < 1000) {
                fpsCounter++;
            } else {
                fpsCounter = 0;
                elapsed = 0;
            }

            try {
                repaint();

                switch (state) {
                    case 1:
                        // The load runs once per loading session: `startAnimation` clears both
                        // flags, and this block sets them.
                        if (!initialized && !started) {
                            initialized = true;
                            DogGame dogGame = (DogGame) game;
                            DogGame.stopMusic();
                            dogGame.startSelectedLevel();
                            dogGame.clearGameResources();
                            dogGame.loadMainTexture();
                            dogGame.loadLevel();
                            animating = false;
                            started = true;
                        }
                        break;
                    default:
                        break;
                }

                long frameTime = System.currentTimeMillis() - frameStart;

                // Pads each iteration to 80 ms. A 30 ms frame sleeps 50 ms; a frame of 80 ms or
                // more still sleeps 1 ms; a zero or negative measurement sleeps the full 80.
                if (frameTime >= 80) {
                    Thread.sleep(1);
                } else if (frameTime <= 0) {
                    Thread.sleep(80);
                } else {
                    Thread.sleep(80 - frameTime);
                }

                // Update game tick counter
                tickCount += 1L;

            } catch (Throwable e) {
                e.printStackTrace();
            }

            // `elapsed` adds the whole iteration time, sleep included, so the FPS window follows
            // wall time.
            elapsed += System.currentTimeMillis() - loopStart;
        }
    }

    /**
     * Handle key release
     */
    protected final void keyReleased(int keyCode) {
        // Compares the press tick with the current tick. If the key goes down and up within one
        // tick, one extra `update()` runs so the game sees the press before it is cleared.
        if (lastKeyTick == tickCount) {
            Log.print("canvas ....update....");
            game.update();
        }
        
        // Releases both the raw code and its mapped action, matching `keyPressed`, so a slot bound
        // to either form is cleared.
        KeyBindings.releaseKey(keyCode);
        KeyBindings.releaseKey(getGameAction(keyCode));
    }

    /**
     * Handle key press
     */
    protected final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);

        // Keys are ignored entirely while loading.
        if (state == 1) {
            return;
        }

        switch (state) {
            case 3:
                // Confirm keys start loading; other keys are recorded as pressed
                if (keyCode == KEY_NUM5 || gameAction == FIRE || keyCode == KeyBindings.keySlot5) {
                    startAnimation();
                } else {
                    KeyBindings.pressKey(keyCode);
                    KeyBindings.pressKey(getGameAction(keyCode));
                    lastKeyTick = tickCount;
                }
                break;
                
            case 4:
                // In the menu state, keys go only to the game's pause menu handler.
                DogGame dogGame = (DogGame) game;
                dogGame.pauseMenuState.onKey(keyCode);
                break;
                
            default:
                if (state != 3 && game.getCurrentScene() instanceof DogStateHandler) {
                    // During a `DogStateHandler` scene, the key bound to slot 5 opens the pause
                    // menu instead of being recorded as pressed.
                    if (keyCode == KeyBindings.keySlot5) {
                        dogGame = (DogGame) game;
                        DogStateHandler.openPauseMenu(dogGame);
                        return;
                    }
                }
                
                // Records both the raw key code and its game action, so a `KeyBindings` slot may
                // be mapped to either.
                KeyBindings.pressKey(keyCode);
                KeyBindings.pressKey(getGameAction(keyCode));
                lastKeyTick = tickCount;
                break;
        }
    }

    /**
     * Get game action for key
     */
    public final int getGameAction(int keyCode) {
        // Overrides the platform mapping. Codes -1 to -5 and the number keys 2, 8, 4, 6 and 5 give
        // up, down, left, right and fire. Every other key returns 10000.
        switch (keyCode) {
            case -1:
            case KEY_NUM2:
                return UP;
            case -2:
            case KEY_NUM8:
                return DOWN;
            case -3:
            case KEY_NUM4:
                return LEFT;
            case -4:
            case KEY_NUM6:
                return RIGHT;
            case -5:
            case KEY_NUM5:
                return FIRE;
            default:
                return 10000;
        }
    }

    /**
     * Set running state
     */
    public final void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Start loading animation
     */
    private void startAnimation() {
        // Switches to loading and clears `initialized` and `started`, so the next `run()`
        // iteration performs a fresh load.
        state = 1;
        animating = true;
        initialized = false;
        started = false;

        // Helper thread that repaints every 50 ms until `animating` is cleared by the load step,
        // by paint at the end of loading, or by `hideNotify`.
        Thread animThread = new Thread() {
            private final GameCanvas canvas = GameCanvas.this;

            public final void run() {
                try {
                    while (animating) {
                        canvas.repaint();
                        Thread.sleep(50L);
                    }
                } catch (Exception e) {
                    // Silent catch
                }
            }
        };
        animThread.start();
    }
}
