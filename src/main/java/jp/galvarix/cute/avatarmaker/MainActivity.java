/*
 * Starts the editor: LitePal is initialised before the base class's onCreate runs, then the custom
 * action bar is set. The public statics hold ad settings and counters that other classes read and
 * change. The static helpers store the times of the last interstitial and rewarded ads under fixed
 * preference keys through SPUtils.
 */
package jp.galvarix.cute.avatarmaker;

import android.content.Context;
import android.os.Bundle;

import org.litepal.LitePal;

/**
 * The launcher activity: the avatar editor of MainBaseActionActivity, with the ad statics that the
 * base class reads. The times of the last ads are kept in preferences through SPUtils.
 */
public class MainActivity extends MainBaseActionActivity {
    public static String myAdmobInterstitialid = "ca-app-pub-0000000000000000/1111111111";
    /**
     * The time of the last interstitial shown. Tests reset it to 0 before each start, and move it
     * back by 85000 ms to pass the 84-second gap.
     */
    public static long mShowAds = 0;
    public static boolean mNPA = true;
    public static int mClickNum = 0;
    public static long mPauseMs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The ad records are queried from the base class's onCreate on.
        LitePal.initialize(this);
        super.onCreate(savedInstanceState);
        setActionBarLayout(R.layout.actionbar_layout);
    }

    public static void setPreIntAdsShowTime(Context context, long time)
    {
        SPUtils.putLong(context, "PreIntAdsShowTime", time);
    }

    public static void setPreIntAdsClickedTime(Context context, long time)
    {
        SPUtils.putLong(context, "PreIntAdsClickedTime", time);
    }

    public static long getPreIntAdsClickedTime(Context context)
    {
        return SPUtils.getLong(context, "PreIntAdsClickedTime");
    }

    public static void setPreRewardedAdsShowTime(Context context, long time)
    {
        SPUtils.putLong(context, "PreRewardedAdsShowTime", time);
    }

    public static void setPreRewardedAdsClickedTime(Context context, long time)
    {
        SPUtils.putLong(context, "PreRewardedAdsClickedTime", time);
    }
}
