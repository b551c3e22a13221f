package com.game.ice3d.doggame;

import com.game.ice3d.core.GameCanvas;
import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.Lifecycle;
import com.game.ice3d.core.MidiPlayer;

/**
 * Options screen that toggles the music setting (or a second flag) with a
 * sliding animation and, on confirm, leaves for the cover or title scene.
 */
public final class SlideTransition implements Lifecycle {

	/**
	 * Reference to the game state machine.
	 * State transitions invoked through this reference:
	 * game.coverState, game.pauseMenuState, game.setScene().
	 */
	private DogGame game;

    /** Flag: is the MIDI music currently enabled by the user? */
    private boolean musicOn = true;

    /** Second toggle, flipped instead of the music setting when phase is not 0. */
    private boolean sideToggle = true;

    /** True while the slide animation is actively playing. */
    private boolean animating = false;

    /** Offset magnitude the slide animation starts from. */
    private int slideLimit = 120;

    /** Current horizontal offset of the sliding card. */
    private int slideOffset = 0;

    /** Largest step the offset moves by each tick. */
    private int slideSpeed = 35;

    /** Direction: true = started by key slot 4, false = started by key slot 3. */
    private boolean slideForward = false;

    /** Only reported in the trace string built each tick. */
    public boolean paused = false;

    /**
     * Selects which toggle the keys change:
     *   0 = the music setting
     *   otherwise = the second toggle
     */
    private int phase = 0;

    /**
     * Where the screen was opened from:
     *   0 = the menu (title music, returns to the cover scene)
     *   1 = a level (level music, returns to the title scene)
     */
    public int mode = 0;
    /**
     * Counts prepare calls and is used only in the trace string.
     */
    int tickCount = 0;
    public SlideTransition(DogGame game) {
        this.game = game;
    }

    public final void reset() {
        // The screen starts from the global music setting each time it opens, and always on the
        // music toggle.
        musicOn = MidiPlayer.musicOn;
        phase = 0;
        playMusicForMode();
    }

    public final void finish() {
    }

