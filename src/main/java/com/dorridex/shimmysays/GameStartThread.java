/*
 * Prepares a new game off the caller's thread. It clears the stopped flag, seeds a fresh random
 * source, hides the menu, and resets the sequence, input position and strikes for the current
 * level. It then readies every button, starts the given task as the game's worker, and only then
 * marks the game as playing.
 */
package com.dorridex.shimmysays;

import java.util.Random;

final class GameStartThread extends Thread {

    private SimonGame game;

    private final Runnable task;

    GameStartThread(SimonGame simonGame, Runnable runnable) {
        this.game = simonGame;
        this.task = runnable;
    }

    public final void run() {
        this.game.stopped = false;
        SimonGame.setRandom(this.game, new Random(System.currentTimeMillis()));
        this.game.screen.hideMenu();
        try {
            // A nonzero status hands over to the MIDlet's transition and returns before any state
            // is reset; an exception from the check is ignored and setup goes on.
            if (unnamed.TrialChecker.getStatus() != 0) {
                ShimmysaysMIDlet.instance.startTransition(false);
                return;
            }
        } catch (Exception unused) {
        }
        SimonGame.setAcceptingInput(this.game, false);
        SimonGame.resetInput(this.game, 0);
        SimonGame.resetSequenceLength(this.game, 0);
        // Strikes come from the level; level 1, for example, allows 2 wrong entries.
        SimonGame.setStrikes(this.game, SimonGame.strikesPerLevel[SimonGame.levelOf(this.game)]);
        if (SimonGame.isBuzzerEnabled(this.game)) {
            PressButton.setSoundEnabled(SimonGame.getSoundFlags()[SimonGame.levelOf(this.game)]);
        }
        PressButton.setAnimationEnabled(SimonGame.getAnimationFlags()[SimonGame.levelOf(this.game)]);
        int i = 0;
        while (i < this.game.buttons.length) {
            this.game.buttons[i].reset();
            // Each button gets the level's tone duration, e.g. 650 on level 1.
            this.game.buttons[i].setToneDuration(SimonGame.getLevelSpeeds()[SimonGame.levelOf(this.game)]);
            this.game.buttons[i].release(false);
            i++;
        }
        this.game.screen.refresh();
        SimonGame.setWorker(this.game, new Thread(this.task));
        SimonGame.getWorker(this.game).start();
        // playing becomes true only after the worker has started, so handleKey ignores keys until
        // then.
        this.game.playing = true;
    }
}
