/*
 * Timer task that plays one button's tone once with Manager.playTone, using the button's tone id,
 * its duration and the MIDlet-wide volume.
 */
package com.dorridex.shimmysays;

import java.util.TimerTask;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

final class ToneTask extends TimerTask {
    private PressButton button;

    ToneTask(PressButton pressButton) {
        this.button = pressButton;
    }

    public final void run() {
        try {
            // A MediaException is ignored, so a failed tone ends the task quietly.
            Manager.playTone(PressButton.getToneId(this.button), PressButton.getToneDuration(this.button), ShimmysaysMIDlet.toneVolume);
        } catch (MediaException unused) {
        }
    }
}
