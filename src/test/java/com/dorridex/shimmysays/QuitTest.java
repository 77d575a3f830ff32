package com.dorridex.shimmysays;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import static com.dorridex.shimmysays.Phone.*;
import static org.junit.Assert.*;

/**
 * Quit destroys the MIDlet, so it runs in a JVM of its own.
 */
public class QuitTest {

    @Test
    public void quitDestroysMidletAndTellsRuntime() {
        start();
        choose(6);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher, 5000);
        assertNull(ShimmysaysMIDlet.timer);
        assertTrue(game.stopped);
    }
}
