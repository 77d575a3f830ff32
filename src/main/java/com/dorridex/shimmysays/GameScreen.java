/*
 * Draws every screen of the game into one off-screen buffer, held in backBuffer and pushed with
 * flushGraphics. runSplash blocks through two timed splash images and then shows the menu. From
 * there keyReleased runs a small state machine over menuShown, menuState and selectedIndex, and
 * pointerReleased turns taps into the same key releases. In game mode a few raw key codes, or a
 * tap on the status bar's Menu label, stop the game and bring the menu back. sizeChanged reloads
 * images and lays the game's buttons out in three columns. setGame must run before runSplash,
 * since menu drawing asks the game whether it is playing.
 */
package com.dorridex.shimmysays;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.rms.RecordStore;

import unnamed.ImageRenderer;
import unnamed.ScreenLayout;

/**
 * Full-screen canvas that draws the splash, menu, high score and about screens and the in-game
 * status bar. While menuShown is true it is in menu mode and handles keys itself; otherwise input
 * goes to inputListener. menuState is 0 for the menu list, 1 for the about panel and 2 for the
 * high score screen.
 */
public final class GameScreen extends GameCanvas {
    private boolean menuShown;
    /**
     * selectedIndex indexes menuItems. Entry 0 is drawn and reachable only while a game is
     * playing.
     */
    private int selectedIndex, menuState;
    /**
     * Created afresh each time About is chosen and used only while menuState is 1; null until
     * then.
     */
    private TextScroller panel;
    /**
     * Used without a null check for every key and tap outside the menu, so it must be set before
     * the menu is first hidden.
     */
    private InputListener inputListener;
    private Graphics backBuffer;
    private Image arrowLeftImage, arrowRightImage, heartImage, soundOnImage,
            soundOffImage, cornerImage, statusBarImage, splashCompanyImage,
            splashImage, menuBackgroundImage, selectedLeftImage, selectedMidImage;
    /**
     * splashState is 0 before the splash, 1 and 2 while the first and second splash images show,
     * and 3 afterwards. sizeChanged redraws by it. The sizes stay 0 until runSplash or sizeChanged
     * sets them.
     */
    private int splashState = 0, screenWidth, screenHeight;
    /**
     * Entries are matched by index in keyReleased; the labels at 2 (level) and 4 (sound) are
     * rebuilt in place.
     */
    private String[] menuItems;
    private ShimmysaysMIDlet midlet;
    private SimonGame game;
    /**
     * Starts at 25 and is replaced by the status bar image's height once images load. It sets the
     * layout height and the Menu tap area.
     */
    public static int statusBarHeight = 25;

    public GameScreen(ShimmysaysMIDlet midlet) {
        // Passing false keeps normal key events flowing to keyReleased and keyRepeated instead of
        // suppressing them.
        super(false);
        setFullScreenMode(true);
        // Kept so every caller draws into the same buffer that flushGraphics pushes; sizeChanged
        // takes it again. getGraphics is overridden below to return it.
        backBuffer = super.getGraphics();
        // ScreenLayout gets the canvas size before loadImages opens resources through it.
        ScreenLayout.setSize(getWidth(), getHeight());
        menuItems = new String[7];
        menuItems[0] = "Resume";
        menuItems[1] = "New Game";
        // Starts with the name of difficulty 0; LEFT, RIGHT and DOWN rebuild it from the game's
        // level.
        menuItems[2] = new StringBuffer().append("Level: ").append(SimonGame.difficultyNames[0]).toString();
        menuItems[3] = "High Score";
        menuItems[4] = "Turn Sound Off";
        menuItems[5] = "About";
        menuItems[6] = "Quit";
        selectedIndex = 1;
        loadImages();
        panel = null;
        this.midlet = midlet;
    }

