/*
 * Thread that shuts the MIDlet down: when cleanup is set it first calls TrialChecker.check,
 * ignoring any exception, then calls destroyApp(true) and notifyDestroyed in that order.
 */
package com.dorridex.shimmysays;

import unnamed.TrialChecker;

final class ExitThread extends Thread {
    private ShimmysaysMIDlet midlet;
    private final boolean cleanup;

    ExitThread(ShimmysaysMIDlet midlet, boolean cleanup) {
        this.midlet = midlet;
        this.cleanup = cleanup;
    }

    public final void run() {
        if (cleanup) {
            try {
                TrialChecker.check(midlet);
            } catch (Exception exc) {
            }
        }
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
