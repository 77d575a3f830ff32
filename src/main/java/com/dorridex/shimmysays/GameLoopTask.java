/*
 * Plays the game's sequence at once, with no pause and no stopped check. Input is off while each
 * listed button animates in order, then back on, with resetInput called with 0 and the worker
 * cleared.
 */
package com.dorridex.shimmysays;

final class GameLoopTask implements Runnable {
    private SimonGame game;

    GameLoopTask(SimonGame simonGame) {
        game = simonGame;
    }

    public final void run() {
        try {
            SimonGame.setAcceptingInput(game, false);
            int i = 0;
            while (i < SimonGame.sequenceLengthOf(game)) {
                game.buttons[SimonGame.getSequence(game)[i]].animatePress();
                i = i + 1;
            }
            SimonGame.setAcceptingInput(game, true);
            SimonGame.resetInput(game, 0);
            SimonGame.setWorker(game, null);
            return;
        } catch (Exception ex) {
        }
        // Reached only if playback throws; the worker is cleared either way.
        SimonGame.setWorker(game, null);
    }

}
