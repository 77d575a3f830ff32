package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font of the printable ASCII characters 32 to 126, drawn from one strip image. The .dat file
 * holds one byte per character, its advance width; a glyph's x in the strip is the sum of the
 * widths before it, and the line height is the strip's height.
 */
public final class BitmapFont {
    private static final int FIRST = 32;
    private static final int LAST = 126;

    private final int[] pixels;
    private final int stripWidth;
    private final int height;
    private final int[] widths;
    private final int[] offsets;

    private BitmapFont(Image strip, byte[] advance) {
        this.stripWidth = strip.getWidth();
        this.height = strip.getHeight();
        this.pixels = new int[this.stripWidth * this.height];
        strip.getRGB(this.pixels, 0, this.stripWidth, 0, 0, this.stripWidth, this.height);
        this.widths = new int[advance.length];
        this.offsets = new int[advance.length];
        int x = 0;
        for (int i = 0; i < advance.length; i++) {
            this.offsets[i] = x;
            this.widths[i] = advance[i] & 0xFF;
            x += this.widths[i];
        }
    }

    /**
     * Reads name.png and name.dat from the folder ScreenLayout picks for the screen size.
     */
    public static BitmapFont load(String name) {
        try {
            Image strip = Image.createImage(ScreenLayout.openResource(name + ".png"));
            DataInputStream in = new DataInputStream(ScreenLayout.openResource(name + ".dat"));
            byte[] advance = new byte[LAST - FIRST + 1];
            in.readFully(advance);
            in.close();
            return new BitmapFont(strip, advance);
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer().append("font ").append(name).append(": ").append(e).toString());
        }
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += this.widths[glyph(text.charAt(i))];
        }
        return width;
    }

    /**
     * Draws the text with its top-left at x, y. The low 24 bits of color are the colour; each
     * glyph's own alpha says where it is drawn.
     */
    public void draw(Graphics g, String text, int x, int y, int color, int anchor) {
        Image image = render(text, color);
        if (image != null) {
            g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the text in outlineColor one pixel around, then in color on top.
     */
    public void drawOutlined(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
        Image outline = render(text, outlineColor);
        if (outline == null) {
            return;
        }
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx != 0 || dy != 0) {
                    g.drawImage(outline, x + dx, y + dy, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        draw(g, text, x, y, color, anchor);
    }

    private Image render(String text, int color) {
        int width = getWidth(text);
        if (width == 0) {
            return null;
        }
        int[] rgb = new int[width * this.height];
        int left = 0;
        for (int i = 0; i < text.length(); i++) {
            int c = glyph(text.charAt(i));
            for (int row = 0; row < this.height; row++) {
                for (int col = 0; col < this.widths[c]; col++) {
                    int alpha = this.pixels[row * this.stripWidth + this.offsets[c] + col] & 0xFF000000;
                    rgb[row * width + left + col] = alpha | (color & 0xFFFFFF);
                }
            }
            left += this.widths[c];
        }
        return Image.createRGBImage(rgb, width, this.height, true);
    }

    /**
     * Characters outside the strip are drawn as a space.
     */
    private static int glyph(char c) {
        return c < FIRST || c > LAST ? 0 : c - FIRST;
    }
}
