/*
 * Draws one rounded, coloured game button on a shared GameCanvas and plays its press. animatePress
 * lights the button, optionally steps through a horizontal strip of animation frames while a tone
 * sounds, waits out the tone length, then redraws it idle. setGraphics and setCanvas must be
 * called before any draw, and setFrames too when animation is on, because draw reads the image and
 * divides by the frame count. The sound and animation switches are static, so they apply to every
 * button at once.
 */
package com.dorridex.shimmysays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class PressButton {
    private int toneId;
    private int x;
    private int y;
    private int width;
    private int height;
    private int idleColor;
    private int activeColor;
    private int toneDuration;
    private boolean pressed;
    private GameCanvas canvas;
    private Graphics graphics;
    private static boolean animationEnabled;
    private static boolean soundEnabled;
    private Image frameImage;
    private int frameIndex;
    private int frameCount;

    public PressButton(int activeColor, int idleColor, int x, int y, int width, int height, int toneDuration, int toneId) {
        new ToneTask(this);
        this.activeColor = activeColor;
        this.idleColor = idleColor;
        this.toneDuration = 500;
        this.toneId = toneId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.pressed = false;
        this.frameIndex = 0;
    }

    public final void setToneDuration(int toneDuration) {
        this.toneDuration = toneDuration;
    }

    public final void reset() {
        this.frameIndex = 0;


        this.pressed = false;
    }

    public final void setFrames(Image image, int frames) {
        this.frameImage = image;

        this.frameCount = 4;
    }

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public static void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /**
     * Needs ShimmysaysMIDlet.timer to be set when SimonGame.tonesOnTimer is true, because the tone is
     * then handed to that timer's thread. A MediaException from a direct tone is ignored, so the
     * press still animates.
     */
    private void playSound() {
        if (SimonGame.tonesOnTimer) {
            ShimmysaysMIDlet.timer.schedule(new ToneTimerTask(this), 0L);
        } else {
            try {
                Manager.playTone(this.toneId, this.toneDuration, ShimmysaysMIDlet.toneVolume);
            } catch (MediaException e) {
            }
        }
    }

    /**
     * Synchronized on the button, so a second press from another thread waits until this one has
     * cleared.
     */
    public synchronized final void animatePress() {
        try {
            this.frameIndex = 0;
            this.pressed = true;

            // Shows the pressed look at once, before any sound or frame.
            draw(true);
            try {
                if (animationEnabled) {


                    for (int frame = 0; frame < this.frameCount; frame++) {
                        this.frameIndex = frame;
                        draw(true);
                        // Only the first frame starts the tone, so it sounds once per press.
                        if ((frame == 0) && (soundEnabled)) {
                            playSound();
                        }
                        // With the 500 ms default and 4 frames, each frame sleeps 500 / 4 - 20 =
                        // 105 ms.
                        Thread.sleep(this.toneDuration / this.frameCount - 20);
                    }
                } else {
                    if (soundEnabled) {
                        playSound();
                    }

                    Thread.sleep(this.toneDuration);
                }
            } catch (InterruptedException ie) {
                // Clears the state without redrawing, then passes the interrupt on to the caller.
                reset();
                throw ie;
            }
            // Redraws the idle look, then holds the lock for 50 ms, so back-to-back presses on
            // this button are at least 50 ms apart.
            synchronized (this) {
                clearPress();
                Thread.sleep(50L);
            }
        } catch (Throwable t) {
            // Checked exceptions such as InterruptedException leave through sneakyThrow, because
            // the method declares none.
            throw sneakyThrow(t);
        }
    }

    private synchronized void clearPress() {
        this.frameIndex = 0;
        // Returns without drawing if the press was already cleared, for example by release;
        // frameIndex is reset either way.
        if (!this.pressed) {
            return;
        }
        this.pressed = false;
        draw(true);
    }

    /**
     * Clears the flag only, and the argument is not read; the button keeps its pressed look until
     * the next draw.
     */
    public final void release(boolean playing) {
        this.pressed = false;
    }

    public final void draw(boolean flush) {
        int originalColor = this.graphics.getColor();

        // Blanks the whole cell in black first, so the rounded corners keep nothing of the
        // previous look.
        this.graphics.setColor(0);
        this.graphics.fillRect(this.x, this.y, this.width, this.height);


        // -1 is white in the low 24 RGB bits, so a pressed button gets a white outline and an idle
        // one a black outline on black.
        this.graphics.setColor(this.pressed ? -1 : 0);
        this.graphics.drawRoundRect(this.x, this.y, this.width, this.height, 10, 10);
        this.graphics.drawRoundRect(this.x + 1, this.y + 1, this.width - 2, this.height - 2, 10, 10);
        this.graphics.setColor(this.pressed ? this.activeColor : this.idleColor);
        // The fill is inset by 2 pixels, inside the double outline.
        this.graphics.fillRoundRect(this.x + 2, this.y + 2, this.width - 3, this.height - 3, 10, 10);


        this.graphics.setColor(originalColor);
        if (animationEnabled) {

            // Clips to a window one frame wide, centred in the button. Example: a 160-pixel strip
            // of 4 frames in a button at x 10, width 100, gives a 40-pixel window starting at 10 +
            // 50 - 20 = 40. With frameIndex 2 the strip is drawn at x 40 - 80 = -40, so strip
            // pixels 80 to 119 show.
            this.graphics.setClip(this.x + this.width / 2 - this.frameImage.getWidth() / this.frameCount / 2, this.y + this.height / 2 - this.frameImage.getHeight() / 2, this.frameImage.getWidth() / this.frameCount, this.frameImage.getHeight());


            // Shifts the strip left by frameIndex frame widths so the chosen frame lands in the
            // window.
            this.graphics.drawImage(this.frameImage, this.x + this.width / 2 - this.frameImage.getWidth() / this.frameCount / 2 - this.frameImage.getWidth() / this.frameCount * this.frameIndex, this.y + this.height / 2 - this.frameImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);


            // Restores a clip covering the whole canvas for later drawing.
            this.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        }
        if (flush) {
            // Flushes one pixel more in each direction, because the outer rounded outline covers
            // width + 1 by height + 1 pixels.
            this.canvas.flushGraphics(this.x, this.y, this.width + 1, this.height + 1);
        }
    }

    public final void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public final void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final boolean contains(int touchX, int touchY) {
        // Edges are inclusive, matching that width + 1 by height + 1 area.
        if ((touchX >= this.x) && (touchX <= this.x + this.width) && (touchY >= this.y) && (touchY <= this.y + this.height)) {
            return true;
        }
        return false;
    }

    static int getToneId(PressButton button) {
        return button.toneId;
    }

    static int getToneDuration(PressButton button) {
        return button.toneDuration;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erases at run time, so any throwable passes; callers write
        // "throw sneakyThrow(t)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
