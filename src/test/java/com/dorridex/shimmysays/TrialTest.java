package com.dorridex.shimmysays;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;

import static com.dorridex.shimmysays.Phone.*;
import static org.junit.Assert.*;

/**
 * The trial: a first start plays; a start whose first start lies over 30 days back ends the
 * MIDlet. The MIDlet ends, so this runs in a JVM of its own.
 */
public class TrialTest {

    @Test
    public void freshTrialPlaysExpiredTrialEndsMidlet() throws Exception {
        start();
        newGame();
        assertTrue(game.isPlaying());
        openMenu();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeLong(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        RecordStore store = RecordStore.openRecordStore("trial", false);
        store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();

        ShimmysaysMIDlet first = ShimmysaysMIDlet.instance;
        // The runtime restarts the MIDlet, as a phone starts it again.
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        ShimmysaysMIDlet second = ShimmysaysMIDlet.instance;
        assertNotSame(first, second);
        assertNull(get(second, "gameScreen"));
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher, 5000);
    }
}
