/*
 * Checks TextScroller wrapping and scrolling, ScreenLayout's folder rule, BitmapFont widths and
 * outlines and ImageRenderer resizing, using the MIDlet Phone boots. Most checks draw into
 * off-screen images and read pixels back with getRGB, masking off alpha.
 */
package com.dorridex.shimmysays;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.ImageRenderer;
import unnamed.ScreenLayout;

import static com.dorridex.shimmysays.Phone.*;
import static org.junit.Assert.*;

/**
 * The rules the game rests on: text breaking and scrolling, the size folders, the font and the
 * image resizing.
 */
public class RulesTest {

    @BeforeClass
    public static void startGame() {
        start();
    }

    /**
     * Draws into a spare image, 100 px wide at x 2 and rows times (font height + 1) tall, which
     * the paging test expects to show rows lines.
     */
    private static TextScroller box(String text, int rows) {
        TextScroller box = new TextScroller(screen, Image.createImage(200, 200).getGraphics());
        box.setBounds(2, 0, 100, rows * (ShimmysaysMIDlet.font.getHeight() + 1));
        box.setText(text);
        return box;
    }

    private static Vector lines(TextScroller box) {
        return (Vector) get(box, "lines");
    }

    @Test
    public void textBreaksAtNewlineEscapesAndFitsLongWords() {
        // The literal holds a backslash then n, which must break the line, while backslash-b stays
        // as text.
        Vector lines = lines(box("one\\ntwo a\\b", 3));
        assertEquals(2, lines.size());
        assertEquals("one", lines.elementAt(0));
        assertEquals("two a\\b", lines.elementAt(1));
        // Thirty W's exceed 100 px, so the word must split; the joined lines lack only the spaces.
        lines = lines(box("go WWWWWWWWWWWWWWWWWWWWWWWWWWWWWW end", 3));
        assertTrue(lines.size() > 2);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(ShimmysaysMIDlet.font.getWidth((String) lines.elementAt(i)) <= 100);
        }
        assertEquals("end", lines.lastElement());
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            joined.append(lines.elementAt(i));
        }
        assertEquals("goWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWend", joined.toString());
    }

    @Test
    public void boxDrawsAtItsBoundsInItsTextColour() {
        Image image = Image.createImage(60, 40);
        TextScroller box = new TextScroller(screen, image.getGraphics());
        // (20, 10) must be the red border; (10, 10), outside the box, keeps the white a new
        // mutable image starts with.
        box.setBounds(20, 0, 30, 30);
        box.setBorderColor(0xFF0000);
        box.setTextColor(0x00FF00);
        box.setText("I");
        box.paint();
        int[] pixels = new int[60 * 40];
        image.getRGB(pixels, 0, 60, 0, 0, 60, 40);
        assertEquals(0xFF0000, pixels[10 * 60 + 20] & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels[10 * 60 + 10] & 0xFFFFFF);
        boolean green = false;
        for (int i = 0; i < pixels.length; i++) {
            green |= (pixels[i] & 0xFFFFFF) == 0x00FF00;
        }
        assertTrue(green);
    }

    @Test
    public void pageKeysScrollWithinBounds() {
        // Seven lines, three visible: RIGHT pages to 3, then clamps at 7 - 3 = 4; LEFT pages to 1,
        // then clamps at 0.
        TextScroller box = box("1\\n2\\n3\\n4\\n5\\n6\\n7", 3);
        box.handleKey(screen.getKeyCode(Canvas.RIGHT));
        assertEquals(3, ((Integer) get(box, "topIndex")).intValue());
        box.handleKey(screen.getKeyCode(Canvas.RIGHT));
        assertEquals(4, ((Integer) get(box, "topIndex")).intValue());
        box.handleKey(screen.getKeyCode(Canvas.LEFT));
        assertEquals(1, ((Integer) get(box, "topIndex")).intValue());
        box.handleKey(screen.getKeyCode(Canvas.LEFT));
        assertEquals(0, ((Integer) get(box, "topIndex")).intValue());
    }

    @Test
    public void largeFolderFromShorterSideOf320() {
        ScreenLayout.setSize(319, 640);
        assertEquals("/small/x.png", ScreenLayout.resolve("x.png"));
        ScreenLayout.setSize(320, 640);
        assertEquals("/large/x.png", ScreenLayout.resolve("x.png"));
        ScreenLayout.setSize(640, 319);
        assertEquals("/small/x.png", ScreenLayout.resolve("x.png"));
        // ScreenLayout's size is static, so the real size is put back for later loads.
        ScreenLayout.setSize(screen.getWidth(), screen.getHeight());
    }

    @Test
    public void fontWidthsAddUpAndOutlineSurroundsText() {
        BitmapFont font = ShimmysaysMIDlet.font;
        assertEquals(font.getWidth("W") + font.getWidth("i"), font.getWidth("Wi"));
        assertTrue(font.getWidth("W") > font.getWidth("i"));
        // '\n' is code 10, below 32, so glyph maps it to index 0, a space.
        assertEquals(font.getWidth(" "), font.getWidth("\n"));
        Image image = Image.createImage(30, 30);
        image.getGraphics().fillRect(0, 0, 30, 30);
        // The fill used the default black; 255 is blue outline, and render keeps only the low 24
        // bits of 0xFF00FF00, green.
        font.drawOutlined(image.getGraphics(), "I", 5, 5, 0xFF00FF00, 255, 0);
        int[] pixels = new int[30 * 30];
        image.getRGB(pixels, 0, 30, 0, 0, 30, 30);
        int top = pixels.length;
        boolean solidGreen = false;
        // Scanning backwards leaves top at the first row holding green.
        for (int i = pixels.length - 1; i >= 0; i--) {
            if ((pixels[i] & 0x00FF00) != 0) {
                top = i / 30;
                solidGreen |= (pixels[i] & 0xFFFFFF) == 0x00FF00;
            }
        }
        assertTrue(solidGreen);
        int blueAbove = 0;
        for (int x = 0; x < 30; x++) {
            blueAbove |= pixels[(top - 1) * 30 + x] & 0x0000FF;
        }
        assertTrue(blueAbove > 0);
    }

    @Test
    public void imagesResizeToTheAskedSize() {
        Image source = Image.createRGBImage(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF}, 2, 2, false);
        Image target = Image.createImage(6, 6);
        ImageRenderer.drawScaled(target.getGraphics(), source, 4, 4, 0);
        ImageRenderer.drawStretched(target.getGraphics(), source, 2, 6, 4);
        int[] pixels = new int[36];
        target.getRGB(pixels, 0, 6, 0, 0, 6, 6);
        // drawScaled to 4 x 4: (3, 1) reads source x 3 * 2 / 4 = 1, green; (0, 3) reads row 1,
        // blue; (4, 2) is outside and stays white.
        assertEquals(0xFF0000, pixels[1 * 6 + 1] & 0xFFFFFF);
        assertEquals(0x00FF00, pixels[1 * 6 + 3] & 0xFFFFFF);
        assertEquals(0x0000FF, pixels[3 * 6 + 0] & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels[2 * 6 + 4] & 0xFFFFFF);
        // drawStretched covers x 2 to 5, rows 4 and 5: (3, 4) reads source x 1 * 2 / 4 = 0, red;
        // (5, 5) reads x 3 * 2 / 4 = 1 in row 1, white.
        assertEquals(0xFF0000, pixels[4 * 6 + 3] & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels[5 * 6 + 5] & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels[4 * 6 + 4 - 4] & 0xFFFFFF);
    }
}
