package com.dorridex.shimmysays;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Closes a sound's player once it has played to the end, so it does not keep its resources.
 */
final class PlayerCloser implements PlayerListener {

    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals(PlayerListener.END_OF_MEDIA))
            player.close();
    }
}