    /**
     * Most artwork comes through ScreenLayout.openResource, but the two arrows load straight from
     * /images in the jar. An IOException is printed and ends loading, so images after the failing
     * one stay null or keep their previous value.
     */
    private void loadImages() {
        try {
            cornerImage = Image.createImage(ScreenLayout.openResource("corner.png"));
            heartImage = Image.createImage(ScreenLayout.openResource("heart.png"));
            soundOnImage = Image.createImage(ScreenLayout.openResource("soundon.png"));
            soundOffImage = Image.createImage(ScreenLayout.openResource("soundoff.png"));
			arrowLeftImage = Image.createImage(getClass().getResourceAsStream("/images/arrow_left.png"));
			arrowRightImage = Image.createImage(getClass().getResourceAsStream("/images/arrow_right.png"));
            statusBarImage = Image.createImage(ScreenLayout.openResource("status_bar.png"));
            // Keeps layout and the Menu hit area in step with the bar as actually drawn.
            statusBarHeight = statusBarImage.getHeight();
            splashCompanyImage = Image.createImage(ScreenLayout.openResource("splashCompany.png"));
            splashImage = Image.createImage(ScreenLayout.openResource("splash.png"));
            menuBackgroundImage = Image.createImage(ScreenLayout.openResource("menu_bg.png"));
            selectedLeftImage = Image.createImage(ScreenLayout.openResource("menu_item_selected_left.png"));
            selectedMidImage = Image.createImage(ScreenLayout.openResource("menu_item_selected_mid.png"));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public final void setGame(SimonGame game) {
        this.game = game;
    }

    public final Graphics getGraphics() {
        return backBuffer;
    }

    public final void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Blocks the calling thread for about four seconds: company splash for 2 s, game splash for 2
     * s, then the menu. Each splash is set and drawn under the canvas lock, the same lock
     * sizeChanged takes, so a resize sees splashState and the shown image together.
     */
    public final void runSplash() {
        Graphics graphics = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();
        graphics.setColor(0);
        synchronized (this) {
            splashState = 1;
            ImageRenderer.drawScaled(graphics, splashCompanyImage, screenWidth, screenHeight, 0);
            flushGraphics();
        }
        long start = System.currentTimeMillis();
        try {
            // Volume is 0, so nothing is heard. Tones go to the timer thread only if this call takes
            // more than 800 ms. A MediaException leaves tonesOnTimer unchanged.
            Manager.playTone(60, 1000, 0);
        } catch (MediaException re) {
        }
        if (System.currentTimeMillis() - start > 800L)
            SimonGame.tonesOnTimer = true;
        try {
            Thread.sleep(2000L);
        } catch (Exception exc) {
        }
        synchronized (this) {
            splashState = 2;
            ImageRenderer.drawScaled(graphics, splashImage, screenWidth, screenHeight, 0);
            flushGraphics();
        }
        try {
            Thread.sleep(2000L);
        } catch (Exception exc) {
        }
        // From here sizeChanged lays out the buttons and refreshes instead of redrawing a splash.
        splashState = 3;
        menuShown = true;
        menuState = 0;
        // With no game, Resume is hidden, so a highlight on it moves to New Game.
        if (selectedIndex == 0 && !game.isPlaying())
            selectedIndex = 1;
        drawMenu();
    }

    public final boolean isMenuShown() {
        return menuShown;
    }

    public final void hideMenu() {
        menuShown = false;
    }

    public final void stopGame() {
        game.stop();
    }

    /**
     * Paints the menu panel centered, with the corner image flipped or rotated into each of its
     * four corners. Entries follow from menuTop down, each row fontHeight + 6 pixels below the
     * last. The selected entry gets a left cap, a stretched middle and a mirrored right cap, with
     * its text drawn in black instead of white.
     */
    private void drawMenu() {
        int[] textOffsetX = new int[menuItems.length];
        Graphics graphics = getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        ImageRenderer.drawScaled(graphics, menuBackgroundImage, screenWidth, screenHeight, 0);
        // Each corner position is clamped to the screen, so a background larger than the screen
        // still puts the corners at the screen edges.
        graphics.drawImage(Image.createImage(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_NONE), Math.max(0, screenWidth / 2 - menuBackgroundImage.getWidth() / 2), Math.max(0, screenHeight / 2 - menuBackgroundImage.getHeight() / 2), 0);
        graphics.drawImage(Image.createImage(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_MIRROR), (Math.min(screenWidth, screenWidth / 2 + menuBackgroundImage.getWidth() / 2) - cornerImage.getWidth()), Math.max(0, screenHeight / 2 - menuBackgroundImage.getHeight() / 2), 0);
        graphics.drawImage(Image.createImage(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_ROT270), Math.max(0, screenWidth / 2 - menuBackgroundImage.getWidth() / 2), Math.min(screenHeight, screenHeight / 2 + menuBackgroundImage.getHeight() / 2) - cornerImage.getHeight(), 0);
        graphics.drawImage(Image.createImage(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_MIRROR_ROT90), (Math.min(screenWidth, screenWidth / 2 + menuBackgroundImage.getWidth() / 2) - cornerImage.getWidth()), Math.min(screenHeight, screenHeight / 2 + menuBackgroundImage.getHeight() / 2) - cornerImage.getHeight(), 0);
        graphics.setColor(16777215);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
        int fontHeight = ShimmysaysMIDlet.font.getHeight();
        // Centers the list on the middle row. With 7 items, 7 / 2 is 3. With fontHeight 16 and
        // screenHeight 320, menuTop = 160 - 48 - 18 = 94, and row i sits at 94 + 22i, so row 3
        // lands at 160.
        int menuTop = screenHeight / 2 - menuItems.length / 2 * fontHeight - menuItems.length / 2 * 6;
        int i = 0;
        // Half widths, so each label can be centered on screenWidth / 2.
        for (; i < menuItems.length; i++)
            textOffsetX[i] = ShimmysaysMIDlet.font.getWidth(menuItems[i]) / 2;
        
        // Starting at 1 leaves Resume's row blank rather than shifting the rest, since y still
        // comes from i.
        for (i = game.isPlaying() ? 0 : 1; i < menuItems.length; i++) {
            if (selectedIndex == i) {
            			graphics.drawImage(selectedLeftImage, screenWidth / 2 - menuBackgroundImage.getWidth() / 2 + 10, menuTop + fontHeight * i + i * 6, Graphics.LEFT | Graphics.TOP);
                        ImageRenderer.drawStretched(graphics, selectedMidImage, screenWidth / 2 - menuBackgroundImage.getWidth() / 2 + 10 + selectedLeftImage.getWidth(), screenWidth / 2 + menuBackgroundImage.getWidth() / 2 - 10 - selectedLeftImage.getWidth(), menuTop + fontHeight * i + i * 6);
                        graphics.drawImage(Image.createImage(selectedLeftImage, 0, 0, selectedLeftImage.getWidth(), selectedLeftImage.getHeight(), Sprite.TRANS_MIRROR), (screenWidth / 2 + menuBackgroundImage.getWidth() / 2 - 10 - selectedLeftImage.getWidth()), menuTop + fontHeight * i + i * 6, Graphics.LEFT | Graphics.TOP);
            }
            ShimmysaysMIDlet.font.draw(graphics, menuItems[i], screenWidth / 2 - textOffsetX[i], menuTop + fontHeight * i + i * 6, selectedIndex == i ? 0xFF000000 : 0xFFFFFFFF, 0);
            if (i == 2) { // arrows around the difficulty level item
                graphics.drawImage(arrowLeftImage, screenWidth / 2 - textOffsetX[i] - arrowLeftImage.getWidth() - 5, menuTop + fontHeight * i + 1 + i * 6, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(arrowRightImage, screenWidth / 2 - textOffsetX[i] + ShimmysaysMIDlet.font.getWidth(menuItems[i]) + 2 + 5, menuTop + fontHeight * i + 1 + i * 6, Graphics.LEFT | Graphics.TOP);
            }
        }
        flushGraphics();
	}

    /**
     * Held UP or DOWN only scrolls the about panel; the menu cursor moves on release alone.
     */
    public final void keyRepeated(int keyCode) {
        if (menuShown)
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                case Canvas.DOWN:
                    if (menuState == 1 && panel != null)
                        panel.handleKey(keyCode);
                    break;
                default:
                    break;
            }
		}

    /**
     * All key handling happens on release. In menu mode the key's game action is used, and any
     * branch that sets redraw repaints the list at the end. Outside the menu a few raw codes open
     * the menu and everything else goes to inputListener.
     */
    public final void keyReleased(int keyCode) {
        boolean redraw = false;
        if (menuShown) {
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                    switch (menuState) {
                        case 0:
                            // UP stops at the first visible entry (0 when playing, else 1) and
                            // wraps from there to the last entry.
                            if (selectedIndex > (game.isPlaying() ? 0 : 1))
                                --selectedIndex;
                            else
                                selectedIndex = menuItems.length - 1;
                            redraw = true;
                            break;
                        case 1:
                            if (panel != null)
                                panel.handleKey(keyCode);
                            break;
                        case 2:
                            break;
                    }
                    break;
					// LEFT and RIGHT act only on the level entry, clamping the level to 0..2 and
					// relabelling it from difficultyNames.
					case Canvas.LEFT:
							if(selectedIndex==2) {
								game.setLevel(Math.max(game.getLevel()-1, 0));
								menuItems[2] = new StringBuffer().append("Level: ").append(SimonGame.difficultyNames[game.getLevel()]).toString();
								redraw=true;
							}
					break;
					case Canvas.RIGHT:
							if(selectedIndex==2) {
								game.setLevel(Math.min(game.getLevel()+1, 2));
								menuItems[2] = new StringBuffer().append("Level: ").append(SimonGame.difficultyNames[game.getLevel()]).toString();
								redraw=true;
							}					
					break;
                case Canvas.DOWN:
                    switch (menuState) {
                        case 0:
                            if (selectedIndex < menuItems.length - 1) {
									selectedIndex++;
									// Rebuilding the level label on every step keeps it matching
									// game.getLevel().
									menuItems[2] = new StringBuffer().append("Level: ").append(SimonGame.difficultyNames[game.getLevel()]).toString();
									redraw = true;								
							} else {
                                // Wraps past the last entry back to the first visible one.
                                selectedIndex = game.isPlaying() ? 0 : 1;
                                redraw = true;
                            }
                            break;
                        case 1:
                            if (panel != null)
                                panel.handleKey(keyCode);
                            break;
                    }
                    break;
                case FIRE:
                    // On the about or high score screen FIRE only returns to the list. Otherwise
                    // it acts on selectedIndex; entry 2 has no FIRE action.
                    if (menuState == 2 || menuState == 1) {
                        menuState = 0;
                        drawMenu();
                        return;
                    }
                    switch (selectedIndex) {
                        case 0:
                            // menuShown is cleared before refresh so that refresh draws the board,
                            // not the menu.
                            menuShown = false;
                            refresh();
                            game.resumePlayback();
                            break;
                        case 1:
                            // Any current game is stopped before a new one starts.
                            game.stop();
                            game.startGame();
                            break;
                        // Shows the current level (the sequence length) and the stored best.
                        // updateHighScore also saves the current level when it is higher, so
                        // opening this screen records it.
                        case 3:
                            Graphics graphics = backBuffer;
                            menuState = 2;
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, getWidth(), getHeight());
                            graphics.setColor(16777215);
                            int fontHeight = ShimmysaysMIDlet.font.getHeight();
                            // fontHeight << 1 doubles the font height, so the two score lines sit
                            // one row apart starting 30 pixels down.
                            ShimmysaysMIDlet.font.drawOutlined(graphics, "Game Level: " + game.getSequenceLength() + " ", screenWidth / 2 - ShimmysaysMIDlet.font.getWidth("Game Level: " + game.getSequenceLength() + " ") / 2, fontHeight + 30, 16777215, 255, 0);
                            int highScore = updateHighScore();
                            ShimmysaysMIDlet.font.drawOutlined(graphics, "High Level: " + highScore + " ", screenWidth / 2 - ShimmysaysMIDlet.font.getWidth("High Level: " + highScore + " ") / 2, 30 + (fontHeight << 1), 16777215, 255, 0);
                            // Placed 2 font rows plus 95 pixels above the bottom; with fontHeight
                            // 16 on a 320-pixel screen that is y = 320 - 32 - 95 = 193.
                            ShimmysaysMIDlet.font.drawOutlined(graphics, "Press Fire To Return", screenWidth / 2 - ShimmysaysMIDlet.font.getWidth("Press Fire To Return") / 2, screenHeight - (fontHeight << 1) - 60 - 5 - 30, 16777215, 16711680, 0);
                            ShimmysaysMIDlet.font.drawOutlined(graphics, "Made by " + ShimmysaysMIDlet.vendorName + "(c).", Math.max(screenWidth / 2 - ShimmysaysMIDlet.font.getWidth("Made by " + ShimmysaysMIDlet.vendorName + "(c).") / 2, 0), screenHeight - fontHeight, 16777215, 255, 0);
                            flushGraphics();
                            (new ArcAnimationThread(this, graphics)).start();
                            break;
                        case 5:
                            graphics = backBuffer;
                            menuState = 1;
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, getWidth(), getHeight());
                            graphics.setColor(16777215);
                            fontHeight = ShimmysaysMIDlet.font.getHeight();
                            // A fresh scroller each time, so scroll position resets on every visit
                            // to About.
                            panel = new TextScroller(this, graphics);
                            // Fills the space between the title row and the two footer rows. On
                            // 240x320 with fontHeight 16 the bounds are (2, 20, 236, 264), ending
                            // at y 284, just above the footers at 286 and 302.
                            panel.setBounds(2, fontHeight + 4, getWidth() - 4, getHeight() - 3 * fontHeight - 8);
                            panel.setTextColor(-1);
                            panel.setBorderColor(-65536);
                            try {
                                panel.setScrollIcon(Image.createImage(getClass().getResourceAsStream("/images/BulletPoint.png")));
                            } catch (IOException iOException) {
									System.out.println("error loading bullet point");
							}
							// Strike counts and target levels for all three difficulties come from
							// SimonGame's arrays, so the text follows any change there.
							panel.setText(new StringBuffer().append("Instructions:\\nEach round a Shimmy the frog will light up a new square and be added to the squares sequence you need to remember.You need to follow the exact squares sequence that Shimmy said, using the 1-9 digits or touch screen, if you miss a square you will get a strike.\\nYou have ").append(SimonGame.strikesPerLevel[0]).append(",").append(SimonGame.strikesPerLevel[1]).append(",").append(SimonGame.strikesPerLevel[2]).append(" number of strikes based on the difficulty settings.To finish the game and see the surprise waiting at the end you must reach level ").append(SimonGame.roundLengths[0]).append(",").append(SimonGame.roundLengths[1]).append(",").append(SimonGame.roundLengths[2]).append(" based on the difficulty settings.").toString());
							panel.paint();
                            int textWidth = ShimmysaysMIDlet.font.getWidth("About");
                            ShimmysaysMIDlet.font.drawOutlined(graphics, "About", getWidth() / 2 - textWidth / 2, 1, 16777215, 16711680, 0);
                            textWidth = ShimmysaysMIDlet.font.getWidth("Made by " + ShimmysaysMIDlet.vendorName + "(c).");
                            ShimmysaysMIDlet.font.drawOutlined(graphics, "Made by " + ShimmysaysMIDlet.vendorName + "(c).", getWidth() / 2 - textWidth / 2, getHeight() - (fontHeight << 1) - 2, 16777215, 16711680, 0);
                            textWidth = ShimmysaysMIDlet.font.getWidth("Version 1.5");
                            ShimmysaysMIDlet.font.drawOutlined(graphics, "Version 1.5", getWidth() / 2 - textWidth / 2, getHeight() - fontHeight - 2, 16777215, 16711680, 0);
                            try {
                                flushGraphics();
                            } catch (Exception ex) {
								
							}
							
                            break;
                        case 4:
                            System.out.println(game.getBuzzerEnabled());
                            game.setBuzzerEnabled(!game.getBuzzerEnabled());
                            // The label offers the opposite of the new state: with sound now on it
                            // reads Turn Sound Off.
                            menuItems[4] = new StringBuffer().append("Turn Sound ").append(game.getBuzzerEnabled() ? "Off" : "On").toString();
                            redraw = true;
                            break;
                        case 6:
							System.out.println("1");
							// The game is stopped before midlet.quit runs.
							game.stop();
								System.out.println("2");
                            midlet.quit();
                            break;
                    }
                    break;
                    
            }
            if (redraw) {
                drawMenu();
                return;
            }
        } else { // ! menuShown
            // These raw codes stop the game and show the menu; refresh then draws the menu because
            // menuShown is already true.
            switch (keyCode) {
                case -202:
                case -21:
                case -6:
                case 9:
                    game.stop();
                    menuShown = true;
                    refresh();
                    return;
            }
            inputListener.handleKey(keyCode);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (!menuShown) {
            // The Menu hot spot is the bottom-left corner: up to the label width plus 10 pixels
            // across, and the bottom statusBarHeight rows.
            if (x <= ShimmysaysMIDlet.font.getWidth("Menu") + 10 && y >= getHeight() - statusBarHeight) {
                game.stop();
                menuShown = true;
                refresh();
                return;
            }
            inputListener.handlePointer(x, y);
            return;
        }
        // On the about or high score screen any tap acts as FIRE and returns to the list.
        if (menuState == 2 || menuState == 1) {
            keyReleased(getKeyCode(FIRE));
            return;
        }
        int[] textOffsetX = new int[menuItems.length];
        int fontHeight = ShimmysaysMIDlet.font.getHeight();
        // Same formula as drawMenu, so hit boxes line up with the drawn rows.
        int menuTop = screenHeight / 2 - menuItems.length / 2 * fontHeight - menuItems.length / 2 * 6;
        int i;
        for (i = 0; i < menuItems.length; i++)
            textOffsetX[i] = ShimmysaysMIDlet.font.getWidth(menuItems[i]) / 2;
        
        for (i = game.isPlaying() ? 0 : 1; i < menuItems.length; i++) {
            // The box spans from 50 pixels left of the label to its right end. A label 80 wide
            // centered at 120 gives x from 30 to 160, one font height tall.
            int itemX = screenWidth / 2 - textOffsetX[i] - 50;
            int itemWidth = (textOffsetX[i] << 1) + 50;
            int itemHeight = fontHeight;
            int itemY = menuTop + fontHeight * i + i * 6;

            if (x >= itemX && x <= itemX + itemWidth && y >= itemY && y <= itemY + itemHeight) {
                int key = FIRE;
                selectedIndex = i;
                // On the level entry, a tap in the left half of the screen lowers the level and
                // one in the right half raises it, instead of firing.
                if (i == 2) {
                    if (x <= screenWidth / 2)
                        key = LEFT;
                    else
                        key = RIGHT;
                }
                // getKeyCode turns the game action into a key code that keyReleased maps back
                // through getGameAction, so taps share the key path.
                keyReleased(getKeyCode(key));
                return;
            }
        }
    }

