/*
 * Plays the current level's victory tune on the game's buttons and then, if the buzzer is on, a
 * success sound clip. It runs as the game's worker and clears that reference both when it finishes
 * and on any exception.
 */
package com.dorridex.shimmysays;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class PlaybackRunnable implements Runnable {

    private SimonGame game;

    PlaybackRunnable(SimonGame simonGame) {
        this.game = simonGame;
    }

    public final void run() {
        try {
            if (SimonGame.isBuzzerEnabled(this.game)) {
                PressButton.setSoundEnabled(true);
            }
            PressButton.setAnimationEnabled(true);
            // Before the tune starts, every button gets the level's tempo as its tone duration and
            // is redrawn.
            for (int i = 0; i < this.game.buttons.length; i++) {
                this.game.buttons[i].setToneDuration(SimonGame.getTempos()[SimonGame.levelOf(this.game)]);
                this.game.buttons[i].draw(true);
            }
            int i2 = 0;
            while (i2 < SimonGame.getTunes()[SimonGame.levelOf(this.game)].length) {
                // Level 2 tunes hold pairs of button index and duration, so the index advances
                // twice per note; the pair 5, 400 sets button 5 to a duration of 400 and presses
                // it.
                if (SimonGame.levelOf(this.game) == 2) {
                    this.game.buttons[SimonGame.getTunes()[SimonGame.levelOf(this.game)][i2]].setToneDuration(SimonGame.getTunes()[SimonGame.levelOf(this.game)][i2 + 1]);
                    this.game.buttons[SimonGame.getTunes()[SimonGame.levelOf(this.game)][i2]].animatePress();
                    i2++;
                } else if (SimonGame.getTunes()[SimonGame.levelOf(this.game)][i2] >= 0) {
                    this.game.buttons[SimonGame.getTunes()[SimonGame.levelOf(this.game)][i2]].animatePress();
                } else {
                    Thread.sleep(Math.abs(SimonGame.getTunes()[SimonGame.levelOf(this.game)][i2]));
                }
                i2++;
            }
            // The worker reference is cleared before the clip starts, because the clip plays on
            // its own player.
            SimonGame.setWorker(this.game, null);
            if (SimonGame.isBuzzerEnabled(this.game)) {
                try {
                    Player player = Manager.createPlayer(getClass().getResourceAsStream("/success.mp3"), "audio/mpeg");
                    player.realize();
                    player.addPlayerListener(new PlayerCloser());
                    ((VolumeControl) player.getControl("VolumeControl")).setLevel(ShimmysaysMIDlet.toneVolume);
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            SimonGame.setWorker(this.game, null);
            System.out.println(e2);
        }
    }
}
