/*
 * Shows wrapped text in a bordered box on a GameCanvas and scrolls it by line or by page with the
 * up, down, left and right game actions. setText splits the text into lines using the bitmap
 * font's widths, and paint draws the visible rows plus a scroll marker whenever the lines don't
 * all fit. setBounds, and setScrollIcon if used, must come before setText, because the wrap width
 * and the row count are computed there. ShimmysaysMIDlet.font must be loaded first. Pointer input
 * is ignored.
 */
package com.dorridex.shimmysays;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class TextScroller
        implements InputListener {
    private int borderColor;
    private int textColor;
    private int alignment;
    private int x;
    private int y;
    private int width;
    private int height;
    private int lineHeight;
    /**
     * Set by setText to height / lineHeight; stays 0 until non-null text is set.
     */
    private int visibleRows;
    private int topIndex;
    private Vector lines;
    private GameCanvas canvas;
    private Graphics graphics;
    private Image scrollIcon;

    public TextScroller(GameCanvas canvas, Graphics graphics) {
        // paint only tests the HCENTER and RIGHT bits.
        this.alignment = Graphics.TOP | Graphics.LEFT;
        this.lines = new Vector();
        this.graphics = graphics;
        this.canvas = canvas;
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setScrollIcon(Image icon) {
        this.scrollIcon = icon;
    }

    public final void handleKey(int keyCode) {
        int oldIndex = this.topIndex;


        // Example: 10 lines and 4 visible rows give a largest top index of 6, so RIGHT from 3
        // stops at 6 rather than 7.
        int maxTopIndex = Math.max(this.lines.size() - this.visibleRows, 0);
        // LEFT and RIGHT move by a whole page.
        switch (this.canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                this.topIndex = Math.max(this.topIndex - 1, 0);

                break;
            case Canvas.DOWN:
                this.topIndex = Math.min(maxTopIndex, this.topIndex + 1);

                break;
            case Canvas.LEFT:
                this.topIndex = Math.max(this.topIndex - this.visibleRows, 0);

                break;
            case Canvas.RIGHT:
                this.topIndex = Math.min(maxTopIndex, this.topIndex + this.visibleRows);

                break;
        }


        // Repaints only when the position moved, so a key pressed at either end draws nothing.
        if (oldIndex != this.topIndex) {
            paint();
        }
    }

    public final synchronized void handlePointer(int pointerX, int pointerY) {
    }

    public final void setText(String text) {
        if (this.lines.size() > 0) {
            this.lines.removeAllElements();
        }
        this.topIndex = 0;
        int splitAtNewline = 0;

        int count = 0;
        if (text != null) {
            int textLength = text.length();
            StringBuffer chars = new StringBuffer(textLength);
            // Turns each two-character backslash-n sequence into a real newline; any other
            // backslash is kept as it is.
            for (int pos = 0; pos < textLength; pos++) {
                if (text.charAt(pos) == '\\') {
                    if (pos + 1 < text.length()) {
                        if (text.charAt(pos + 1) == 'n') {
                            chars.append('\n');

                            pos++;
                        } else {
                            chars.append(text.charAt(pos));
                        }
                    } else {
                        chars.append(text.charAt(pos));
                    }
                } else {
                    chars.append(text.charAt(pos));
                }
            }
            text = chars.toString();

            // Because of the added trailing newline, every remainder ends in a newline until it is
            // used up, so each pass takes the split branch and the loop runs until the text is
            // empty.
            text = new StringBuffer(String.valueOf(text)).append("\n").toString();
            // Break the text into lines that fit the box width.
            do {
                int length = text.length();

                int textPixelWidth = ShimmysaysMIDlet.font.getWidth(text);


                String line = text;
                int textWidth;
                if (this.scrollIcon != null) {
                    // The wrap width gives up half the icon width plus 4 pixels when an icon is
                    // set, otherwise just 4 pixels.
                    textWidth = this.width - this.scrollIcon.getWidth() / 2 - 4;
                } else {
                    textWidth = this.width - 4;
                }
                if ((textPixelWidth > textWidth - 1) || (text.indexOf('\n') != -1)) {
                    // Estimates how many characters fit by scaling the length by the width ratio,
                    // then trims 8 percent. Example: 50 characters measuring 300 px in a 116 px
                    // line give ceil(50 * 116 / 300 * 0.92) = 18.
                    int toIndex = (int) Math.ceil(length * ((float) textWidth / textPixelWidth * 0.92F));

                    int newlineEnd = toIndex + 1;

                    int n = text.indexOf('\n');

                    if (n != -1) {
                        newlineEnd = n + 1;
                    }

                    // Cuts at the first newline when it falls within the estimate; otherwise wraps
                    // at the last break character before the estimate.
                    if (newlineEnd > toIndex) {
                        splitAtNewline = 0;
                    } else {
                        splitAtNewline = 1;
                        toIndex = newlineEnd;
                    }
                    String head = text.substring(0, toIndex);

                    if (splitAtNewline == 0) {
                        // Finds the last space, tab, form feed or newline in the head; the line
                        // ends before it and the break character is dropped.
                        count = Math.max(head.lastIndexOf(' '), head.lastIndexOf('\t'));

                        count = Math.max(count, head.lastIndexOf('\f'));

                        count = Math.max(count, head.lastIndexOf('\n'));

                        // With no break character the line is cut after the last character that
                        // fits: a space put in at the cut is the break consumed below.
                        if (count < 0) {
                            count = head.length();
                            text = new StringBuffer(text).insert(count, ' ').toString();
                        }

                        toIndex = count + 1;
                    }
                    // Both branches leave toIndex one past the break, so the line excludes the
                    // break and the remainder starts after it.
                    line = text.substring(0, toIndex - 1);
                    text = text.substring(toIndex);
                }
                this.lines.addElement(line);
            } while ((text.length() > 0) && (text.indexOf('\n') != -1));
            // One extra pixel of leading is added only when there are several lines.
            this.lineHeight = (ShimmysaysMIDlet.font.getHeight() + (this.lines.size() > 1 ? 1 : 0));
            this.visibleRows = (this.height / this.lineHeight);
        }
    }

    public final void paint() {
        Graphics g = this.graphics;

        g.setColor(0);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(this.borderColor);
        g.drawRect(this.x, this.y, this.width, this.height);

        int yPos = this.y + 3;

        // Fewer rows than visibleRows are drawn when there are fewer lines; for example, 3 lines
        // in a box of 5 rows draw 3.
        int rowCount = Math.min(this.visibleRows, this.lines.size() - this.topIndex);
        int xPos = this.x + 3;
        if ((this.alignment & Graphics.HCENTER) != 0) {
            xPos = this.x + (this.width >> 1);
        } else if ((this.alignment & Graphics.RIGHT) != 0) {
            xPos = this.x + this.width - 3;
        }
        for (int i = this.topIndex; i < this.topIndex + rowCount; i++) {
            ShimmysaysMIDlet.font.draw(this.graphics, (String) this.lines.elementAt(i), xPos, yPos, this.textColor, 0);


            yPos += this.lineHeight;
        }
        // The marker appears only when some lines are hidden above or below.
        if ((this.topIndex > 0) || (this.visibleRows < this.lines.size())) {
            if (this.scrollIcon != null) {

                g.setColor(this.borderColor);
                g.drawLine(this.x + this.width - this.scrollIcon.getWidth() / 2 - 4,
                        this.y + 1 + 3,
                        this.x + this.width - this.scrollIcon.getWidth() / 2 - 4,
                        this.y + 1 + 3 + this.height - 8);


                // Places the icon in proportion to the scroll position: with 10 lines, 4 rows and
                // top index 3 it sits 3 / 6, half way down a track of height - 8 - icon height
                // pixels, and at top index 6 it reaches the bottom.
                g.drawImage(this.scrollIcon,
                        this.x + this.width - this.scrollIcon.getWidth() - 4,
                        this.y + 2 +
                                (int) ((float) this.topIndex / (this.lines.size() - rowCount) * (this.height - 8 - this.scrollIcon.getHeight())), Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(this.borderColor);
                g.drawRect(this.x + this.width - 4, this.y + 1, 3, this.height - 2);


                g.setColor(this.borderColor);
                // Without an icon, a bar one line tall is placed at the fraction of lines shown so
                // far: top index 3 with 4 rows of 10 lines puts it at 7 / 10 of the height.
                g.fillRect(this.x + this.width - 4,
                        this.y + (int) ((float) (this.topIndex + rowCount) / this.lines.size() * this.height),
                        3, this.lineHeight);
            }
        }
        // Flushes the whole canvas, not just the box.
        this.canvas.flushGraphics();
    }

    public final void setBorderColor(int color) {
        this.borderColor = color;
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }
}
