/*
 * Drives the ad flows of the editor end to end: unlocking locked grid items with a rewarded ad,
 * keeping them locked when the ad closes without a reward, spacing interstitials before the
 * history screen opens, recording ad clicks with a tip against repeated clicking, and blocking ad
 * loading once enough records show heavy clicking. Each test checks its results through the
 * LitePal ad records, the dialogs and toasts shown, and the activities started. idleFor moves the
 * main looper past the VIDEO_MS and AD_MS delays of the ad classes.
 */
package jp.galvarix.cute.avatarmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AvatarTestBase {
    /**
     * LitePal takes the clause and its arguments as one array, so the values are shifted in after
     * it; rows("mAdtype = ?", "2") counts interstitial records.
     */
    private static int rows(String where, String... values) {
        String[] conditions = new String[values.length + 1];
        conditions[0] = where;
        System.arraycopy(values, 0, conditions, 1, values.length);
        return LitePal.where(conditions).count(AdsDataSupport.class);
    }

    /**
     * Stores an interstitial record with the given click count, first clicked a second ago, as if
     * it came from an earlier showing.
     */
    private static void clickedAdRecord(int clicks) {
        AdsDataSupport record = new AdsDataSupport();
        record.setmAdtype(2);
        record.setmAdFirstClickedTime(System.currentTimeMillis() - 1000);
        record.setmAdClickedNum(clicks);
        record.save();
    }

    private void openHistory() {
        // The history button sits in the menu popup, so the menu is opened first.
        click(R.id.menuBtnId1);
        click(R.id.historyBtnId1);
    }

    @Test
    public void aRewardUnlocksTheLockedItemsForSixMinutes() {
        GridViewFragment hair = page(0);
        GridView grid = grid(0);
        // Cell 15 is drawn with a LayerDrawable and cell 14 is not; the test takes this as the
        // locked look.
        assertTrue(((ImageView) hair.gridViewAdapter.getView(15, null, grid)).getDrawable() instanceof LayerDrawable);
        assertFalse(((ImageView) hair.gridViewAdapter.getView(14, null, grid)).getDrawable() instanceof LayerDrawable);

        tapCell(0, 15);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("After WATCH AD ", shadowOf(ask).getTitle());
        // After the negative button the tab's selection is still cell 1, so the locked cell was
        // not chosen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, MainBaseActionActivity.TABSelectedPisition[0]);
        // The reward is delivered directly; idling for VIDEO_MS lets the video end so that the
        // unlock dialog and the countdown appear.
        activity.onRewarded(new RewardItem() {
        });
        idleFor(RewardedVideoAd.VIDEO_MS);

        assertEquals("Congratulations ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(View.VISIBLE, activity.mTimeTextView.getVisibility());
        // Only the prefix is checked, so the exact remaining time does not matter.
        assertTrue(activity.mTimeTextView.getText().toString().startsWith("00:0"));
        assertEquals(1, rows("mAdtype = ?", "3"));
        tapCell(0, 15);
        // Once unlocked, the same cell now selects hair30014.
        assertEquals("hair30014", MainBaseActionActivity.TABSelectedPisitionValue[0]);
    }

    @Test
    public void aClosedAdWithoutRewardLeavesTheItemsLocked() {
        // Cell 20 is locked too; the video ends without onRewarded, so it stays locked and no
        // countdown shows.
        tapCell(0, 20);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(RewardedVideoAd.VIDEO_MS);
        assertTrue(activity.isLockedItem(0, 20));
        assertEquals(View.GONE, activity.mTimeTextView.getVisibility());
    }

    @Test
    public void historyShowsALoadedInterstitialAtMostOnceIn84Seconds() throws Exception {
        save();
        openHistory();
        // One interstitial record is made at once, but HistoryActivity starts only after AD_MS has
        // passed.
        assertEquals(1, rows("mAdtype = ?", "2"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(InterstitialAd.AD_MS);
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second opening within the gap adds no record, and history starts at once.
        openHistory();
        assertEquals(1, rows("mAdtype = ?", "2"));
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Moving the last show time back 85 seconds passes the 84-second gap, so the next opening
        // records a second interstitial.
        MainActivity.mShowAds -= 85000;
        openHistory();
        assertEquals(2, rows("mAdtype = ?", "2"));
    }

    @Test
    public void clicksAreRecordedAndRepeatedClicksBringTheTipsUntilAcknowledged() throws Exception {
        save();
        openHistory();
        // Two clicks on the showing interstitial update one record: click count 2 and a
        // first-click time above 0.
        MainBaseActionActivity.MyAvatarAdmobAdLister showing = activity.new MyAvatarAdmobAdLister(activity);
        showing.onAdClicked();
        showing.onAdClicked();
        idleFor(InterstitialAd.AD_MS);
        assertEquals(1, rows("mAdtype = ? AND mAdClickedNum = ? AND mAdFirstClickedTime > ?", "2", "2", "0"));

        // A pause and resume brings the repeated-click tip after 300 ms; confirming it sets
        // mAdInvalidFlag on the record.
        controller.pause().resume();
        idleFor(300);
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tips: Please don't click the same ads repeately", shadowOf(tips).getTitle());
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, rows("mAdInvalidFlag = ?", "1"));

        // After it has been confirmed no new tip appears: the latest dialog is still the old one.
        controller.pause().resume();
        idleFor(300);
        assertSame(tips, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void threeAdsClickedMoreThanTwiceBlockAllAdLoading() throws Exception {
        // Two records with more than two clicks still leave rewarded ads available after a
        // restart.
        clickedAdRecord(3);
        clickedAdRecord(3);
        clickedAdRecord(2);
        restartApp();
        assertTrue(activity.isRewAdsIsOK());

        // A third such record blocks them: the locked cell shows the no-load toast, and the
        // selection and the grid both stay at cell 1.
        clickedAdRecord(3);
        restartApp();
        tapCell(0, 15);
        assertEquals(activity.getString(R.string.NoLoadRewardedVideoAd), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainBaseActionActivity.TABSelectedPisition[0]);
        assertEquals(1, page(0).curGridViewSelectedPosition);

        save();
        openHistory();
        // The four records are the ones made above, so no interstitial was recorded and history
        // opens at once.
        assertEquals(4, rows("mAdtype = ?", "2"));
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
