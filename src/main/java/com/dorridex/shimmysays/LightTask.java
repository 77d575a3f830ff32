/*
 * A TimerTask that sets Nokia DeviceControl light 0 to level 100 on each run; ShimmysaysMIDlet
 * runs it every 4000 ms, and any Throwable is swallowed.
 */
package com.dorridex.shimmysays;

import com.nokia.mid.ui.DeviceControl;

import java.util.TimerTask;

final class LightTask
        extends TimerTask {
    LightTask(ShimmysaysMIDlet midlet) {
    }

    public final void run() {
        try {
            DeviceControl.setLights(0, 100);
        } catch (Throwable e) {
        }
    }
}