    /**
     * Keeps the best level as one int in record 1 of myrecordstore1 and overwrites it when the
     * current sequence length is higher. An empty store gets the current length as its first
     * record. Returns the larger value, or whatever was read before an exception (0 if none).
     */
    private int updateHighScore() {
        int level = game.getSequenceLength();
        byte[] byteArray = null;
        int highScore = 0;
        try {
            RecordStore store;
            // The first record added to a store gets ID 1, which is why getRecord(1) finds the
            // value the else branch writes.
            if ((store = RecordStore.openRecordStore("myrecordstore1", true)).getNumRecords() >= 1) { // has at least one record
                byteArray = store.getRecord(1); //get just record #1
                ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                DataInputStream dis = new DataInputStream(bais);
                highScore = dis.readInt();
                if (level > highScore) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    dos.writeInt(level);
                    byteArray = baos.toByteArray();
                    store.setRecord(1, byteArray, 0, byteArray.length); // and store it in the record store
                    highScore = level;
                }
            } else { // add the first record
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(level);
                byteArray = baos.toByteArray();
                store.addRecord(byteArray, 0, byteArray.length); // and store it in the record store
				highScore = level;
            }
            store.closeRecordStore();
        } catch (Exception exception) {

		}
        
        return highScore;
    }

    /**
     * Left empty; every action happens on release.
     */
    public final void keyPressed(int keyCode) {
    }

    /**
     * Takes the new buffer, sizes ScreenLayout, clears the screen and reloads images under the
     * canvas lock. During a splash it only redraws that splash and returns; afterwards it lays out
     * the buttons and refreshes.
     */
    public final void sizeChanged(int w, int h) {
        // The runtime gives the canvas a new buffer of the new size.
        backBuffer = super.getGraphics();
        ScreenLayout.setSize(w, h);
		screenWidth = w;
		screenHeight = h;
        // h becomes the board height above the status bar and its 1-pixel gap; the clip adds that
        // back, so it still covers the whole canvas. On 240x320 with a 25-pixel bar, h = 294.
        h -= statusBarHeight + 1;
        backBuffer.setClip(0, 0, w, h + statusBarHeight + 1);
        synchronized (this) {
            backBuffer.setColor(-16777216);
            backBuffer.fillRect(0, 0, screenWidth, screenHeight);
            flushGraphics();
            loadImages();
            switch (splashState) {
                case 0:
                	return;
                case 1:
				    ImageRenderer.drawScaled(backBuffer, splashCompanyImage, screenWidth, screenHeight, 0);
				    flushGraphics();
					return;					
                case 2:
				    ImageRenderer.drawScaled(backBuffer, splashImage, screenWidth, screenHeight, 0);
				    flushGraphics();
					return;
                default:
					break;
            }
        }
		Image animImage = null;
		try {
			// A failed load leaves animImage null, and that null is still passed to every button.
			animImage = Image.createImage(ScreenLayout.openResource("anim.png"));
		} catch (Exception exception) {}
		
		for (int i = 0; i < game.buttons.length; i++) {
    	    game.buttons[i].setFrames(animImage, 4);
    	    game.buttons[i].setGraphics(backBuffer);
    	    game.buttons[i].setWidth(w / 3);
    	    game.buttons[i].setHeight(h / 3);
    	    // Three columns: with w 240 and h 294, button 4 (i % 3 = 1, i / 3 = 1) gets an 80x98
    	    // cell at (80, 98).
    	    game.buttons[i].setX((w / 3) * (i % 3));
    	    game.buttons[i].setY((h / 3) * (i / 3));
    	}
		refresh();
    }

    /**
     * refresh, showStatusBar and drawStatusBar share the canvas lock with sizeChanged's block, so
     * their drawing does not interleave. In menu mode refresh draws the menu instead of the board.
     */
    public final synchronized void refresh() {
        if (menuShown) {
            drawMenu();
            return;
        }
        int width = getWidth();
        int height = getHeight();
        backBuffer.setColor(0);
        backBuffer.fillRect(0, 0, width, height);
        drawStatusBar(false);
        for (int i = 0; i < game.buttons.length; i++) {
            game.buttons[i].draw(false);
        }

        flushGraphics();
    }

    /**
     * Redraws and flushes only the status bar strip, leaving the board as drawn.
     */
    public final synchronized void showStatusBar() {
        drawStatusBar(true);
    }

    /**
     * Draws the bar across the bottom: Menu at the left, the level label centered between Menu and
     * mid-screen, one heart per strike, then the sound icon at the right edge.
     */
    private synchronized void drawStatusBar(boolean flush) {
        int width = getWidth();
        int height = getHeight();

        ImageRenderer.drawStretched(backBuffer, statusBarImage, 0, width, height - statusBarImage.getHeight());
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        backBuffer.setFont(font);
        ShimmysaysMIDlet.font.draw(backBuffer, "Menu", 2, height - ShimmysaysMIDlet.font.getHeight() - 1, 0xFFFFFFFF, 0);
        
        Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // With width 240, Menu 40 wide and the level label 60 wide: (120 - 40) / 2 - 30 + 40 + 2 =
        // 52, so the label spans 52 to 112.
        int x = (width / 2 - ShimmysaysMIDlet.font.getWidth("Menu")) / 2 - ShimmysaysMIDlet.font.getWidth("Level:" + game.getSequenceLength()) / 2 + ShimmysaysMIDlet.font.getWidth("Menu") + 2;
        backBuffer.setColor(0, 0, 255);
        backBuffer.setFont(boldFont);
        ShimmysaysMIDlet.font.draw(backBuffer, "Level:" + game.getSequenceLength(), x, height - ShimmysaysMIDlet.font.getHeight() - 1, 0xFFFF0066, 0);

        int strikes = game.getStrikes();
        // Right-aligns the hearts before the sound icon. With width 240, icon 20, heart 12 and 3
        // strikes, x = 240 - 20 - 39 - 10 = 171, so hearts end at 209 and the icon starts at 218.
        x = width - soundOnImage.getWidth() - (strikes * (heartImage.getWidth() + 1)) - 10;

        for (int i = 0; i < strikes; i++) {
            backBuffer.drawImage(heartImage, x, height - statusBarImage.getHeight() / 2 - heartImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            x += heartImage.getWidth() + 1;
        }
        if (game.getBuzzerEnabled())
            backBuffer.drawImage(soundOnImage, width - soundOnImage.getWidth() - 2, height - statusBarImage.getHeight() / 2 - soundOnImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
        else
            backBuffer.drawImage(soundOffImage, width - soundOffImage.getWidth() - 2, height - statusBarImage.getHeight() / 2 - soundOffImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
        // Flushes a strip from height - statusBarHeight to the bottom, one pixel wider and taller
        // than the bar.
        if (flush)
            flushGraphics(0, height - statusBarHeight, width + 1, statusBarHeight + 1);
    }

    /**
     * Static package accessors for menuState and the screen size last stored by runSplash or
     * sizeChanged.
     */
    static int getMenuState(GameScreen canvas) {
        return canvas.menuState;
    }

    static int getScreenWidth(GameScreen canvas) {
        return canvas.screenWidth;
    }

    static int getScreenHeight(GameScreen canvas) {
        return canvas.screenHeight;
    }
}
