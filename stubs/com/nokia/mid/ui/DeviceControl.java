/*
 * Stand-in for the Nokia UI API's DeviceControl, a phone's device API that no registry serves.
 * It has no backlight to drive: it only keeps the level it was last given, so the game runs here.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int lightLevel;

    public static void setLights(int num, int level) {
        lightLevel = level;
    }
}
