/*
 * Callback contract for pointer taps and key codes, implemented here by TextScroller.
 */
package com.dorridex.shimmysays;

public interface InputListener {
    public abstract void handlePointer(int x, int y);

    public abstract void handleKey(int keyCode);
}
