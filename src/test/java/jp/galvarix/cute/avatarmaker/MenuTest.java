/*
 * Robolectric tests of the avatar screen's menu and what it offers: the popup with its overlay,
 * saving a photo with its layer list, restoring an avatar from a saved photo through
 * HistoryActivity, setting the wallpaper and sharing. Each test drives the activity that
 * AvatarTestBase sets up through its helpers. It then checks views, the shadows of started
 * activities, dialogs and toasts, and the static selection arrays of MainBaseActionActivity. The
 * history test depends on order: it looks for the started history screen only after the stub
 * interstitial has had AD_MS to close. It also hands the result back with receiveResult before
 * reading the restored state.
 */
package jp.galvarix.cute.avatarmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AvatarTestBase {
    @Test
    public void theMenuButtonAndTheOverlayOpenAndCloseThePopup() {
        click(R.id.menuBtnId1);
        assertEquals(View.VISIBLE, activity.mPopwinLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mFullwinLayout.getVisibility());
        // History stays hidden until a photo has been saved; saveWritesThePhotoAndItsLayerList
        // checks that it shows afterwards.
        assertEquals(View.GONE, activity.findViewById(R.id.historyBtnId1).getVisibility());
        click(R.id.menuBtnId1);
        assertEquals(View.GONE, activity.mPopwinLayout.getVisibility());
        assertEquals(View.GONE, activity.mFullwinLayout.getVisibility());

        click(R.id.menuBtnId1);
        // A tap on mFullwinLayout hides both layouts, as a second menu tap does.
        activity.mFullwinLayout.performClick();
        assertEquals(View.GONE, activity.mPopwinLayout.getVisibility());
        assertEquals(View.GONE, activity.mFullwinLayout.getVisibility());

        // With no saved photo, History only closes the popup.
        click(R.id.menuBtnId1);
        click(R.id.historyBtnId1);
        assertEquals(View.GONE, activity.mPopwinLayout.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveWritesThePhotoAndItsLayerList() throws Exception {
        File photo = save();
        assertEquals("Saving completed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Photos are named ps_ plus digits, such as ps_1.jpg, the name that
        // aPhotoWithNoLayerListGivesTheDefaultAvatar passes in by hand.
        assertTrue(photo.getName().matches("ps_\\d+\\.jpg"));
        // The layer list is read back from the config under the photo's path, so each photo
        // carries its own list. For the untouched avatar it has 18 MyImageInfo entries, with
        // hair30000b.png at index 1.
        List<?> layers = (List<?>) MyPropertiesConfig.getInstance(configPath()).read(photo.getPath());
        assertEquals(18, layers.size());
        assertEquals("hair30000b.png", ((MyImageInfo) layers.get(1)).Filename);
        click(R.id.menuBtnId1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.historyBtnId1).getVisibility());
    }

    @Test
    public void historyRestoresTheAvatarSavedWithThePickedPhoto() throws Exception {
        // The picks show up in the asserts below: cell 3 of tab 0 is read back as hair30002, cell
        // 4 of tab 1 as colour hair_color_04, and cell 2 of tab 2 as body30001.
        tapCell(0, 3);
        tapCell(1, 4);
        tapCell(2, 2);
        // Pixels of the first avatar are kept, to be compared once it has been restored.
        int fringe = preview(120, 60);
        int sleeve = preview(50, 220);
        save();
        // A second, different avatar is saved, so the grid holds two photos and the restore has a
        // change to undo.
        tapCell(0, 6);
        tapCell(1, 0);
        tapCell(2, 0);
        save();

        click(R.id.menuBtnId1);
        click(R.id.historyBtnId1);
        idleFor(InterstitialAd.AD_MS);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainBaseActionActivity.EDITCODE, started.requestCode);
        Activity history = Robolectric.buildActivity(HistoryActivity.class, started.intent).setup().get();
        GridView photos = (GridView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, photos.getAdapter().getCount());
        // Position 0 must give the first save, because the asserts below expect the avatar from
        // the first round of picks.
        photos.performItemClick(null, 0, 0);
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // Robolectric does not deliver the result by itself: receiveResult passes
        // HistoryActivity's result intent back, and idle() runs the main looper's pending work.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        idle();

        assertEquals("hair30002", MainBaseActionActivity.TABSelectedPisitionValue[0]);
        assertEquals(4, MainBaseActionActivity.TABSelectedPisition[1]);
        assertEquals(activity.getResources().getColor(R.color.hair_color_04), MainBaseActionActivity.TABSelectedColor[1]);
        assertEquals("body30001", MainBaseActionActivity.TABSelectedPisitionValue[2]);
        assertColor(fringe, preview(120, 60));
        assertColor(sleeve, preview(50, 220));
    }

    @Test
    public void aPhotoWithNoLayerListGivesTheDefaultAvatar() throws Exception {
        tapCell(0, 3);
        // onActivityResult is called directly with a path that has no saved layer list, so the
        // hair pick made just before must be undone.
        activity.onActivityResult(MainBaseActionActivity.EDITCODE, Activity.RESULT_OK,
                new Intent().putExtra("Key", photoFolder() + "/ps_1.jpg"));
        assertEquals("hair30000", MainBaseActionActivity.TABSelectedPisitionValue[0]);
        // The expected colour is taken from the art file itself, so the preview must show that
        // default hair layer at this point.
        assertColor(art("hair30000f.png", 120, 60), preview(120, 60));
    }

    @Test
    public void theSettingButtonSetsThePreviewAsWallpaper() {
        click(R.id.menuBtnId1);
        click(R.id.settingBtnId);
        assertEquals("Setting Wallpaper Succeeded", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(View.GONE, activity.mPopwinLayout.getVisibility());
    }

    @Test
    public void shareOffersThePreviewThroughTheFileProvider() {
        click(R.id.noteBtnId2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The preview is shared through a content URI of the app's fileprovider authority, not a
        // file path. The next line checks that the file behind it under getFilesDir decodes.
        assertEquals(Uri.parse("content://jp.galvarix.cute.avatarmaker.fileprovider/images/game2016face.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNotNull(BitmapFactory.decodeFile(new File(activity.getFilesDir(), "images/game2016face.jpg").getPath()));
    }
}
