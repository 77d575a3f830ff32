/*
 * Waits one second, then starts the given task on a fresh thread recorded as the game's worker,
 * unless the game was stopped during the wait.
 */
package com.dorridex.shimmysays;

final class DelayedStartThread extends Thread {

    private SimonGame game;

    private final Runnable task;

    DelayedStartThread(SimonGame simonGame, Runnable runnable) {
        this.game = simonGame;
        this.task = runnable;
    }

    public final void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException unused) {
        }
        // An interrupt only cuts the wait short; this stopped check still decides whether the task
        // runs.
        if (!this.game.stopped) {
            SimonGame.setWorker(this.game, new Thread(this.task));
            SimonGame.getWorker(this.game).start();
        }
    }
}
