/*
 * Replays the game's sequence on a background Runnable. After a 100 ms pause it turns input off
 * and animates each sequence button in order. It then turns input back on, calls resetInput with 0
 * and clears the worker.
 */
package com.dorridex.shimmysays;

final class DelayedGameLoopTask implements Runnable {
    private SimonGame game;

    DelayedGameLoopTask(SimonGame simonGame) {
        game = simonGame;
    }

    public final void run() {
        // A stopped game skips playback entirely.
        if (game.stopped)
            return;
        try {
            Thread.sleep(100L);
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
        // Reached only when the sleep or playback threw; the worker is still cleared.
        SimonGame.setWorker(game, null);
    }

	
}
