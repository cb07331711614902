/*
 * Checks the editor as a user sees it: the default avatar, tab strip, grids and action bar at
 * start, switching pages by tab icon, choosing and deleting parts, preset and custom colour tints
 * with their reset, and the menu reset. Pixel checks compare the preview with the layer art from
 * assets at points where one layer lies on top. Tints are checked against tinted() with the base
 * values the tests use for the hair colour tab.
 */
package jp.galvarix.cute.avatarmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;

public class EditorTest extends AvatarTestBase {
    /** Each default layer with a point of the 240-pixel art where it lies on top of the others. */
    private static final Object[][] DEFAULT_LAYERS = {
            {"background30000.jpeg", 5, 5}, {"hair30000b.png", 55, 140}, {"body30000b.png", 80, 185},
            {"body30000f.png", 120, 230}, {"hair30000m.png", 60, 60}, {"face30000.png", 90, 165},
            {"feature30000.png", 85, 140}, {"eye30000b.png", 95, 108}, {"eye30000f.png", 120, 109},
            {"eyebrow30000.png", 95, 85}, {"nose30000.png", 120, 133}, {"mouth30000.png", 120, 157},
            {"hair30000f.png", 120, 60}, {"ear30000.png", 50, 118}, {"hat30000.png", 120, 20},
            {"body30000ab.png", 50, 220}, {"body30000af.png", 190, 220}, {"effect30000.png", 212, 30}};

    @Test
    public void startShowsTheDefaultAvatarTabsGridsAndActionBar() throws Exception {
        // Each listed point must be opaque in its own art; since that layer lies on top there, the
        // preview pixel can only come from it, which also shows the layer order.
        for (Object[] layer : DEFAULT_LAYERS) {
            int art = art((String) layer[0], (Integer) layer[1], (Integer) layer[2]);
            assertEquals(layer[0].toString(), 0xff, art >>> 24);
            assertColor(art, preview((Integer) layer[1], (Integer) layer[2]));
        }
        // The strip's row has 23 tab icons, matching 23 pages in the pager; the hair grid has 61
        // cells in 3 columns.
        assertEquals(23, ((LinearLayout) activity.tabs.getChildAt(0)).getChildCount());
        assertEquals(23, activity.pager.getAdapter().getCount());
        assertEquals(3, grid(0).getNumColumns());
        assertEquals(61, grid(0).getAdapter().getCount());
        View actionBar = activity.getActionBar().getCustomView();
        assertTrue(actionBar.findViewById(R.id.menuBtnId1).isShown());
        assertTrue(actionBar.findViewById(R.id.noteBtnId2).isShown());
        assertTrue(actionBar.findViewById(R.id.downloadBtnId3).isShown());
        assertEquals(View.GONE, activity.mTimeTextView.getVisibility());
    }

