/*
 * Converts lengths laid out for a 480-pixel-wide design into pixels of this screen, using the
 * width read once in the constructor; heights scale by the same width ratio, so shapes keep their
 * proportions.
 */
package jp.galvarix.cute.avatarmaker;

import android.app.Activity;

/**
 * Scales sizes of the 480-pixel-wide design to this screen: screenTransformW(480) is the full
 * width in pixels.
 */
public class AdaptScreen {
    private static final double DESIGN_WIDTH = 480;
    private final int mWidth;

    public AdaptScreen(Activity activity)
    {
        mWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getW()
    {
        return mWidth;
    }

    public double screenTransformWDB(int designSize)
    {
        // The double constant keeps the division from truncating: on a 1080-pixel-wide screen, 100
        // becomes 100 * 1080 / 480 = 225.0.
        return designSize * mWidth / DESIGN_WIDTH;
    }

    public int screenTransformW(int designSize)
    {
        return (int) Math.round(screenTransformWDB(designSize));
    }

    public int screenTransformH(int designSize)
    {
        return screenTransformW(designSize);
    }
}
