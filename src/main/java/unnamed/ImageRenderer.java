package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws images resized to the screen, nearest pixel.
 */
public final class ImageRenderer {

    /**
     * Draws the image resized to width x height at (0, 0).
     */
    public static void drawScaled(Graphics g, Image image, int width, int height, int anchor) {
        g.drawImage(resize(image, width, height), 0, 0, anchor);
    }

    /**
     * Draws the image stretched across fromX..toX at y, at its own height.
     */
    public static void drawStretched(Graphics g, Image image, int fromX, int toX, int y) {
        g.drawImage(resize(image, toX - fromX, image.getHeight()), fromX, y, Graphics.LEFT | Graphics.TOP);
    }

    private static Image resize(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] target = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * sourceHeight / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                target[y * width + x] = source[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(target, width, height, true);
    }
}
