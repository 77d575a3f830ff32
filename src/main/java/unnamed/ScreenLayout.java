package unnamed;

import java.io.InputStream;

/**
 * Keeps the screen size and picks the resource folder for it: /large/ when the shorter side is
 * at least 320 px, else /small/.
 */
public final class ScreenLayout {
    private static int width;
    private static int height;

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public static String resolve(String name) {
        return new StringBuffer().append(Math.min(width, height) >= 320 ? "/large/" : "/small/").append(name).toString();
    }

    public static InputStream openResource(String name) {
        return ScreenLayout.class.getResourceAsStream(resolve(name));
    }
}
