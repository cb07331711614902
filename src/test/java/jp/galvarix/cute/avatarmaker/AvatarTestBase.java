/*
 * Gives each test a freshly launched MainActivity and helpers that act through the real UI:
 * switching pages, tapping grid cells, pressing action-bar and menu buttons, saving, and reading
 * preview pixels. Every helper idles the main looper afterwards, so posted work has run before the
 * test asserts. The colour helpers compare preview pixels with the layer art, scaling art
 * coordinates to the preview's width and allowing small differences in each channel.
 */
package jp.galvarix.cute.avatarmaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app from its launcher activity and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AvatarTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // The static outlives the activity; resetting it keeps one test's interstitial time from
        // delaying the next test's ads.
        MainActivity.mShowAds = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected void restartApp() {
        // The old activity is run through to destroyed before a new one starts over the same
        // stored ad records.
        controller.pause().stop().destroy();
        startApp();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected GridViewFragment page(int tab) {
        activity.pager.setCurrentItem(tab);
        idle();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; selecting
        // the tab first makes sure its fragment exists.
        return (GridViewFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    protected GridView grid(int tab) {
        // The grid is the first child of the page fragment's root view.
        return (GridView) ((ViewGroup) page(tab).getView()).getChildAt(0);
    }

    protected void tapCell(int tab, int cell) {
        // Runs the grid's item listener with the cell as both position and id, without a view.
        grid(tab).performItemClick(null, cell, cell);
        idle();
    }

    /** A button of the action bar or of the menu popup. */
    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected File photoFolder() {
        return new File(activity.getExternalFilesDir(null), "game2016avatar");
    }

    protected String configPath() {
        return activity.getExternalFilesDir(null) + "/MyPropertiesConfig_c.xml";
    }

    /** Saves the avatar and waits for the saving thread to write the photo and its layer list. */
    protected File save() throws Exception {
        // The names present before saving, so the loop picks out only the new photo.
        List<String> before = Arrays.asList(photoFolder().list());
        click(R.id.downloadBtnId3);
        // Saving runs on another thread, so this polls up to 100 times at 100 ms, about ten
        // seconds, for a new file that decodes and has its layer list in the config file.
        for (int i = 0; i < 100; i++) {
            for (File photo : photoFolder().listFiles()) {
                if (!before.contains(photo.getName()) && BitmapFactory.decodeFile(photo.getPath()) != null
                        && MyPropertiesConfig.getInstance(configPath()).read(photo.getPath()) != null) {
                    Thread.sleep(300);
                    return photo;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no photo saved");
    }

    /** The preview's pixel at a point of the 240-pixel layer art. */
    protected int preview(int x, int y) {
        Bitmap bmp = ((BitmapDrawable) activity.mImageMyShow.getDrawable()).getBitmap();
        // Both coordinates scale by the width ratio: on a 720-pixel-wide preview, art point (120,
        // 60) reads pixel (360, 180).
        return bmp.getPixel(x * bmp.getWidth() / 240, y * bmp.getWidth() / 240);
    }

    protected int art(String asset, int x, int y) throws IOException {
        try (InputStream in = activity.getAssets().open(asset)) {
            return BitmapFactory.decodeStream(in).getPixel(x, y);
        }
    }

    /** What a tint matrix of the activity, offsets colour minus base, makes of an opaque pixel. */
    protected static int tinted(int pixel, int color, int baseRed, int baseGreen, int baseBlue) {
        // For example, pixel red 100, colour red 200 and base 63 give 100 + 200 - 63 = 237; each
        // channel is then clamped to 0..255, and Color.rgb makes the result opaque.
        return Color.rgb(clamp(Color.red(pixel) + Color.red(color) - baseRed),
                clamp(Color.green(pixel) + Color.green(color) - baseGreen),
                clamp(Color.blue(pixel) + Color.blue(color) - baseBlue));
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }

    protected static void assertColor(int expected, int actual) {
        // Alpha, red, green and blue are checked one byte at a time, each within 4, so rounding in
        // scaling and filtering does not fail the check.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual),
                    Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff)) <= 4);
        }
    }
}