    /**
     * Starts the appropriate music track based on the current mode,
     * or stops it when the user's music toggle is off.
     *
     * Music tracks loaded:
     *   Mode 0 (menu): /res/music/title.mid
     *   Mode 1 (level): /res/music/level_N.mid where N = level number (1-5)
     */
    private void playMusicForMode() {
        // The local setting is written to MidiPlayer before anything else, so the global flag
        // changes even if playback then fails.
        MidiPlayer.musicOn = musicOn;
        try {
            if (!isMusicOn()) {
                if (DogGame.musicPlayer != null) {
                    DogGame.musicPlayer.stop();
                    DogGame.musicPlayer.close();
                    DogGame.musicPlayer = null;
                }
                return;
            }
            // An existing player is restarted as is. A new track is chosen only when no player
            // exists, so a mode or level change needs the player cleared first.
            if (DogGame.musicPlayer == null) {
                if (mode == 0) {
                    DogGame.musicPlayer = new MidiPlayer("/res/music/title.mid");
                } else if (mode == 1) {
                    switch (DogGame.level) {
                        case 1: DogGame.musicPlayer = new MidiPlayer("/res/music/level_1.mid"); break;
                        case 2: DogGame.musicPlayer = new MidiPlayer("/res/music/level_2.mid"); break;
                        case 3: DogGame.musicPlayer = new MidiPlayer("/res/music/level_3.mid"); break;
                        case 4: DogGame.musicPlayer = new MidiPlayer("/res/music/level_4.mid"); break;
                        case 5: DogGame.musicPlayer = new MidiPlayer("/res/music/level_5.mid"); break;
                    }
                }
                // A level outside 1 to 5 creates no player and plays nothing.
                if (DogGame.musicPlayer == null) {
                    return;
                }
                DogGame.musicPlayer.play();
            } else {
                if (DogGame.musicPlayer == null) {
                    return;
                }
                DogGame.musicPlayer.play();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Per-tick update for the slide transition.
     * Handles:
     *   1. Input while the card is stationary (confirm, toggle with slide)
     *   2. Slide animation easing (incrementally reduce slideOffset)
     *   3. Music start/stop when slide completes
     */
    public final void prepare(Object canvas) {
        String trace = "pause:" + this.paused + " tick:" + (this.tickCount++) + " ani:" + this.animating;
        if (!this.animating) {
            if (KeyBindings.isPressed(KeyBindings.keySlot1) || KeyBindings.isPressed(KeyBindings.keySlot2)) {
                KeyBindings.releaseKey(KeyBindings.keySlot1);
                KeyBindings.releaseKey(KeyBindings.keySlot2);
            }
            // Slots 5 and 7 both confirm. The pending music setting is applied at once rather than
            // waiting for a slide to finish.
            if (KeyBindings.isPressed(KeyBindings.keySlot5) || KeyBindings.isPressed(KeyBindings.keySlot7)) {
                MidiPlayer.musicOn = this.musicOn;
                if (this.isMusicOn()) {
                    if (DogGame.musicPlayer == null) {
                        if (this.mode == 0) {
                            DogGame.musicPlayer = new MidiPlayer("/res/music/title.mid");
                        } else if (this.mode == 1) {
                            switch (DogGame.level) {
                                case 1: DogGame.musicPlayer = new MidiPlayer("/res/music/level_1.mid"); break;
                                case 2: DogGame.musicPlayer = new MidiPlayer("/res/music/level_2.mid"); break;
                                case 3: DogGame.musicPlayer = new MidiPlayer("/res/music/level_3.mid"); break;
                                case 4: DogGame.musicPlayer = new MidiPlayer("/res/music/level_4.mid"); break;
                                case 5: DogGame.musicPlayer = new MidiPlayer("/res/music/level_5.mid"); break;
                            }
                        }
                        if (DogGame.musicPlayer != null) {
                            DogGame.musicPlayer.play();
                        }
                    } else if (DogGame.musicPlayer != null) {
                        DogGame.musicPlayer.play();
                    }
                } else if (DogGame.musicPlayer != null) {
                    DogGame.musicPlayer.stop();
                    DogGame.musicPlayer.close();
                    DogGame.musicPlayer = null;
                }
                if (this.mode == 0) {
                    this.game.coverState.reset();
                    this.game.setScene(this.game.coverState);
                } else if (this.mode == 1) {
                    // In mode 1 no player survives the confirm. Whatever was started above is
                    // stopped and released here.
                    this.game.setScene(this.game.pauseMenuState);
                    if (DogGame.musicPlayer != null) {
                        DogGame.musicPlayer.stop();
                        DogGame.musicPlayer.close();
                        DogGame.musicPlayer = null;
                    }
                    GameCanvas.state = 4;
                }
                KeyBindings.releaseKey(KeyBindings.keySlot7);
                KeyBindings.releaseKey(KeyBindings.keySlot5);
            }
            // If slots 3 and 4 are both read in one tick, the chosen toggle flips twice and ends
            // unchanged, with slot 3's direction.
            if (KeyBindings.isPressed(KeyBindings.keySlot4)) {
                this.slideOffset = -this.slideLimit;
                this.animating = true;
                this.slideForward = true;
                if (this.phase == 0) {
                    this.musicOn = !this.musicOn;
                } else {
                    this.sideToggle = !this.sideToggle;
                }
            }
            if (KeyBindings.isPressed(KeyBindings.keySlot3)) {
                this.slideOffset = -this.slideLimit;
                this.animating = true;
                this.slideForward = false;
                if (this.phase == 0) {
                    this.musicOn = !this.musicOn;
                    return;
                }
                this.sideToggle = !this.sideToggle;
                if (this.sideToggle) {
                    return;
                }
            }
        } else {
            // Clearing these keys during the slide drops presses made while the card is moving.
            KeyBindings.releaseKey(KeyBindings.keySlot3);
            KeyBindings.releaseKey(KeyBindings.keySlot4);
            KeyBindings.releaseKey(KeyBindings.keySlot7);
            // With a limit of 120 and a speed of 35, the offset goes -120, -85, -50, then halves
            // to -25, -12, -6, -3, -1. The slide therefore stops after seven ticks. Halving
            // truncates toward zero.
            if (this.slideOffset / 2 > this.slideSpeed) {
                this.slideOffset -= this.slideSpeed;
            } else if (this.slideOffset / 2 < -this.slideSpeed) {
                this.slideOffset -= -this.slideSpeed;
            } else {
                this.slideOffset /= 2;
            }
            // Music is applied only when the slide settles and only for the music toggle, so the
            // sound changes after the animation ends.
            if (this.slideOffset >= -1 && this.slideOffset <= 1) {
                this.animating = false;
                if (this.phase == 0) {
                    this.playMusicForMode();
                }
            }
        }
    }

    public final int getSlideOffset() {
        return slideOffset;
    }

    public final boolean isMusicOn() {
        return musicOn;
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final int getSlideLimit() {
        return slideLimit;
    }

    public final boolean isSlideForward() {
        return slideForward;
    }

    public final int getPhase() {
        return phase;
    }
}
