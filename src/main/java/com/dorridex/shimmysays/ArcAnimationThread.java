/*
 * Animates a row of colored half-arcs near the bottom of the screen for as long as the screen's
 * menu state equals 2. It redraws and flushes a frame about every 100 ms, and each frame shifts
 * the colors because the frame counter feeds the color formula.
 */
package com.dorridex.shimmysays;

import javax.microedition.lcdui.Graphics;

final class ArcAnimationThread extends Thread {

    private GameScreen screen;

    private final Graphics graphics;

    ArcAnimationThread(GameScreen gameScreen, Graphics graphics) {
        this.screen = gameScreen;
        this.graphics = graphics;
    }

    public final void run() {
        int frameCounter = 0;
        while (GameScreen.getMenuState(this.screen) == 2) {
            frameCounter++;
            for (int i = 0; i < 60; i++) {
                // Color steps by 240 per arc and per frame, wrapped below 0xFFFFFF; frame 1, arc 0
                // gives 1*240 + 240 = 480.
                this.graphics.setColor(((frameCounter + i) * 240 + 240) % 16777215);
                // Arc i starts i pixels right of (center minus 30) and narrows by 2 pixels per
                // step; all arcs sit 65 pixels plus one font height above the bottom edge.
                this.graphics.drawArc(((GameScreen.getScreenWidth(this.screen) / 2) - 30) + (i % 60), ((GameScreen.getScreenHeight(this.screen) - 60) - this.graphics.getFont().getHeight()) - 5, 60 - (i << 1), 60, 90, 180);
                this.graphics.drawArc(((GameScreen.getScreenWidth(this.screen) / 2) - 30) + ((60 - i) % 60), ((GameScreen.getScreenHeight(this.screen) - 60) - this.graphics.getFont().getHeight()) - 5, 60 - ((60 - i) << 1), 60, 90, -180);
            }
            this.screen.flushGraphics();
            try {
                Thread.sleep(100);
            } catch (Exception unused) {
                System.out.println("hihi\n");
            }
        }
    }
}
