/*
 * Player listener that calls SimonGame.triggerPlayback for its game each time a player reports end
 * of media, ignoring every other event.
 */
package com.dorridex.shimmysays;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class EndOfMediaListener implements PlayerListener {
    private SimonGame game;

    EndOfMediaListener(SimonGame simonGame) {
        game = simonGame;
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals(PlayerListener.END_OF_MEDIA))
            SimonGame.triggerPlayback(game);
    }
}
