/*
 * Runs a memory game on a 3×3 grid of nine buttons. In each round the worker thread replays the
 * stored sequence, appends one random button and then accepts input. Keys and touches both reach
 * handleKey, which checks each entry against the sequence. A finished round schedules the next one
 * through DelayedStartThread, and reaching the level's round length starts the victory
 * PlaybackRunnable. A wrong entry costs a strike, and the game ends at zero. Helper threads share
 * the worker, stopped and playing fields through the static accessors, and the replay loop checks
 * stopped between presses.
 */
package com.dorridex.shimmysays;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SimonGame implements InputListener, Runnable {

    // Victory tunes per level. Levels 0 and 1 list button indices, negative values being pauses in ms;
    // level 2 alternates button index and tone duration.
    private static final int[][] tunes = {new int[]{1, 2, 3, 4, 5, 6, 7, 8}, new int[]{3, 2, 1, 3, 3, 3, 3, -30, 2, 2, 2, -30, 3, 5, 5, -30, 3, 2, 1, 3, 3, 3, 3, -30, 2, 2, 3, 2, 1}, new int[]{5, 400, 5, 400, 3, 400, 5, 400, 6, 400, 5, 400, 3, 800, 3, 400, 2, 1200, 3, 400, 2, 1200, 5, 400, 5, 400, 3, 300, 5, 400, 6, 400, 5, 400, 3, 800, 2, 600, 3, 300, 2, 400, 1, 1600, 1, 400, 1, 200, 3, 400, 5, 400, 8, 1600, 6, 600, 6, 200, 8, 400, 6, 400, 5, 1600, 5, 400, 5, 400, 3, 200, 3, 200, 5, 200, 5, 200, 6, 400, 5, 400, 3, 1200, 2, 400, 2, 200, 2, 200, 3, 600, 2, 200, 2, 200, 1, 1600}};

    /**
     * Tone duration each button gets during the victory tune, per level.
     */
    private static final int[] tempos = {400, 400, 400};
    /**
     * Wrong entries allowed per level; strikes is set from this at each start.
     */
    protected static final int[] strikesPerLevel = {3, 2, 1};

    /**
     * Per-level values GameStartThread passes to PressButton's static sound switch, and only when
     * the buzzer is on.
     */
    private static final boolean[] soundFlags = {true, true, true};

    /**
     * Per-level values GameStartThread passes to PressButton's static animation switch.
     */
    private static final boolean[] animationFlags = {true, true, true};

    /**
     * Tone duration given to every button at game start, per level, shorter on higher levels.
     */
    private static final int[] levelSpeeds = {800, 650, 550};
    /**
     * Number of correct entries in one round that wins the level; the largest value, 50, fits
     * within the 100-slot sequence.
     */
    protected static final int[] roundLengths = {10, 20, 50};

    private int level;
    public static final String[] difficultyNames = {"Easy", "Medium", "Hard"};
    public static boolean tonesOnTimer = true;

    /**
     * Set by stop() and cleared at start or resume; run() and DelayedStartThread check it to
     * abandon playback.
     */
    boolean stopped = false;

    /**
     * Note passed to each button's constructor, one per button in grid order.
     */
    private static int[] notes = {59, 60, 62, 64, 65, 67, 69, 71, 72};

    /**
     * Two colors per button; the constructor passes the second color before the first to
     * PressButton.
     */
    private static int[][] colors = {new int[]{makeColor(255, 153, 255), makeColor(255, 204, 255)}, new int[]{makeColor(255, 204, 51), makeColor(255, 255, 61)}, new int[]{makeColor(0, 153, 255), makeColor(0, 204, 255)}, new int[]{makeColor(255, 153, 51), makeColor(255, 204, 61)}, new int[]{makeColor(51, 102, 153), makeColor(61, 130, 204)}, new int[]{makeColor(255, 0, 102), makeColor(255, 0, 0)}, new int[]{makeColor(102, 51, 153), makeColor(130, 61, 204)}, new int[]{makeColor(153, 204, 51), makeColor(204, 225, 61)}, new int[]{makeColor(102, 204, 255), makeColor(130, 255, 255)}};

    PressButton[] buttons;

    /**
     * Button indices of the rounds so far; only the first sequenceLength entries are valid.
     */
    private int[] sequence;

    /**
     * Position in sequence of the next expected entry.
     */
    private int inputIndex;

    private int sequenceLength;

    /**
     * run() clears this while replaying and sets it once a new step has been appended; a wrong
     * entry or a win clears it too.
     */
    private boolean acceptingInput;

    private boolean buzzerEnabled;

    GameScreen screen;

    private Random random;

    /**
     * Wrong entries left before the game ends.
     */
    private int strikes;

    /**
     * Thread that is replaying or playing a tune, or null; helper threads set and clear it through
     * the static accessors, and stop() interrupts it.
     */
    private Thread worker;
    boolean playing = false;

    /**
     * Packs an opaque ARGB color with alpha 0xFF in the top byte; (255, 153, 255) gives
     * 0xFFFF99FF.
     */
    private static int makeColor(int red, int green, int blue) {
        return -16777216 | (red << 16) | (green << 8) | blue;
    }

    public SimonGame(GameScreen gameScreen) {
        this.level = 0;
        this.acceptingInput = false;
        this.worker = null;
        this.playing = false;
        this.screen = gameScreen;
        this.buttons = new PressButton[9];
        int width = this.screen.getWidth();
        // Grid height leaves out the status bar and one more pixel.
        int height = (this.screen.getHeight() - GameScreen.statusBarHeight) - 1;
        Image image = null;
        try {
            // If the image fails to load, null is passed to every button's setFrames.
            image = Image.createImage(unnamed.ScreenLayout.resolve("anim.png"));
        } catch (Exception unused) {
        }
        for (int i = 0; i < this.buttons.length; i++) {
            // Button i sits in column i % 3 and row i / 3; on a screen 240 pixels wide, button 4
            // is at x = 80, one third of the grid height down.
            this.buttons[i] = new PressButton(colors[i][1], colors[i][0], (width / 3) * (i % 3), ((i / 3) * (height / 3)), (width / 3), (height / 3), 500, notes[i]);
            this.buttons[i].setFrames(image, 4);
            this.buttons[i].setGraphics(this.screen.getGraphics());
            this.buttons[i].setCanvas(this.screen);
        }
        this.sequence = new int[100];
        this.sequenceLength = 0;
        this.buzzerEnabled = true;
    }

    public final boolean isPlaying() {
        return this.playing;
    }

    public final void startGame() {
        // The game itself is the task, so once setup is done the worker runs run() for the first
        // round.
        new GameStartThread(this, this).start();
    }

    public final void handlePointer(int x, int y) {
        // A touch is turned into the matching number key, so pointer and keypad input share
        // handleKey.
        for (int index = 0; index < this.buttons.length; index++) {
            if (this.buttons[index].contains(x, y)) {
                handleKey(index + Canvas.KEY_NUM1);
            }
        }
    }

    public final void handleKey(int keyCode) {
        if (this.playing) {
            // key codes '1'..'9' select the buttons
            int index = keyCode - Canvas.KEY_NUM1;
            if (index >= 0 && index < this.buttons.length) {
                if (this.acceptingInput) {
                    // A correct entry flashes its button and advances. The win check comes before
                    // the round-complete check, so the last entry of the final round starts the
                    // victory tune instead of another round.
                    if (this.sequence[this.inputIndex] == index) {
                        try {
                            this.buttons[this.sequence[this.inputIndex]].animatePress();
                            this.inputIndex++;
                            if (this.inputIndex == roundLengths[this.level]) {
                                this.acceptingInput = false;
                                this.playing = false;
                                this.worker = new Thread(new PlaybackRunnable(this));
                                this.worker.start();
                            } else if (this.inputIndex == this.sequenceLength) {
                                // Round complete: after a one-second pause, run() replays the
                                // sequence and adds one new step.
                                new DelayedStartThread(this, this).start();
                            }
                        } catch (Exception unused) {
                        }
                    } else {
                        // A wrong entry restarts input at the first step and costs one strike.
                        this.inputIndex = 0;
                        this.acceptingInput = false;
                        this.strikes--;
                        if (this.strikes == 0) {
                            gameOver();
                            return;
                        }
                        if (this.buzzerEnabled) {
                            try {
                                // Once the buzzer clip starts the method returns, so playSequence
                                // is not called here; if the player throws, control falls through
                                // to playSequence.
                                Player player = Manager.createPlayer(getClass().getResourceAsStream("/buzzer.mp3"), "audio/mpeg");
                                player.realize();
                                player.addPlayerListener(new EndOfMediaListener(this));
                                ((VolumeControl) player.getControl("VolumeControl")).setLevel(ShimmysaysMIDlet.toneVolume);
                                player.start();
                                return;
                            } catch (Exception e) {
                            }
                        }
                        playSequence();
                    }
                }
            }
        }
    }

    /**
     * Refreshes the screen and runs DelayedGameLoopTask as the worker; other classes reach this
     * through triggerPlayback.
     */
    private void playSequence() {
        this.screen.refresh();
        this.worker = new Thread(new DelayedGameLoopTask(this));
        this.worker.start();
    }

    private void gameOver() {
        // playing is cleared first, so handleKey ignores keys while the game-over sound and
        // SplashThread run.
        this.playing = false;
        if (this.buzzerEnabled) {
            try {
                Player player = Manager.createPlayer(getClass().getResourceAsStream("/3buzzer.mp3"), "audio/mpeg");
                player.realize();
                player.addPlayerListener(new PlayerCloser());
                ((VolumeControl) player.getControl("VolumeControl")).setLevel(ShimmysaysMIDlet.toneVolume);
                player.start();
            } catch (Exception e) {
            }
        }
        this.screen.refresh();
        new SplashThread(this).start();
    }

    public final boolean getBuzzerEnabled() {
        return this.buzzerEnabled;
    }

    public final void setBuzzerEnabled(boolean z) {
        this.buzzerEnabled = z;
        // Also flips PressButton's static sound switch, which covers every button at once.
        PressButton.setSoundEnabled(z);
    }

    public final int getStrikes() {
        return this.strikes;
    }

    /**
     * stopped is cleared either way, but the worker restarts with GameLoopTask only if a game is
     * in progress.
     */
    public final void resumePlayback() {
        this.stopped = false;
        if (this.playing) {
            this.worker = new Thread(new GameLoopTask(this));
            this.worker.start();
        }
    }

    public final void run() {
        // If the screen shows the menu, nothing is played this time.
        if (this.screen.isMenuShown()) {
            this.worker = null;
            return;
        }
        try {
            this.acceptingInput = false;
            // stopped is checked before each replay press, so stop() can end a replay between
            // notes.
            for (int i = 0; i < this.sequenceLength; i++) {
                if (this.stopped) {
                    this.worker = null;
                    return;
                }
                this.buttons[this.sequence[i]].animatePress();
            }
            if (this.stopped) {
                this.worker = null;
                return;
            }
            // The new step is uniform over the nine buttons, 0 to 8, and is stored at
            // sequenceLength before that count is incremented.
            int nextInt = this.random.nextInt(this.buttons.length);
            this.sequence[this.sequenceLength++] = nextInt;
            this.buttons[nextInt].animatePress();
            this.acceptingInput = true;
            this.inputIndex = 0;
            this.worker = null;
            this.screen.showStatusBar();
        } catch (Exception unused) {
            // Any exception during replay only drops the worker reference, and input stays
            // disabled.
            this.worker = null;
        }
    }

    public final void stop() {
        this.stopped = true;
        // Yielding and then sleeping 100 ms gives a running replay time to see the flag before its
        // thread is interrupted.
        Thread.yield();
        try {
            Thread.sleep(100);
        } catch (InterruptedException unused) {
        }
        if (this.worker != null) {
            this.worker.interrupt();
            this.worker = null;
        }
    }

    public final int getSequenceLength() {
        return this.sequenceLength;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    static void setRandom(SimonGame simonGame, Random random) {
        simonGame.random = random;
    }

    static void setAcceptingInput(SimonGame simonGame, boolean flag) {
        simonGame.acceptingInput = flag;
    }

    /**
     * Sets the index to zero; the int argument is not used.
     */
    static void resetInput(SimonGame simonGame, int i) {
        simonGame.inputIndex = 0;
    }

    /**
     * Sets the length to zero; the int argument is not used.
     */
    static void resetSequenceLength(SimonGame simonGame, int i) {
        simonGame.sequenceLength = 0;
    }

    static int levelOf(SimonGame simonGame) {
        return simonGame.level;
    }

    static void setStrikes(SimonGame simonGame, int strikes) {
        simonGame.strikes = strikes;
    }

    static boolean isBuzzerEnabled(SimonGame simonGame) {
        return simonGame.buzzerEnabled;
    }

    static boolean[] getSoundFlags() {
        return soundFlags;
    }

    static boolean[] getAnimationFlags() {
        return animationFlags;
    }

    static int[] getLevelSpeeds() {
        return levelSpeeds;
    }

    /**
     * Helper threads hand the private worker reference over through this setter and getWorker.
     */
    static void setWorker(SimonGame simonGame, Thread thread) {
        simonGame.worker = thread;
    }

    static Thread getWorker(SimonGame simonGame) {
        return simonGame.worker;
    }

    static int[] getTempos() {
        return tempos;
    }

    static int[][] getTunes() {
        return tunes;
    }

    static void triggerPlayback(SimonGame simonGame) {
        simonGame.playSequence();
    }

    static int sequenceLengthOf(SimonGame simonGame) {
        return simonGame.sequenceLength;
    }

    static int[] getSequence(SimonGame simonGame) {
        return simonGame.sequence;
    }
}
