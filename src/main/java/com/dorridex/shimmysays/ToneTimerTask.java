/*
 * Timer task that sounds a button's tone a single time through Manager.playTone, with the button's
 * id and duration and the shared MIDlet volume.
 */
package com.dorridex.shimmysays;

import java.util.TimerTask;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

final class ToneTimerTask extends TimerTask {

    private PressButton button;

    ToneTimerTask(PressButton pressButton) {
        this.button = pressButton;
    }

    public final void run() {
        try {
            // A MediaException is ignored, so a tone that fails ends the task without further
            // effect.
            Manager.playTone(PressButton.getToneId(this.button), PressButton.getToneDuration(this.button), ShimmysaysMIDlet.toneVolume);
        } catch (MediaException unused) {
        }
    }
}
