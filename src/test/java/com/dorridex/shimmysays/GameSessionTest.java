/*
 * Drives one running game through a user's session, using the screen and game that Phone boots
 * once in startGame. Name-ascending order with two-digit step numbers makes JUnit run the steps in
 * sequence, so each step starts where the one before stopped: most play steps end with openMenu,
 * and step08 relies on the length step07 reached. Keys arrive as keyReleased calls, and waitFor
 * polls until the worker thread and input flag settle.
 */
package com.dorridex.shimmysays;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.nokia.mid.ui.DeviceControl;

import unnamed.ScreenLayout;

import static com.dorridex.shimmysays.Phone.*;
import static org.junit.Assert.*;

/**
 * One test for each thing a user does in the running game, in one MIDlet, in the order a user
 * might take them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameSessionTest {

    @BeforeClass
    public static void startGame() {
        // Phone.start boots the emulator only while its screen is still null, so test classes in
        // the same JVM share this MIDlet.
        start();
    }

    @Test
    public void step01StartReachesMenuWithNewGameSelected() throws Exception {
        assertTrue(inMenu());
        assertEquals(0, GameScreen.getMenuState(screen));
        assertEquals(1, selected());
        assertFalse(game.isPlaying());
        // TrialChecker adds one record, the first-start time, when the store is empty.
        RecordStore trial = RecordStore.openRecordStore("trial", false);
        assertEquals(1, trial.getNumRecords());
        trial.closeRecordStore();
    }

    @Test
    public void step02MenuWrapsAndTapActsOnRow() {
        // From item 1, UP is expected to wrap to the last item, 6.
        press(Canvas.UP);
        assertEquals(6, selected());
        press(Canvas.DOWN);
        assertEquals(1, selected());
        int fontHeight = ShimmysaysMIDlet.font.getHeight();
        // 7 / 2 is integer division, giving 3, so top lies 3 font heights plus 3 six-pixel gaps
        // above the middle; adding 5 * (fontHeight + 6) + 2 taps 2 px inside row index 5, the item
        // step10 opens, giving state 1.
        int top = screen.getHeight() / 2 - 7 / 2 * fontHeight - 7 / 2 * 6;
        screen.pointerReleased(screen.getWidth() / 2, top + 5 * (fontHeight + 6) + 2);
        assertEquals(1, GameScreen.getMenuState(screen));
        screen.pointerReleased(10, 10);
        assertEquals(0, GameScreen.getMenuState(screen));
    }

    @Test
    public void step03LevelIsClampedAndUsedByNextGame() {
        while (selected() != 2) {
            press(Canvas.DOWN);
        }
        // Three presses overshoot, so the label must stop at Hard, and likewise at Easy.
        for (int i = 0; i < 3; i++) {
            press(Canvas.RIGHT);
        }
        assertEquals("Level: Hard", menuItem(2));
        for (int i = 0; i < 3; i++) {
            press(Canvas.LEFT);
        }
        assertEquals("Level: Easy", menuItem(2));
        press(Canvas.RIGHT);
        assertEquals("Level: Medium", menuItem(2));
        newGame();
        // Medium must give 2 strikes, against the 3 step05 expects at level 0.
        assertEquals(2, game.getStrikes());
        openMenu();
        while (selected() != 2) {
            press(Canvas.DOWN);
        }
        press(Canvas.LEFT);
        assertEquals(0, game.getLevel());
    }

    @Test
    public void step04CorrectPressesLeadToLongerSequence() {
        newGame();
        assertEquals(1, game.getSequenceLength());
        repeatSequence();
        waitFor(() -> game.getSequenceLength() == 2 && acceptingInput(), 5000);
        openMenu();
    }

    @Test
    public void step05WrongPressCostsStrikeAndLastEndsGame() {
        newGame();
        assertEquals(3, game.getStrikes());
        // The wait for a null worker lets the replay finish before the next key; the sequence must
        // not have grown.
        screen.keyReleased(wrongKey());
        assertEquals(2, game.getStrikes());
        waitFor(() -> acceptingInput() && SimonGame.getWorker(game) == null, 5000);
        assertEquals(1, game.getSequenceLength());
        screen.keyReleased(wrongKey());
        waitFor(() -> acceptingInput(), 5000);
        screen.keyReleased(wrongKey());
        assertEquals(0, game.getStrikes());
        assertFalse(game.isPlaying());
        openMenu();
    }

    @Test
    public void step06ReachingRoundLengthPlaysVictoryTune() {
        newGame();
        // The loop ends at the first round length; the repeat after it ends the game.
        while (game.getSequenceLength() < SimonGame.roundLengths[0]) {
            int length = game.getSequenceLength();
            repeatSequence();
            waitFor(() -> game.getSequenceLength() == length + 1 && acceptingInput() && SimonGame.getWorker(game) == null, 10000);
        }
        repeatSequence();
        assertFalse(game.isPlaying());
        // newGame left every tone at 80 ms, so button 8 turning to 400 is the sign of the victory
        // tune.
        waitFor(() -> PressButton.getToneDuration(game.buttons[8]) == 400, 5000);
        waitFor(() -> SimonGame.getWorker(game) == null, 10000);
        openMenu();
    }

    @Test
    public void step07SoftKeyOpensMenuAndResumeGoesOn() {
        newGame();
        int first = SimonGame.getSequence(game)[0];
        openMenu();
        assertEquals("Resume", menuItem(0));
        // The menu opens on item 1, so one UP reaches Resume.
        press(Canvas.UP);
        assertEquals(0, selected());
        press(Canvas.FIRE);
        assertFalse(inMenu());
        waitFor(() -> acceptingInput() && SimonGame.getWorker(game) == null, 5000);
        assertEquals(first, SimonGame.getSequence(game)[0]);
        repeatSequence();
        waitFor(() -> game.getSequenceLength() == 2, 5000);
        openMenu();
    }

    @Test
    public void step08HighScoreKeepsHigherOfStoredAndCurrent() throws Exception {
        int current = game.getSequenceLength();
        assertTrue(current >= 1);
        // The memory record store starts with no high score.
        choose(3);
        assertEquals(2, GameScreen.getMenuState(screen));
        // With no stored score, FIRE in state 2 writes the current one; a lower stored value must
        // be replaced and a higher one kept.
        press(Canvas.FIRE);
        assertEquals(0, GameScreen.getMenuState(screen));
        assertEquals(current, storedHighScore());
        storeHighScore(current - 1);
        choose(3);
        press(Canvas.FIRE);
        assertEquals(current, storedHighScore());
        storeHighScore(current + 5);
        choose(3);
        press(Canvas.FIRE);
        assertEquals(current + 5, storedHighScore());
    }

    @Test
    public void step09SoundToggleFlipsLabelAndBuzzer() {
        choose(4);
        assertEquals("Turn Sound On", menuItem(4));
        assertFalse(game.getBuzzerEnabled());
        choose(4);
        assertEquals("Turn Sound Off", menuItem(4));
        assertTrue(game.getBuzzerEnabled());
    }

    @Test
    public void step10AboutWrapsAndScrollsWithinBounds() {
        choose(5);
        assertEquals(1, GameScreen.getMenuState(screen));
        TextScroller panel = (TextScroller) get(screen, "panel");
        Vector lines = (Vector) get(panel, "lines");
        int width = ((Integer) get(panel, "width")).intValue();
        int rows = ((Integer) get(panel, "visibleRows")).intValue();
        assertTrue(lines.size() > rows);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue((String) lines.elementAt(i), ShimmysaysMIDlet.font.getWidth((String) lines.elementAt(i)) <= width);
        }
        // Two more presses than lines overshoot both ends, so topIndex must clamp at lines.size()
        // - rows and at 0.
        for (int i = 0; i < lines.size() + 2; i++) {
            screen.keyRepeated(screen.getKeyCode(Canvas.DOWN));
        }
        assertEquals(lines.size() - rows, ((Integer) get(panel, "topIndex")).intValue());
        for (int i = 0; i < lines.size() + 2; i++) {
            press(Canvas.UP);
        }
        assertEquals(0, ((Integer) get(panel, "topIndex")).intValue());
        press(Canvas.FIRE);
        assertEquals(0, GameScreen.getMenuState(screen));
    }

    @Test
    public void step11PauseStopsRunningGame() {
        newGame();
        repeatSequence();
        // The 1.2 s sleep gives a still-running worker time to add a step, so the length must stay
        // 1.
        ShimmysaysMIDlet.instance.pauseApp();
        assertTrue(game.stopped);
        assertNull(SimonGame.getWorker(game));
        try {
            Thread.sleep(1200);
        } catch (InterruptedException e) {
        }
        assertEquals(1, game.getSequenceLength());
        openMenu();
    }

    @Test
    public void step12SizeChangeRelaysBoard() {
        // The shorter side, 360, is at least 320, so /large/ is used; button 4's left edge must
        // fall between x 119 and 121.
        screen.sizeChanged(360, 640);
        assertEquals("/large/anim.png", ScreenLayout.resolve("anim.png"));
        assertEquals(30, GameScreen.statusBarHeight);
        assertTrue(game.buttons[4].contains(121, 250));
        assertFalse(game.buttons[4].contains(119, 250));
        assertTrue(game.buttons[8].contains(359, 600));
        screen.sizeChanged(176, 220);
        assertEquals("/small/anim.png", ScreenLayout.resolve("anim.png"));
        assertEquals(20, GameScreen.statusBarHeight);
        assertTrue(game.buttons[2].contains(174, 10));
        assertFalse(game.buttons[2].contains(200, 10));
    }

    @Test
    public void step13TimerReachesBacklight() {
        // DeviceControl keeps the last level passed to setLights, so this reads what the game last
        // set.
        assertEquals(100, ((Integer) get(DeviceControl.class, "lightLevel")).intValue());
    }

    /**
     * Opened without creating, so the store must already exist or RecordStoreNotFoundException is
     * thrown.
     */
    private static int storedHighScore() throws Exception {
        RecordStore store = RecordStore.openRecordStore("myrecordstore1", false);
        int value = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
        store.closeRecordStore();
        return value;
    }

    private static void storeHighScore(int value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(value);
        RecordStore store = RecordStore.openRecordStore("myrecordstore1", false);
        store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
    }
}
