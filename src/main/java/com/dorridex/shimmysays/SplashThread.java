/*
 * Waits 2.4 seconds, then calls startTransition(false) unless TrialChecker.getStatus() returns 0;
 * an interrupt or any other exception ends the thread silently.
 */
package com.dorridex.shimmysays;

import unnamed.TrialChecker;

final class SplashThread
        extends Thread {
    SplashThread(SimonGame simonGame) {
    }

    public final void run() {
        try {
            Thread.sleep(2400L);
            if (TrialChecker.getStatus() == 0) {
                return;
            }
            ShimmysaysMIDlet.instance.startTransition(false);
        } catch (Exception exception) {
        }
    }
}
