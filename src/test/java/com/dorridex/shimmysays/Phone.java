package com.dorridex.shimmysays;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real MIDlet in MicroEmulator's headless runtime, once per test JVM, and acts on its
 * screen as a phone user does.
 */
final class Phone {
    static GameScreen screen;
    static SimonGame game;

    static void start() {
        if (screen == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", ShimmysaysMIDlet.class.getName()});
            screen = (GameScreen) Display.getDisplay(ShimmysaysMIDlet.instance).getCurrent();
            game = (SimonGame) get(screen, "game");
        }
    }

    static void press(int gameAction) {
        screen.keyReleased(screen.getKeyCode(gameAction));
    }

    /** Moves the menu highlight with DOWN until it stands on the item, then presses FIRE. */
    static void choose(int item) {
        for (int i = 0; i < 8 && selected() != item; i++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
    }

    static int selected() {
        return ((Integer) get(screen, "selectedIndex")).intValue();
    }

    static String menuItem(int item) {
        return ((String[]) get(screen, "menuItems"))[item];
    }

    static boolean inMenu() {
        return screen.isMenuShown();
    }

    static boolean acceptingInput() {
        return ((Boolean) get(game, "acceptingInput")).booleanValue();
    }

    /**
     * FIRE on New Game, then waits until the game has set the level's tone length and shown the
     * first step, with short tones from then on.
     */
    static void newGame() {
        for (int i = 0; i < game.buttons.length; i++) {
            game.buttons[i].setToneDuration(81);
        }
        choose(1);
        waitFor(() -> PressButton.getToneDuration(game.buttons[8]) == SimonGame.getLevelSpeeds()[game.getLevel()], 5000);
        waitFor(() -> game.isPlaying(), 5000);
        for (int i = 0; i < game.buttons.length; i++) {
            game.buttons[i].setToneDuration(80);
        }
        waitFor(() -> acceptingInput() && SimonGame.getWorker(game) == null && game.getSequenceLength() == 1, 5000);
    }

    /** Presses the sequence back correctly, as keys '1'..'9'. */
    static void repeatSequence() {
        int length = game.getSequenceLength();
        for (int i = 0; i < length; i++) {
            screen.keyReleased('1' + SimonGame.getSequence(game)[i]);
        }
    }

    /** A key that is not the next step of the sequence. */
    static int wrongKey() {
        return '1' + (SimonGame.getSequence(game)[0] + 1) % 9;
    }

    /** The soft key that opens the menu during play. */
    static void openMenu() {
        screen.keyReleased(-6);
        assertTrue(inMenu());
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Object get(Object owner, String name) {
        try {
            Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
