/*
 * Entry point of the MIDlet. The first startApp builds the game screen, loads the font, links
 * SimonGame as the screen's input listener, shows the splash and starts a shared Timer that runs
 * LightTask every 4 seconds. Statics expose the timer, tone volume, font and instance to other
 * classes. pauseApp and destroyApp stop the game, and destroyApp also cancels the light task and
 * the timer.
 */
package com.dorridex.shimmysays;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.ScreenLayout;
import unnamed.TrialChecker;

public class ShimmysaysMIDlet
        extends MIDlet {
    private Display display;
    public static String vendorName = "Example Studio";
    private GameScreen gameScreen;
    private SimonGame game;
    private TimerTask lightTask;
    public static Timer timer;
    /**
     * Passed to Manager.playTone, whose volume range is 0 to 100.
     */
    public static int toneVolume = 60;
    public static BitmapFont font;
    public static ShimmysaysMIDlet instance;

    public ShimmysaysMIDlet() {
        new Command("Pause", Command.SCREEN, 1);
        new Command("Go", Command.SCREEN, 1);
    }

    public void startApp() {
        this.display = Display.getDisplay(this);
        instance = this;
        // Later startApp calls, such as a resume after pauseApp, keep the existing screen and
        // game.
        if (this.gameScreen == null) {
            try {
                // A nonzero check result starts the exit transition and skips setup; if the check
                // throws, the error is ignored and setup goes on.
                if (TrialChecker.check(this) != 0) {
                    startTransition(true);
                    return;
                }
            } catch (Throwable th) {
            }
            this.gameScreen = new GameScreen(this);
            ScreenLayout.setSize(this.gameScreen.getWidth(), this.gameScreen.getHeight());
            font = BitmapFont.load("arialbold");


            this.game = new SimonGame(this.gameScreen);
            this.gameScreen.setGame(this.game);
            this.display.setCurrent(this.gameScreen);
            this.gameScreen.setInputListener(this.game);
            this.gameScreen.runSplash();
            // PressButton hands tones to this timer when SimonGame.tonesOnTimer is set; destroyApp
            // cancels it and sets it to null.
            timer = new Timer();
            if (this.lightTask == null) {
                this.lightTask = new LightTask(this);
                timer.schedule(this.lightTask, 0, 4000);
            }
        }
    }

    public void pauseApp() {
        if (this.gameScreen != null) {
            this.gameScreen.stopGame();
        }
    }

    public void destroyApp(boolean unconditional) {
        if (this.gameScreen != null) {
            this.gameScreen.stopGame();
        }

        if (this.lightTask != null) {
            this.lightTask.cancel();
            this.lightTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    public final void startTransition(boolean fromStart) {
        new ExitThread(this, fromStart).start();
    }


    public final void quit() {
        startTransition(true);
    }
}