    @Test
    public void tappingATabIconSwitchesThePageAndMarksTheTab() {
        LinearLayout row = (LinearLayout) activity.tabs.getChildAt(0);
        View tab = row.getChildAt(5);
        tab.performClick();
        idle();
        assertEquals(5, activity.pager.getCurrentItem());
        // The chosen tab switches to its _down icon, while tab 0 keeps its plain icon.
        assertTrue(icon(tab).sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.t_facecolor_down)));
        assertTrue(icon(row.getChildAt(0)).sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.t_hair)));
        Bitmap strip = Bitmap.createBitmap(activity.tabs.getWidth(), activity.tabs.getHeight(), Bitmap.Config.ARGB_8888);
        activity.tabs.draw(new Canvas(strip));
        // The strip's bottom row under the tab's centre is drawn in currentColor, marking the
        // chosen tab.
        assertEquals(activity.currentColor, strip.getPixel(tab.getLeft() + tab.getWidth() / 2, strip.getHeight() - 1));
    }

    private static Bitmap icon(View tab) {
        return ((BitmapDrawable) ((ImageView) tab).getDrawable()).getBitmap();
    }

    @Test
    public void choosingAPartRedrawsItsLayersAndTheDeleteCellRemovesThem() throws Exception {
        // Cell 2 of the hair tab selects hair30001, whose front and back hair layers replace the
        // default ones.
        tapCell(0, 2);
        assertEquals("hair30001", MainBaseActionActivity.TABSelectedPisitionValue[0]);
        assertColor(art("hair30001f.png", 120, 60), preview(120, 60));
        assertColor(art("hair30001b.png", 55, 140), preview(55, 140));

        // Cell 0 removes the hair: the fringe point now matches the face pixel at (90, 165), and
        // the back-hair point shows the background.
        tapCell(0, 0);
        assertColor(preview(90, 165), preview(120, 60));
        assertColor(art("background30000.jpeg", 55, 140), preview(55, 140));

        // Tab 22 sets the background; its cell 3 gives background30003.
        tapCell(22, 3);
        assertColor(art("background30003.jpeg", 5, 5), preview(5, 5));
    }

    @Test
    public void aPresetColourTintsThePartAndTheResetCellClearsIt() throws Exception {
        int fringe = art("hair30000f.png", 120, 60);
        // Cell 3 of tab 1 sets a preset colour, marks it valid and tints the fringe; 63, 61 and 74
        // are the base values that tinted() subtracts.
        tapCell(1, 3);
        int color = activity.getResources().getColor(R.color.hair_color_03);
        assertTrue(MainBaseActionActivity.TABSelectedColorValid[1]);
        assertEquals(color, MainBaseActionActivity.TABSelectedColor[1]);
        assertColor(tinted(fringe, color, 63, 61, 74), preview(120, 60));

        // Cell 0 resets the colour: it is no longer valid, and the fringe shows its untinted art.
        tapCell(1, 0);
        assertFalse(MainBaseActionActivity.TABSelectedColorValid[1]);
        assertColor(fringe, preview(120, 60));
    }

    @Test
    public void theCustomColourDialogTintsThePartWithThePickedColour() throws Exception {
        int fringe = art("hair30000f.png", 120, 60);
        // Cell 26 opens the custom colour dialog, which is found by its fragment tag.
        tapCell(1, 26);
        AlertDialog dialog = (AlertDialog) ((HoloColorDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("HoloColorDialogFragment")).getDialog();
        // AlertDialog puts the view from setView into its android.R.id.custom frame.
        ColorPicker picker = (ColorPicker) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setColor(0xff20c040);
        // The colour read back from the picker is what OK broadcasts, so the test compares against
        // it rather than against the value it set.
        int picked = picker.getColor();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(picked, MainBaseActionActivity.TABSelectedColor[1]);
        assertColor(tinted(fringe, picked, 63, 61, 74), preview(120, 60));

        // A broadcast with colour 0 and no OP extra clears the tint, and the fringe returns to its
        // plain art.
        activity.sendBroadcast(new Intent("HOLO_PICKER_ACTION_NAME").putExtra("HOLO_PICKER_EXTRA_TAB_POSITION", 1)
                .putExtra("HOLO_PICKER_EXTRA_GRID_POSITION", 26).putExtra("HOLO_PICKER_EXTRA_COLOR_VALUE", 0));
        idle();
        assertFalse(MainBaseActionActivity.TABSelectedColorValid[1]);
        assertColor(fringe, preview(120, 60));
    }

    @Test
    public void resetPutsTheDefaultAvatarBackAndMovesThreePagesOn() throws Exception {
        // Changes the hair and a part on tab 4, so the reset has something to undo and the pager
        // is left on page 4.
        tapCell(0, 4);
        tapCell(4, 2);
        click(R.id.menuBtnId1);
        click(R.id.resetBtnId);
        assertEquals("hair30000", MainBaseActionActivity.TABSelectedPisitionValue[0]);
        assertColor(art("hair30000f.png", 120, 60), preview(120, 60));
        assertColor(art("face30000.png", 90, 165), preview(90, 165));
        // Page 7 is three pages on from page 4, where the taps left the pager.
        assertEquals(7, activity.pager.getCurrentItem());
        // The reset also closes the menu popup.
        assertEquals(View.GONE, activity.mPopwinLayout.getVisibility());
    }
}
