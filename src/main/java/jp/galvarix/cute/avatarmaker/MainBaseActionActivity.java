/*
 * Runs the avatar editor screen. A 23-page tab pager of grid fragments sends picks back as
 * broadcasts, and the receiver stores them in static per-tab arrays. tabValueMappingSences turns
 * those arrays into up to 18 tinted image layers, held both in mMyList and in mFCView, whose draw
 * listener puts the composed bitmap into mImageMyShow. The result can be saved as a JPEG plus a
 * layer list, shared, set as wallpaper, or reloaded from HistoryActivity through onActivityResult.
 * Some button actions wait behind an AdMob interstitial, and a rewarded video unlocks higher grid
 * cells for six minutes; both ad kinds log LitePal records that throttle later requests.
 */
package jp.galvarix.cute.avatarmaker;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.litepal.LitePal;

/**
 * Implements the rewarded video listener itself, so loadRewardedVideoAdReload attaches this
 * activity, and the callbacks below drive the unlock timer and the LitePal ad records.
 */
public class MainBaseActionActivity extends FragmentActivity implements RewardedVideoAdListener {
    /**
     * Scales fixed design sizes (480 for images, 50 for bar heights) to this screen. It is created
     * in onCreate before getBitmap, MyFCView or any layout sizing uses it.
     */
    protected AdaptScreen adaptScreen;
    protected MyPagerAdapter adapter;
    /**
     * Overlay shown when an interstitial closes. It plays a 700 ms exit animation, and
     * mMainRunnable hides it again after the same 700 ms.
     */
    RelativeLayout mAdsImg;
    public int mShowInterstitialAd=1;
    public static final int EDITCODE=1;
    /**
     * Set to this activity in onCreate; the interstitial and its listener are built with it.
     */
    public Context mC_Context;
    /**
     * Non-null only on the execAdsAction(Intent) path. In that case showInterstitialAds skips its
     * 84 s and 168 s spacing checks.
     */
    public Intent mC_Intent;

    /**
     * rootPath is the folder holding saved photos, which decides whether the history button is
     * offered. ConfigPath is the XML file where MyPropertiesConfig stores each photo's layer list
     * under that photo's path.
     */
    private String rootPath;
    private String ConfigPath;

    protected RelativeLayout mTopBannerLayout;
    protected RelativeLayout mPopwinLayout;
    protected RelativeLayout mFullwinLayout;

    /**
     * IS_NULL is 0, which equals none of the button constants below. After execAdsAction(Intent)
     * stores it, adsComAndContinueAction runs no button action and only considers reloading the
     * interstitial.
     */
    static final int IS_NULL=0;
    static final int IS_ADMOB=1;
    static final int IS_INMOBI=2;
    static final int IS_MM=3;


    /* BUTTON */
    static final int HISTORYBTN=1;
    /**
     * Values kept in mClidkBtnIndex. adsComAndContinueAction dispatches on them once the
     * interstitial is skipped or closed. The index is also appended to the ad record's operation
     * name, so a tab click is logged as "Show Int100".
     */
    static final int SETTINGBTN=2;
    static final int RESETBTN=3;
    static final int MENUBTN=4;
    static final int NOTEBTN=5;
    static final int DOWNLOADBTN=6;
    static final int TABITEMCLICK=100;

    /**
     * True once loadRewardedVideoAdReload has fetched the rewarded instance and attached this
     * listener. It is set false whenever the 24-hour click check blocks rewarded ads, which forces
     * a full reload on the next attempt.
     */
    protected boolean isAddedRewardedListen=false;
    /**
     * Remembers which action to run after the interstitial decision. It must be set before
     * showInterstitialAds, because the 168 s tab-click spacing reads it.
     */
    private int mClidkBtnIndex=0;

    private ImageButton mHistoryBtn;

    ImageView mImageMyShow;
    /**
     * mIsExitPhoto is recomputed from the photo folder listing each time it is needed. photoIsEdit
     * becomes true when onActivityResult reloads a photo and false in resetBtn; photoPath keeps
     * the last reloaded path.
     */
    private Boolean mIsExitPhoto;
    private Boolean photoIsEdit=false;
    private String photoPath=null;


    /**
     * Chooses the ".jpeg" or ".png" extension for background layer 0, both in resetBtn and when
     * tab 22 is picked.
     */
    Boolean mBGJpegFlag=true;
    protected final Handler handler=new Handler();

    /**
     * changeColor keeps the last action bar drawable here so the next change can fade from it.
     * currentColor survives recreation through onSaveInstanceState.
     */
    protected Drawable oldBackground=null;
    protected int currentColor=0xff33b5e6;

    /**
     * Re-entry guards: set to 1 while saveBtn or wallpaperBtn runs and reset to 0 at the end of
     * that call.
     */
    private int mClickSave=0;
    private int mClickWallpaper=0;

    TextView mTimeTextView;

    /**
     * Tab that last changed the layers. tabValueMappingSences plays the zoom animation only when a
     * pick comes from a different tab; repeated picks on the same tab just redraw.
     */
    static int mPriTabPosition=0;
    //---------------------------------------------------------------------  for tab&grid
    public static int[] TABSelectedPisition={0, 0, 0,
            0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0};
    /**
     * There is one entry per tab, 23 in all, indexed like the pager pages. TABSelectedPisition,
     * above, holds the chosen grid cell per tab. This array holds the base file name for image
     * tabs (the even tabs and 22), which tabValueMappingSences extends with a suffix such as
     * "b.png" to name each layer.
     */
    public static String[] TABSelectedPisitionValue={"", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", ""};
    /**
     * Chosen color per color tab, written by setColorValue2Array. It is applied to layers only
     * while the matching TABSelectedColorValid entry is true, and 0 means no color.
     */
    public static int[] TABSelectedColor={0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};
    /**
     * True when a color tab has a usable color. It is set by getIntColorByResID, by a picker
     * broadcast with a nonzero value, and by onActivityResult when the saved color is nonzero;
     * cleanArrayData and resetArrayData clear it.
     */
    public static boolean[] TABSelectedColorValid={false, false, false,
            false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false,
            false, false, false, false};
    /* odd tabs are color tabs */
    private Boolean[] mTabHaveColorBtn={false, true, false,
            true, false, true,
            false, true, false,
            true, false, true,
            false, true, false,
            true, false, true,
            false, true, false,
            true, false};
    //---------------------------------------------------------------------
    /* selected layers, saved together with each photo */
    private static ArrayList<MyImageInfo> mMyList=new ArrayList<MyImageInfo>();

    /**
     * The strip is bound to pager in onCreate and refreshed together with the adapter in
     * refreshTabAndPage.
     */
    protected PagerSlidingTabStrip tabs;

    /* time control*/
    Handler mMainHandler=new Handler();
    /**
     * Posted 700 ms after an interstitial closes, matching the overlay's exit animation, so the
     * overlay is hidden only once the animation has finished.
     */
    Runnable mMainRunnable = new Runnable(){
        public void run() {
            jmpAdsExecAction();
        }
    };
    /* end*/

    public static long flagGetRewardItemTime=0;

    /**
     * Supplies the 23 pages. getCount uses TITLES, and ICONS and ICONS_DOWN are read at the same
     * position, so all three arrays must keep the same length and order.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider
    {
        private final String[] TITLES={"1", "2", "3",
                "4", "5", "6", "7", "8", "9", "10",
                "11", "12", "13", "14", "15", "16", "17",
                "18", "19", "20", "21", "22", "23"};
        /**
         * Image tabs sit at even positions and color tabs at odd ones, matching mTabHaveColorBtn.
         * Position 22 is the background and has no color tab after it.
         */
        private final int[] ICONS={
                R.drawable.t_hair,
                R.drawable.t_haircolor,
                R.drawable.t_body,
                R.drawable.t_clothescolor,
                R.drawable.t_face,
                R.drawable.t_facecolor,
                R.drawable.t_ear,
                R.drawable.t_earcolor,
                R.drawable.t_eye,
                R.drawable.t_eyecolor,
                R.drawable.t_eyebrow,
                R.drawable.t_eyebrowcolor,
                R.drawable.t_feature,
                R.drawable.t_featurecolor,
                R.drawable.t_nose,
                R.drawable.t_nosecolor,
                R.drawable.t_mouth,
                R.drawable.t_mouthcolor,
                R.drawable.t_hat,
                R.drawable.t_hatcolor,
                R.drawable.t_effect,
                R.drawable.t_effectcolor,
                R.drawable.t_bg,
        };
        /**
         * Second icon set, read at the same positions as ICONS through getPageIconDOWNResId.
         */
        private final int[] ICONS_DOWN={
                R.drawable.t_hair_down,
                R.drawable.t_haircolor_down,
                R.drawable.t_body_down,
                R.drawable.t_clothescolor_down,
                R.drawable.t_face_down,
                R.drawable.t_facecolor_down,
                R.drawable.t_ear_down,
                R.drawable.t_earcolor_down,
                R.drawable.t_eye_down,
                R.drawable.t_eyecolor_down,
                R.drawable.t_eyebrow_down,
                R.drawable.t_eyebrowcolor_down,
                R.drawable.t_feature_down,
                R.drawable.t_featurecolor_down,
                R.drawable.t_nose_down,
                R.drawable.t_nosecolor_down,
                R.drawable.t_mouth_down,
                R.drawable.t_mouthcolor_down,
                R.drawable.t_hat_down,
                R.drawable.t_hatcolor_down,
                R.drawable.t_effect_down,
                R.drawable.t_effectcolor_down,
                R.drawable.t_bg_down,
        };
        public MyPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return TITLES[position];
        }

        @Override
        public int getCount()
        {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls this only the first time a position needs a fragment and
            // reuses the kept fragment afterwards. The selection state therefore lives in the
            // static arrays, not in new fragment instances.
            return GridViewFragment.newInstance(position);
        }


        @Override
        public int getPageIconResId(int position)
        {
            return ICONS[position];
        }

        @Override
        public int getPageIconDOWNResId(int position)
        {
            return ICONS_DOWN[position];
        }
    }
    //---------------------------------------------------------------------
    protected ViewPager pager;
    private int curLastSelectedTabPosition=0;

    /*
     * ACTION BAR
     */
    public void onActionBarClick(View view)
    {
        // Only the history button goes through execAdsAction, and only when the photo folder lists
        // at least one entry; otherwise it just closes the popup. Note, download, setting and menu
        // run their actions directly, and reset repeats clickResetBtnAction inline.
        switch(view.getId())
        {
            case R.id.noteBtnId2:
                clickNoteBtnShareAction();
                break;

            case R.id.historyBtnId1:
                mIsExitPhoto=new File(rootPath).list().length > 0;
                if (mIsExitPhoto){
                    execAdsAction(HISTORYBTN);
                }
                else {
                    dismissPopWin();
                }
                break;

            case R.id.downloadBtnId3:
                clickDownloadBtnSaveAction();
                break;

            case R.id.settingBtnId:
                clickSettingBtnAction();
                break;

            case R.id.resetBtnId:
                resetBtn();
                refreshTabAndPage();
                dismissPopWin();
                break;

            case R.id.menuBtnId1:
                clickMenuBtnAction();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a plain message dialog whose OK button only dismisses it. Callers must call show() on
     * the result.
     */
    protected Dialog onCreateDiaLog(String title, String message)
    {
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                            }
                        }).create();
    }



    @SuppressWarnings("deprecation")
    public void saveBtn()
    {
        // mClickSave returns to 0 at the end of this call, once the writing thread has started.
        // The completion dialog therefore appears before the image and layer list are necessarily
        // on disk.
        if(mClickSave==1) return;
        mClickSave=1;
        // The file name is "ps_" plus the current time in milliseconds, so successive saves get
        // distinct paths. The same path becomes the key for the layer list.
        save(rootPath+"/ps_" + System.currentTimeMillis()+".jpg", mImageMyShow);
        Dialog offerDiaDialog = onCreateDiaLog(
                "Saving completed!",
                "The photo is now in Photos album"
        );
        offerDiaDialog.show();
        mClickSave = 0;
    }

    protected void save(final String path, final View faceView)
    {
        // The drawing cache has to be enabled before getDrawingCache. The ARGB_8888 copy lets
        // destroyDrawingCache release the cache while the thread works on its own bitmap.
        faceView.setDrawingCacheEnabled(true);
        // The thread writes copies of the layers and the picture, which the UI thread goes on
        // changing.
        final ArrayList<MyImageInfo> layers=new ArrayList<MyImageInfo>();
        for(MyImageInfo info : mMyList) layers.add(info.copy());
        final Bitmap bmp=faceView.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
        faceView.destroyDrawingCache();

        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    // The layer list is written before the image. An IOException from that write
                    // is only printed, and the image is still saved.
                    MyPropertiesConfig.getInstance(ConfigPath).write(path, layers);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                MyCTools.saveImage(bmp, path);
                // Adds the bitmap to the MediaStore and uses the folder part of the path as the
                // title: "/a/b/ps_5.jpg" gives "/a/b".
                MediaStore.Images.Media.insertImage(getContentResolver(), bmp, path.substring(0,path.lastIndexOf("/")), "");
                // update file system
                MainBaseActionActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));
            }
        }).start();
    }

    /**
     * Sets the current avatar view as the system wallpaper. The NullPointerException catch covers
     * getDrawingCache returning null. The finally block frees the cache on every path, and the
     * guard is reset after it.
     */
    public void wallpaperBtn(View view)
    {
        if(mClickWallpaper == 1) return;
        mClickWallpaper = 1;
        WallpaperManager wallpaperManager=WallpaperManager.getInstance(this);
        try
        {
            view.setDrawingCacheEnabled(true);
            Bitmap bmp=view.getDrawingCache(true);
            wallpaperManager.setBitmap(bmp);
            bmp.recycle();
            Toast.makeText(getApplicationContext(), "Setting Wallpaper Succeeded", Toast.LENGTH_SHORT).show();
        } catch(IOException e)
        {
            e.printStackTrace();
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }finally{
            view.destroyDrawingCache();
        }
        mClickWallpaper = 0;

    }


    /**
     * Returns the left x of each tile when tiles of realwidth are laid across workwidth, starting
     * from one centred tile. For realwidth 300 and workwidth 720: start is (720-300)/2 = 210, the
     * left loop adds -90, and the right loop adds 510 and 810, giving [210, -90, 510, 810]. Both
     * loops stop only after passing an edge, so one tile past each side is included.
     */
    public ArrayList<Integer> getAllXs(int realwidth, int realheight, int workwidth, int workheight)
    {
        ArrayList<Integer> intArray=new ArrayList<Integer>();
        int startx=(workwidth-realwidth)/2;
        intArray.add(startx);
        /* add left size */
        int leftx=startx;
        while(leftx>0)
        {
            leftx-=realwidth;
            intArray.add(leftx);
        }
        while(startx<workwidth)
        {
            startx+=realwidth;
            intArray.add(startx);
        }
        return intArray;
    }

    private Bitmap getWallpaperBitmap(Bitmap sRcBmp, int OPWidth, int OPHeight)
    {
        /* scale image */
        int temWidth=(int)(OPHeight * 1.0f * sRcBmp.getWidth() / sRcBmp.getHeight());
        Bitmap bm=MyCTools.ZoomBitmap(sRcBmp, temWidth, OPHeight);
        Bitmap tmpBitmap=Bitmap.createBitmap(OPWidth, OPHeight, Bitmap.Config.ARGB_8888);
        Canvas cv=new Canvas(tmpBitmap);

        Bitmap bmpBG;

        if(mBGJpegFlag == true)
        {
            bmpBG=getBitmap(TABSelectedPisitionValue[22]+".jpeg");
        } else
        {
            bmpBG=getBitmap(TABSelectedPisitionValue[22]+".png");
        }


        if(bmpBG != null)
        {
            bmpBG=MyCTools.ZoomBitmap(bmpBG, OPWidth, OPHeight);
            try
            {
                cv.drawBitmap(bmpBG, 0, 0, new Paint());
                bmpBG.recycle();
            } catch(Exception e)
            {

            }
        }

        cv.drawBitmap(bm, (OPWidth - temWidth) / 2, 0, new Paint());

        cv.saveLayer(0, 0, cv.getWidth(), cv.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        cv.restore();

        // free old bitmap
        if(!tmpBitmap.equals(bm)&&tmpBitmap.hashCode()!=bm.hashCode()&&!bm.isRecycled())
        {
            bm.recycle();
        }
        return tmpBitmap;
    }


    /**
     * Actions run by adsComAndContinueAction once the interstitial is skipped or closed. Each one
     * also closes the popup menu.
     */
    void clickHistoryBtnAction()
    {
        historyBtn();
        dismissPopWin();
    }

    void clickSettingBtnAction()
    {
        wallpaperBtn(mImageMyShow);
        dismissPopWin();
    }


    void clickResetBtnAction()
    {
        resetBtn();
        refreshTabAndPage();
        dismissPopWin();
    }

    /**
     * Toggles the popup and the full-screen overlay behind it together. On opening, it lists the
     * photo folder again so the history button appears only when saved photos exist.
     */
    void clickMenuBtnAction()
    {
        if(mPopwinLayout.getVisibility() == View.GONE)
        {
            mPopwinLayout.setVisibility(View.VISIBLE);
            mFullwinLayout.setVisibility(View.VISIBLE);
            /* check photo if exist */
            File file=new File(rootPath);
            mIsExitPhoto=file.list().length > 0;
            if(mIsExitPhoto)
            {
                mHistoryBtn.setVisibility(View.VISIBLE);
            } else
            {
                mHistoryBtn.setVisibility(View.GONE);
            }
        } else
        {
            mPopwinLayout.setVisibility(View.GONE);
            mFullwinLayout.setVisibility(View.GONE);
        }

    }

    void clickNoteBtnShareAction()
    {
        if(Build.VERSION.SDK_INT >= 24)
        {
            final File dirF=new File(this.getFilesDir(), "images");
            if(!dirF.exists())
            {
                // mkdir creates only this one folder; its parent, getFilesDir(), already exists.
                dirF.mkdir();
            }
            String iPath=this.getFilesDir().getPath()+"/images";
            String imagePath=iPath+"/game2016face.jpg";

            mImageMyShow.setDrawingCacheEnabled(true);
            Bitmap result=mImageMyShow.getDrawingCache(true);
            MyCTools.saveImage(result, imagePath);
            mImageMyShow.destroyDrawingCache();

            File newFile=new File(dirF, "game2016face.jpg");
            // newFile names the same file that was just written to imagePath, so the shared URI
            // points at the fresh image.
            Uri contentUri=FileProvider.getUriForFile(this, getPackageName()+".fileprovider", newFile);

            Intent shareIntent=new Intent(Intent.ACTION_SEND);

            shareIntent.putExtra(Intent.EXTRA_STREAM,contentUri);
            shareIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(shareIntent, "Share to "));
        }
        else
        {
            String sharepath=rootPath+"/game2016face.jpg";
            mImageMyShow.setDrawingCacheEnabled(true);
            Bitmap bmp=mImageMyShow.getDrawingCache(true);
            MyCTools.saveImage(bmp, sharepath);
            mImageMyShow.destroyDrawingCache();
            MyCTools.SharePhoto(sharepath, this);
        }
    }

    void clickDownloadBtnSaveAction()
    {
        saveBtn();
    }

    /**
     * Plays a 600 ms ZoomInDown on the avatar view, then redraws the layers. tabValueMappingSences
     * calls this instead of a plain Draw when the pick comes from a different tab than the last
     * one.
     */
    void clickTabItemNeedExecAnimation()
    {
        YoYo.with(Techniques.ZoomInDown)
                .duration(600)
                .playOn(mImageMyShow);

        mFCView.Draw();
    }

    /**
     * Hides the popup and its overlay if shown. It is called after most actions and when the
     * overlay itself is tapped.
     */
    private void dismissPopWin()
    {
        if(mPopwinLayout.getVisibility() == View.VISIBLE)
        {
            mPopwinLayout.setVisibility(View.GONE);
        }
        if(mFullwinLayout.getVisibility() == View.VISIBLE)
        {
            mFullwinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Notifies the adapter, moves the pager three pages on (wrapping at the count), then notifies
     * the tab strip. From page 21 of 23 it goes to (21+3)%23 = 1. The count check avoids a modulo
     * by zero.
     */
    private void refreshTabAndPage()
    {

        adapter.notifyDataSetChanged();
        if(adapter.getCount() > 0)
        {
            int curPos=pager.getCurrentItem();
            int nextPos=(curPos + 3) % adapter.getCount();
            pager.setCurrentItem(nextPos);
        }
        tabs.notifyDataSetChanged();
    }

    /**
     * Does nothing for a null context or an empty message.
     */
    private void showToast(Context context, String strMsg)
    {
        if(context == null || TextUtils.isEmpty(strMsg))
        {
            return;
        }
        Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Handles only EDITCODE with data present. The "Key" extra is the path of the photo picked
        // in HistoryActivity, and it is the same key save() used for the layer list.
        if(requestCode == EDITCODE && data != null)
        {
            // Clears the view, the layer list and, through cleanArrayData, all tab arrays first.
            // Tabs missing from the saved list then stay empty instead of keeping the previous
            // avatar's choices.
            mFCView.clear();
            mMyList.clear();
            final String path=data.getExtras().getString("Key");
            try
            {
                photoIsEdit=true;
                photoPath=path;
                cleanArrayData();
                ArrayList<MyImageInfo> tempList=(ArrayList<MyImageInfo>)MyPropertiesConfig.getInstance(ConfigPath).read(path);
                int i;
                MyImageInfo tmpData;
                // Colors are restored first because the second pass builds each layer with the
                // color arrays. Records with a negative color tab, layers 0 and 7, are skipped. A
                // saved color of 0 marks that color tab invalid, so its layers come back untinted.
                for(i=0; i < tempList.size(); i++)
                {
                    tmpData=tempList.get(i);
                    if(tmpData.mcurTabPosition >= 0 && tmpData.mColorTabPosition >= 0)
                    {
                        MainBaseActionActivity.TABSelectedPisition[tmpData.mColorTabPosition]=tmpData.mColorGridViewPosition;
                        MainBaseActionActivity.TABSelectedColor[tmpData.mColorTabPosition]=tmpData.mIntColor;
                        if(tmpData.mIntColor != 0)
                            MainBaseActionActivity.TABSelectedColorValid[tmpData.mColorTabPosition]=true;
                        else
                            MainBaseActionActivity.TABSelectedColorValid[tmpData.mColorTabPosition]=false;
                    }
                }
                // Rebuilds each saved layer through its image tab. The stored file name is cut
                // back to its base name: "body30001ab.png" gives "body30001". The color argument 0
                // is not used for image tabs, which store the file name instead.
                for(i=0; i < tempList.size(); i++)
                {
                    tmpData=tempList.get(i);
                    if(tmpData.mcurTabPosition >= 0)
                    {
                        tabValueMappingSences(tmpData.mcurTabPosition, tmpData.mgridviewposition, getTabFileNameFromSenceFileName(tmpData.Filename), 0);
                    }
                }
            } catch(Exception e)
            {
                e.printStackTrace();
                // On any failure, such as an unreadable layer list, a fresh list and resetBtn
                // bring back the default avatar rather than a partly loaded one.
                mMyList=new ArrayList<MyImageInfo>();
                resetBtn();
            }
            refreshTabAndPage();
        }
    }

    /**
     * Replaces the action bar content with the inflated layout at full width and height. It does
     * nothing when the activity has no action bar.
     */
    public void setActionBarLayout(int layoutId)
    {
        ActionBar actionBar=getActionBar();
        if(null != actionBar)
        {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View titleView=inflater.inflate(layoutId, null);

            ActionBar.LayoutParams layoutParams=new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(titleView, layoutParams);
        }
    }

    /**
     * Listens for grid cell picks and color picker values. The same receiver is unregistered in
     * onDestroy.
     */
    public void registerBroadcastReciver()
    {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("TAB_IMG_CLICKED_ACTION_NAME");
        intentFilter.addAction("HOLO_PICKER_ACTION_NAME");
        registerReceiver(mBroadcastReciver, intentFilter);
    }

    /**
     * Both actions end in tabValueMappingSences, which updates the arrays and layers. A missing or
     * out-of-range tab position (the default is -1) is dropped before any array is touched.
     */
    private BroadcastReceiver mBroadcastReciver=new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(null == intent)
            {
                return;
            }

            String action=intent.getAction();
            if(action == null)
            {
                return;
            }

            if(action.equals("TAB_IMG_CLICKED_ACTION_NAME"))
            {
                String gName=intent.getStringExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME");
                int index=intent.getIntExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION", -1);
                int tbIndex=intent.getIntExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION", -1);
                if(!isValidTabPosition(tbIndex))
                {
                    return;
                }

                int tempIntColor=0;
                // On a color tab, the grid cell's name is looked up as a color resource.
                // getIntColorByResID also sets the tab's validity flag, to false when no such
                // resource exists.
                if(mTabHaveColorBtn[tbIndex] == true)
                {
                    tempIntColor=getIntColorByResID(tbIndex, index, gName);
                }
                tabValueMappingSences(tbIndex, index, gName, tempIntColor);
                // Remembers the tab of the last grid pick. Picker broadcasts do not change it.
                curLastSelectedTabPosition=tbIndex;
            } else if(action.equals("HOLO_PICKER_ACTION_NAME"))
            {
                intent.getStringExtra("HOLO_PICKER_EXTRA_OP");
                // The picker sends a raw color. A value of 0 marks the tab's color invalid, so its
                // layers are drawn untinted, and the empty file name is what an image tab would
                // store.
                int tb=intent.getIntExtra("HOLO_PICKER_EXTRA_TAB_POSITION", -1);
                int index=intent.getIntExtra("HOLO_PICKER_EXTRA_GRID_POSITION", -1);
                int color=intent.getIntExtra("HOLO_PICKER_EXTRA_COLOR_VALUE", 0);
                if(!isValidTabPosition(tb))
                {
                    return;
                }
                if(color == 0)
                {
                    MainBaseActionActivity.TABSelectedColorValid[tb]=false;
                } else
                {
                    MainBaseActionActivity.TABSelectedColorValid[tb]=true;
                }
                tabValueMappingSences(tb, index, "", color);
            }
        }
    };

    /**
     * Checks against both 23-entry arrays so that either array could shrink without an
     * out-of-bounds read.
     */
    private boolean isValidTabPosition(int tabPosition)
    {
        return tabPosition >= 0 && tabPosition < TABSelectedPisition.length
                && tabPosition < mTabHaveColorBtn.length;
    }

    /**
     * Creates the ad without a listener. The only caller, createAdmobInterstitialAd, attaches
     * MyAvatarAdmobAdLister right after.
     */
    protected void addAdmobInterstitialAd( )
    {
        interstitialAd=new InterstitialAd(mC_Context);
        interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
    }

    /**
     * Tracks one interstitial showing in the activity's t* fields. A LitePal record (type 2) is
     * saved on open and saved again with the click data on close, and the stored times feed the
     * throttles in createAdmobInterstitialAd and check24HourMultipleClicked.
     */
    protected class MyAvatarAdmobAdLister extends AdListener
    {
        private Context mContext;
        public MyAvatarAdmobAdLister(Context mContext) {
            this.mContext = mContext;
        }
        @Override
        public void onAdLoaded()
        {
            // The load time is copied into the record when the ad opens.
            tInterstitialAdLoadedTime=System.currentTimeMillis();
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            tInterstitialAdFailedToLoadTime=System.currentTimeMillis();
        }

        @Override
        public void onAdOpened()
        {
            // Opening restarts the spacing window checked by showInterstitialAds.
            // setPreIntAdsShowTime stores the same time through MainActivity.
            MainActivity.mShowAds=System.currentTimeMillis();
            tInterstitialAdOpenedTime=System.currentTimeMillis();
            // Click count, first and previous click times, and the interval string are reset for
            // each showing. tInterstitialadClicedIntervalStr starts as null and becomes "" here
            // before any click can append to it.
            tInterstitialclickedSum=0;

            tInterstitialAdPreClickedTime=0;
            tInterstitialAdFirstClickedTime=0;
            tInterstitialadClicedIntervalStr=""; /* empty */
            MainActivity.setPreIntAdsShowTime(mContext, tInterstitialAdOpenedTime);

            // The record is saved at once with zero click fields, so it counts toward the
            // five-per-hour limit even if the close callback never comes. onAdClosed updates this
            // same object.
            tInterstitialAdsRecItem=new AdsDataSupport();
            tInterstitialAdsRecItem.setmAdtype(2);
            tInterstitialAdsRecItem.setmAdLoadTime(tInterstitialAdLoadedTime);
            tInterstitialAdsRecItem.setmAdLoadFlag(1);
            tInterstitialAdsRecItem.setmAdShowTime(tInterstitialAdOpenedTime);
            tInterstitialAdsRecItem.setmAdClickedTime(0);
            tInterstitialAdsRecItem.setmAdCloseTime(0);
            tInterstitialAdsRecItem.setmAdFirstClickedTime(0);
            tInterstitialAdsRecItem.setmAdClickedNum(0);
            tInterstitialAdsRecItem.setmAdClickedIntervalStr("");
            tInterstitialAdsRecItem.setmAdInvalidFlag(0);
            tInterstitialAdsRecItem.setmAdActNameStr("MainActivity");
            tInterstitialAdsRecItem.setmAdOPNamelStr("Show Int"+mClidkBtnIndex);
            tInterstitialAdsRecItem.save();
        }

        @Override
        public void onAdClicked()
        {
            // The first click sets the first click time. Each later click appends the gap since
            // the previous one: clicks at 1000, 4000 and 4500 ms leave first = 1000, count 3 and
            // the string "3000,500,".
            tInterstitialAdClickedTime=System.currentTimeMillis();
            tInterstitialclickedSum++;
            /* add click interval string */
            if(tInterstitialAdFirstClickedTime <= 0)
            {
                tInterstitialAdFirstClickedTime=tInterstitialAdClickedTime;
            } else
            {
                tInterstitialadClicedIntervalStr=tInterstitialadClicedIntervalStr+(tInterstitialAdClickedTime-tInterstitialAdPreClickedTime)+",";
            }
            tInterstitialAdPreClickedTime=tInterstitialAdClickedTime;
            /* end */
        }

        @Override
        public void onAdLeftApplication()
        {
            tInterstitialAdLeftApplicationTime=System.currentTimeMillis();
        }

        @Override
        public void onAdClosed()
        {
            tInterstitialAdClosedTime=System.currentTimeMillis();
            // The stored click time makes createAdmobInterstitialAd skip loading for 24 hours.
            // Only a positive click time is stored.
            if(tInterstitialAdClickedTime > 0)
            {
                /* click value record */
                MainActivity.setPreIntAdsClickedTime(mContext, tInterstitialAdClickedTime);
            }

            if(tInterstitialAdsRecItem != null)
            {
                // The LitePal record saved in onAdOpened is updated with the close time and click
                // statistics, and the invalid flag starts at 0 so checkCurMultipleClicke can find
                // it.
                tInterstitialAdsRecItem.setmAdClickedTime(tInterstitialAdClickedTime);
                tInterstitialAdsRecItem.setmAdCloseTime(tInterstitialAdClosedTime);
                tInterstitialAdsRecItem.setmAdFirstClickedTime(tInterstitialAdFirstClickedTime);
                tInterstitialAdsRecItem.setmAdClickedNum(tInterstitialclickedSum);
                tInterstitialAdsRecItem.setmAdClickedIntervalStr(tInterstitialadClicedIntervalStr);
                tInterstitialAdsRecItem.setmAdInvalidFlag(0);
                tInterstitialAdsRecItem.setmAdActNameStr("MainActivity");
                tInterstitialAdsRecItem.setmAdOPNamelStr("Show Int"+mClidkBtnIndex);
                tInterstitialAdsRecItem.save();
            }

            // Shows the overlay with its exit animation, then runs the deferred button action at
            // once. The overlay is hidden later by mMainRunnable.
            mAdsImg.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.ZoomOutDown)
                    .duration(700)
                    .playOn(mAdsImg);
            mMainHandler.postDelayed(mMainRunnable,700);
	        adsComAndContinueAction();
	    }
    }

    /**
     * Body of mMainRunnable.
     */
    private void jmpAdsExecAction()
    {
        mAdsImg.setVisibility(View.GONE);
    }


    /*  START ADMOB INTERSTITIAL*/
    private InterstitialAd interstitialAd;

    /**
     * Loads an interstitial only when every throttle passes. It is blocked while the 24-hour
     * multi-click check fires, within 24 hours (86,400,000 ms) of the last stored interstitial
     * click, and after five interstitial records shown in the past hour.
     */
    public void createAdmobInterstitialAd()
    {
        if(!isCanLoadInterstitialAds())
        {
            return;
        }
        /*-------------*/
        long preIntTime=MainActivity.getPreIntAdsClickedTime(this);
        long curTime=System.currentTimeMillis();
        if((curTime-preIntTime) <= (24*60*60*1000))
        {
            return;
        }
        /*-----------*/
        int numAds=LitePal.where("mAdtype = ? AND mAdShowTime > ?","2",""+(curTime-60*60*1000)).count(AdsDataSupport.class);
        // numAds counts type-2 records whose show time is later than now minus 3,600,000 ms. A
        // fifth showing inside that hour stops further loads until the oldest falls out of the
        // window.
        if(numAds >= 5){
	        return;
        }
        // The ad object and its listener are created once and reused for later loads.
        if(interstitialAd == null)
        {
	        addAdmobInterstitialAd();
	        interstitialAd.setAdListener(new MyAvatarAdmobAdLister(mC_Context));
	    }

	    /* isLoading: Indicates if the ad is loading */
	    if(!interstitialAd.isLoading())
        {
            // A request is sent only when no load is already in progress. The extras cap the
            // content rating at "T" and add "npa" = "1" when MainActivity.mNPA is set.
            Bundle extras=new Bundle();
            extras.putString("max_ad_content_rating", "T");
            if(MainActivity.mNPA){
                extras.putString("npa", "1");
	        }
            AdRequest request=new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            interstitialAd.loadAd(request);
        }
    }

    /**
     * Returns 1 when an interstitial is ready to show and 0 otherwise, including before any ad
     * exists.
     */
    int adsLoadedIndex()
    {
	    int isLoadedFlag=0;
	    if(interstitialAd != null && interstitialAd.isLoaded())
        {
            isLoadedFlag=1;
        }
        return isLoadedFlag;
    }

    /**
     * Returns true only when the ad was actually shown; the caller then leaves the pending action
     * to onAdClosed. For button actions (mC_Intent null), a showing is refused within 84 s of the
     * last one, or within 168 s for tab clicks.
     */
    boolean showInterstitialAds()
    {
	    int ret=adsLoadedIndex();
	    if(mC_Intent == null)
        {
            // Steps the shared counter through 0 to 7; 7 wraps back to 0.
            MainActivity.mClickNum=MainActivity.mClickNum+1;
            MainActivity.mClickNum=MainActivity.mClickNum%8;
            if(System.currentTimeMillis()-MainActivity.mShowAds<=84000.0)
            {
                return false;
            }

            if(mClidkBtnIndex==TABITEMCLICK){
                if(System.currentTimeMillis()-MainActivity.mShowAds<=168000.0)
                {
                    return false;
                }
            }
        }
        if(ret == 1)
        {
            // mShowAds is also updated here, not only in onAdOpened, so the spacing applies even
            // if the open callback is late.
            interstitialAd.show();
            MainActivity.mShowAds=System.currentTimeMillis();
            return true;
        }
        return false;
	}


	/**
	 * Runs the action recorded in mClidkBtnIndex. For IS_NULL nothing matches. Afterwards it
	 * requests a new interstitial if none is ready, so the next action may have one.
	 */
	private void adsComAndContinueAction()
	{
		if(mClidkBtnIndex==HISTORYBTN){
			clickHistoryBtnAction();
		}else if(mClidkBtnIndex==SETTINGBTN){
			clickSettingBtnAction();
        }else if(mClidkBtnIndex==RESETBTN){
            clickResetBtnAction();
        }else if(mClidkBtnIndex==MENUBTN){
	        clickMenuBtnAction();
        }else if(mClidkBtnIndex==NOTEBTN){
            clickNoteBtnShareAction();
        }else if(mClidkBtnIndex==DOWNLOADBTN) {
            clickDownloadBtnSaveAction();
        }else if(mClidkBtnIndex==TABITEMCLICK){
            clickTabItemNeedExecAnimation();
        }

        if(adsLoadedIndex() == 0){
            /* add ads code */
            createAdmobInterstitialAd();
        }
    }

    /**
     * The intent path stores the intent, which turns off the spacing checks, and IS_NULL, so no
     * button action follows. If no ad is shown, the continuation runs at once.
     */
    public void execAdsAction(Intent intent)
    {
        mC_Intent=intent;
        mClidkBtnIndex=IS_NULL;

        if(!showInterstitialAds())
        {
            adsComAndContinueAction();
        }
    }

    /**
     * Button path: it clears mC_Intent so the spacing checks apply. The action runs now if no ad
     * is shown, or from onAdClosed after the ad.
     */
    public void execAdsAction(int btnIndex)
    {
        mC_Intent=null;
        mClidkBtnIndex=btnIndex;
        if(!showInterstitialAds())
        {
            adsComAndContinueAction();
        }
    }
    /* END ADMOB INTERSTITIAL*/
    //*********************************************************************************************************
    /* START ADMOB VIDEO */
	@Override
	public void onRewardedVideoAdLeftApplication()
	{
	    // Leaving the app from a rewarded video counts as a click and uses the same first-click
	    // and interval logic as interstitial clicks.
	    tRewardedAdLeftApplicationTime=System.currentTimeMillis();
	    tRewardedAdClickedTime=tRewardedAdLeftApplicationTime;
	    tRewardedclickedSum++;

	    if(tRewardedAdFirstClickedTime <= 0)
        {
            tRewardedAdFirstClickedTime=tRewardedAdClickedTime;
        }else { /* add click interval string */
            tRewardedadClicedIntervalStr=tRewardedadClicedIntervalStr+(tRewardedAdLeftApplicationTime-tRewardedAdPreClickedTime)+",";
        }
	    tRewardedAdPreClickedTime=tRewardedAdLeftApplicationTime;
	}

	@Override
	public void onRewardedVideoAdClosed()
	{
        // Starts loading the next video before handling the reward, so one is ready for a later
        // request.
        loadRewardedVideoAd();

        // The unlock happens only if onRewarded fired during this showing. The flag is cleared so
        // the next close without a reward unlocks nothing.
        if(rewarded == true)
        {
            unLock();
            rewarded=false;
        }
        tRewardedAdClosedTime=System.currentTimeMillis();
        // The stored click time is kept through MainActivity for the rewarded side.
        if(tRewardedAdClickedTime>0)
        {
            MainActivity.setPreRewardedAdsClickedTime(this,tRewardedAdClickedTime);
        }

        if(tRewardedRewardedAdsRecItem != null){
            tRewardedRewardedAdsRecItem.setmAdClickedTime(tRewardedAdClickedTime);
            tRewardedRewardedAdsRecItem.setmAdCloseTime(tRewardedAdClosedTime);
            tRewardedRewardedAdsRecItem.setmAdFirstClickedTime(tRewardedAdFirstClickedTime);
            tRewardedRewardedAdsRecItem.setmAdClickedNum(tRewardedclickedSum);
            tRewardedRewardedAdsRecItem.setmAdClickedIntervalStr(tRewardedadClicedIntervalStr);
            tRewardedRewardedAdsRecItem.setmAdInvalidFlag(0);
            tRewardedRewardedAdsRecItem.setmAdActNameStr("MainBaseActionAcitvity");
            tRewardedRewardedAdsRecItem.setmAdOPNamelStr("Get Free 6 mins");
            tRewardedRewardedAdsRecItem.save();
        }

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode)
	{
	    tRewardedAdFailedToLoadTime=System.currentTimeMillis();
	}

	@Override
	public void onRewardedVideoAdLoaded()
	{
	    // A successful load resets the failure counter.
	    rewardedVideoAdFaildNumber=0;
	    tRewardedAdLoadedTime=System.currentTimeMillis();
	}

	@Override
	public void onRewardedVideoAdOpened()
	{
        // Resets the reward flag and this showing's click statistics. It then saves a type-3
        // record that onRewardedVideoAdClosed updates.
        rewarded=false;
        tRewardedAdOpenedTime=System.currentTimeMillis();
        tRewardedclickedSum=0;
        tRewardedAdPreClickedTime=0;
        tRewardedAdFirstClickedTime=0;

        tRewardedadClicedIntervalStr="";

        MainActivity.setPreRewardedAdsShowTime(this,tRewardedAdOpenedTime);

        tRewardedRewardedAdsRecItem=new AdsDataSupport();
        tRewardedRewardedAdsRecItem.setmAdtype(3);
        tRewardedRewardedAdsRecItem.setmAdLoadTime(tRewardedAdLoadedTime);
        tRewardedRewardedAdsRecItem.setmAdLoadFlag(1);
        tRewardedRewardedAdsRecItem.setmAdShowTime(tRewardedAdOpenedTime);
        tRewardedRewardedAdsRecItem.setmAdClickedTime(0);
        tRewardedRewardedAdsRecItem.setmAdCloseTime(0);
        tRewardedRewardedAdsRecItem.setmAdFirstClickedTime(0);
        tRewardedRewardedAdsRecItem.setmAdClickedNum(0);
        tRewardedRewardedAdsRecItem.setmAdClickedIntervalStr("");
        tRewardedRewardedAdsRecItem.setmAdInvalidFlag(0);
        tRewardedRewardedAdsRecItem.setmAdActNameStr("MainBaseActionAcitvity");
        tRewardedRewardedAdsRecItem.setmAdOPNamelStr("Get Free 6 mins");
        tRewardedRewardedAdsRecItem.save();
	}

	@Override
	public void onRewarded(RewardItem rewardItem)
	{
        // Only marks the reward. The unlock itself waits for the close callback.
        rewarded=true;
        tRewardedRewardedTime=System.currentTimeMillis();
	}

	@Override
	public void onRewardedVideoStarted()
	{
	    tRewardedRewardedVideoStartedTime=System.currentTimeMillis();
	}

	@Override
	public void onRewardedVideoCompleted()
	{
	    tRewardedRewardedVideoCompletedTime=System.currentTimeMillis();
	}
	//*****************
	private String getTwoDigitString(int val){
		// Pads to two digits: negative gives "00", 7 gives "07", and 42 gives "42".
		if(val<0){
			return "00";
		}else if(val<10){
	        return "0"+val;
        }
        return ""+val;
	}

	/**
	 * Shows the time left in the six-minute unlock window, measured from flagGetRewardItemTime. It
	 * reloads that time from storage on each tick, and while time remains it re-posts itself every
	 * 200 ms.
	 */
	protected void checkTimeDisplay()
	{
        getMyActRewardedTime();
        // off is 360 minus the elapsed seconds. 100 s after unlocking, off = 260, which is 4 min
        // 20 s, shown as "00:04:20". At 360 s or more, off <= 0 and the label is hidden.
        int off=360-(int)((System.currentTimeMillis()-flagGetRewardItemTime)/1000);
        if(off>0)
        {
	        int mins=off/60;
	        int secs=off%60;
	        String timeString=getTwoDigitString(0)+":"+getTwoDigitString(mins)+":"+getTwoDigitString(secs);
            mTimeTextView.setText(timeString);
            mMainHandlerCheckTimer.postDelayed(mMainRunnableCheckTimer,200);
            mTimeTextView.setVisibility(View.VISIBLE);
        }else
        {
            mTimeTextView.setText("00:00:00");
            mTimeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The handler and runnable that keep checkTimeDisplay ticking. onDestroy removes the runnable
     * so the ticks stop with the activity.
     */
    Handler mMainHandlerCheckTimer = new Handler();
    Runnable mMainRunnableCheckTimer = new Runnable(){
        public void run() {
            checkTimeDisplay();
        }
    };
	//*********************************************************************************************************

	/* data base record */
	protected AdsDataSupport tInterstitialAdsRecItem=null;

	/**
	 * Interstitial timestamps, in epoch milliseconds, with 0 meaning not yet. The clicked time is
	 * not reset when a new ad opens, so onAdClosed may see a time from an earlier showing.
	 */
	protected long tInterstitialAdLoadedTime=0;
	protected long tInterstitialAdFailedToLoadTime=0;
	protected long tInterstitialAdClosedTime=0;
	protected long tInterstitialAdClickedTime=0;
	protected long tInterstitialAdOpenedTime=0;
	protected long tInterstitialAdLeftApplicationTime=0;
	protected long tInterstitialAdPreClickedTime=0;
	protected long tInterstitialAdFirstClickedTime=0;
	protected int  tInterstitialclickedSum=0;
	protected String tInterstitialadClicedIntervalStr;
	/* end */

	/* data base record */
	protected AdsDataSupport tRewardedRewardedAdsRecItem=null;

	/**
	 * Rewarded timestamps and click statistics, filled by the listener callbacks above in the same
	 * way as the interstitial fields.
	 */
	protected long tRewardedAdLoadedTime=0;
	protected long tRewardedAdFailedToLoadTime=0;
	protected long tRewardedAdClosedTime=0;
	protected long tRewardedAdClickedTime=0;
	protected long tRewardedAdOpenedTime=0;
	protected long tRewardedAdLeftApplicationTime=0;
	protected long tRewardedRewardedTime=0;
	protected long tRewardedRewardedVideoStartedTime=0;
	protected long tRewardedRewardedVideoCompletedTime=0;
	protected long tRewardedAdImpressionTime=0;
	protected long tRewardedAdPreClickedTime=0;
	protected long tRewardedAdFirstClickedTime=0;
	protected int tRewardedclickedSum=0;
	protected String tRewardedadClicedIntervalStr;
	/* end */

	//**********************************************************************************************************

	protected RewardedVideoAd rewardedVideoAd;
	private int rewardedVideoAdFaildNumber=0;
	/**
	 * Set by onRewarded, cleared on open and after unLock.
	 */
	private boolean rewarded=false;
	//---------------------------------



	public static boolean isCanLoadRewardedVideoAds(Context context)
	{

		// Rewarded and interstitial ads share this gate. Both are blocked while
		// check24HourMultipleClicked finds three or more recent records with more than two clicks
		// each.
		if(check24HourMultipleClicked()){
			return false;
		}
		return true;
	}

	/**
	 * Runs the same checks as showRewardedVideo without showing anything. It returns true only
	 * when ads are allowed, a video is loaded and this listener is attached. Failing branches
	 * start a load where possible and toast NoLoadRewardedVideoAd.
	 */
	public boolean isRewAdsIsOK(){
		if(!isCanLoadRewardedVideoAds(this)){
			loadRewardedVideoAd();
			Toast.makeText(getApplicationContext(), R.string.NoLoadRewardedVideoAd, Toast.LENGTH_LONG).show();
			return false;
		}

		if(rewardedVideoAd == null || !rewardedVideoAd.isLoaded())
        {
            loadRewardedVideoAd();
            Toast.makeText(getApplicationContext(), R.string.NoLoadRewardedVideoAd, Toast.LENGTH_LONG).show();
            return false;
        }

		if(!rewardedVideoAd.isLoaded()){
			return false;
		}

		if(isCanLoadRewardedVideoAds(this) && isAddedRewardedListen){
			return true;
		}

		if(!isAddedRewardedListen)
		{
			loadRewardedVideoAdReload();
		}
		Toast.makeText(getApplicationContext(), R.string.NoLoadRewardedVideoAd, Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * Static gate used by createAdmobInterstitialAd, with the same rule as the rewarded one.
	 */
	public static boolean isCanLoadInterstitialAds()
	{
		if(check24HourMultipleClicked()){
			return false;
		}
		return true;
	}

	/**
	 * Sends a load for the ad unit from the VIDEO_AD_UNIT_ID string resource, with the same rating
	 * and "npa" extras as the interstitial. It does nothing without an instance or while ads are
	 * blocked.
	 */
	protected void requestRewardedVideoAd(){
		if(isCanLoadRewardedVideoAds(this) && rewardedVideoAd!=null){
			Bundle extras=new Bundle();
			extras.putString("max_ad_content_rating", "T");
			if(MainActivity.mNPA){
                extras.putString("npa", "1");
			}
			AdRequest request=new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			rewardedVideoAd.loadAd(getString(R.string.VIDEO_AD_UNIT_ID), request);
		}
	}

	/**
	 * Fetches the rewarded instance again, requests a video and attaches this listener. When ads
	 * are blocked it clears both the instance and the listener flag instead.
	 */
	private void loadRewardedVideoAdReload()
	{
		if(isCanLoadRewardedVideoAds(this))
		{
			isAddedRewardedListen=true;
			if(rewardedVideoAd != null)
			{
				/* drop the old instance */
				rewardedVideoAd=null;
			}
			rewardedVideoAd=MobileAds.getRewardedVideoAdInstance(this);
			requestRewardedVideoAd();
			rewardedVideoAd.setRewardedVideoAdListener(this);

		}else
		{
			isAddedRewardedListen=false;
			rewardedVideoAd=null;
		}
	}

	/**
	 * Lighter reload: it fully reloads only when there is no instance or no listener attached, and
	 * otherwise re-requests if nothing is loaded. An already loaded video is left alone.
	 */
	private void loadRewardedVideoAd()
	{
        if(!isCanLoadRewardedVideoAds(this))
        {
            isAddedRewardedListen=false;
            rewardedVideoAd=null;
            return;
        }

        if(rewardedVideoAd == null || !isAddedRewardedListen)
        {
            loadRewardedVideoAdReload();
        }else if(!rewardedVideoAd.isLoaded()){
            requestRewardedVideoAd();
            rewardedVideoAd.setRewardedVideoAdListener(this);
        }
    }

	/**
	 * Shows the video only when ads are allowed, a video is loaded and the listener is attached.
	 * Otherwise it tries to load one and tells the user with a toast. Returns whether show() was
	 * called.
	 */
	public boolean showRewardedVideo()
	{
		if(!isCanLoadRewardedVideoAds(this))
		{
			loadRewardedVideoAd();
            Toast.makeText(getApplicationContext(), R.string.NoLoadRewardedVideoAd, Toast.LENGTH_LONG).show();
            return false;
        }

		if(rewardedVideoAd == null || !rewardedVideoAd.isLoaded())
		{
			loadRewardedVideoAd();
			Toast.makeText(getApplicationContext(), R.string.NoLoadRewardedVideoAd, Toast.LENGTH_LONG).show();
			return false;
		}

		if(!rewardedVideoAd.isLoaded()){
			return false;
		}

		if(isCanLoadRewardedVideoAds(this) && isAddedRewardedListen){
	        rewardedVideoAd.show();
            return true;
        }

		if(!isAddedRewardedListen)
		{
			loadRewardedVideoAdReload();
		}
		Toast.makeText(getApplicationContext(), R.string.NoLoadRewardedVideoAd, Toast.LENGTH_LONG).show();
        return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        // The folder is checked again on each resume because HistoryActivity may have removed
        // photos.
        mIsExitPhoto=new File(rootPath).list().length > 0;

        // When a recent ad record shows repeated clicks and has not been acknowledged yet, a
        // warning dialog opens 300 ms later. Its OK button marks those records invalid so the
        // warning does not repeat.
        if(checkCurMultipleClicke())
        {
            mTimeTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dialog offerDiaDialog = onCreateDiaTipsMulClickedAds(
                            "Tips: Please don't click the same ads repeately",
                            "otherwise you can not " +
                                    "get unlocked items through rewarded ads. Thank you for you cooperation."
                    );
                    offerDiaDialog.show();
                }
            }, 300);
        }
	}


	//**********************************************************************************************************

    private Bitmap getBitmap(String path)
    {
        // Paths containing the photo folder name are read from the file system. Anything else,
        // such as the bare layer names like "hair30000b.png", is opened from assets. Images are
        // decoded at the 480 design width scaled for this screen. Any failure returns null, which
        // addSences treats as a missing layer.
        try
        {
            InputStream is=null;
            if(path.contains("game2016avatar")){
                is=new FileInputStream(path);
            }else{
                is=MyCTools.getAssetInputStream(this, path);
            }

            return MyCTools.decodeStream(is, adaptScreen.screenTransformW(480));
        } catch(IOException e)
        {
            e.printStackTrace();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /* MY FACE VIEW */
    private MyFCView mFCView;


    /**
     * Removes the layer from the view and the first list record with that layer index. addSences
     * updates records in place, so each layer has at most one record.
     */
    private void deleteSences(int sencePos)
    {
	    mFCView.deleteSence(sencePos);
	    /* REMOVE FROM IMAGELIST */
	    for(int i=0; i < mMyList.size(); i++){
		    if(mMyList.get(i).getSencePos() == sencePos){
			    mMyList.remove(i);
			    break;
		    }
	    }
    }

	/**
	 * Layer-to-image-tab table, kept in step with getImgTabWithSencePos. It returns the cell
	 * chosen on the tab that owns the layer; layers 1, 4 and 12 all read tab 0. Indices outside 0
	 * to 17 give -1.
	 */
	private int getImgGridViewPositionWithSencePos(int sencePos){
		int pos=-1;
        switch(sencePos){
	        case 0:
		        pos=TABSelectedPisition[22];
		        break;

	        case 1:
	        case 4:
	        case 12:
		        pos=TABSelectedPisition[0];

		        break;

	        case 2:
	        case 3:
            case 15:
	        case 16:
		        pos=TABSelectedPisition[2];

		        break;

	        case 5:
		        pos=TABSelectedPisition[4];

		        break;

	        case 6:
		        pos=TABSelectedPisition[12];

		        break;

	        case 7:
	        case 8:
		        pos=TABSelectedPisition[8];

		        break;

	        case 9:
		        pos=TABSelectedPisition[10];

		        break;

	        case 10:
		        pos=TABSelectedPisition[14];
		        break;

	        case 11:
		        pos=TABSelectedPisition[16];
		        break;

	        case 13:
		        pos=TABSelectedPisition[6];

		        break;

	        case 14:
		        pos=TABSelectedPisition[18];
		        break;

	        case 17:
		        pos=TABSelectedPisition[20];
		        break;
        }

        return pos;
    }

	/**
	 * Returns the owning color tab's color only while that tab is marked valid, else 0. The
	 * grouping matches getColorTabWithSencePos: layers 2, 5 and 15 read tab 5. Layers 0 and 7 have
	 * no color tab and always give 0.
	 */
	private int getIntColorValueWithSencePos(int sencePos)
	{
		int colRet=0;
		switch(sencePos){
			case 0:
				break;

			case 1:
			case 4:
			case 12:
				if(MainBaseActionActivity.TABSelectedColorValid[1] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[1];
				}
				break;

			case 2:
            case 5:
            case 15:
				if(MainBaseActionActivity.TABSelectedColorValid[5] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[5];
				}
				break;

			case 3:
            case 16:
				if(MainBaseActionActivity.TABSelectedColorValid[3] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[3];
				}
				break;

			case 6:
				if(MainBaseActionActivity.TABSelectedColorValid[13] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[13];
				}
				break;

			case 7:
				break;

			case 8:
				if(MainBaseActionActivity.TABSelectedColorValid[9] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[9];
				}
				break;

			case 9:
				if(MainBaseActionActivity.TABSelectedColorValid[11] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[11];
				}
				break;

			case 10:
				if(MainBaseActionActivity.TABSelectedColorValid[15] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[15];
				}
				break;

			case 11:
				if(MainBaseActionActivity.TABSelectedColorValid[17] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[17];
				}
				break;

			case 13:
				if(MainBaseActionActivity.TABSelectedColorValid[7] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[7];
				}
				break;

			case 14:
				if(MainBaseActionActivity.TABSelectedColorValid[19] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[19];
				}
				break;

			case 17:
				if(MainBaseActionActivity.TABSelectedColorValid[21] == true)
				{
					colRet=MainBaseActionActivity.TABSelectedColor[21];
				}
				break;
		}

		return colRet;
	}

	/**
	 * Layer-to-color-tab table. It gives -1 for layers 0 and 7, and onActivityResult skips those
	 * records when restoring colors.
	 */
	private int getColorTabWithSencePos(int sencePos){
		int pos=-1;
        switch(sencePos){
	        case 1:
	        case 4:
	        case 12:
		        pos=1;
		        break;

	        case 2:
            case 5:
            case 15:
		        pos=5;
		        break;

	        case 3:
            case 16:
		        pos=3;
		        break;

	        case 6:
		        pos=13;
		        break;

	        case 8:
		        pos=9;
		        break;

	        case 9:
		        pos=11;
		        break;

	        case 10:
		        pos=15;
		        break;

	        case 11:
		        pos=17;
		        break;

	        case 13:
		        pos=7;
		        break;

	        case 14:
		        pos=19;
		        break;

	        case 17:
		        pos=21;
		        break;
        }

        return pos;
    }

	/**
	 * The chosen cell on the layer's color tab, or -1 when the layer has none.
	 */
	private int getColorGridViewPositionWithSencePos(int sencePos)
	{
		int pos=getColorTabWithSencePos(sencePos);
		if(pos >= 0)
		{
			pos=TABSelectedPisition[pos];
		}

		return pos;
	}

    /**
     * Layer-to-image-tab table. It is saved in each MyImageInfo record and used by
     * onActivityResult to replay the pick.
     */
    private int getImgTabWithSencePos(int sencePos){
        int pos=-1;
        switch(sencePos){
	        case 0:
		        pos=22;
		        break;

	        case 1:
	        case 4:
	        case 12:
		        pos=0;
		        break;

	        case 2:
            case 3:
            case 15:
	        case 16:
		        pos=2;
		        break;

	        case 5:
		        pos=4;
		        break;

	        case 6:
		        pos=12;
		        break;

	        case 7:
	        case 8:
		        pos=8;
		        break;

	        case 9:
		        pos=10;
		        break;

	        case 10:
		        pos=14;
		        break;

	        case 11:
		        pos=16;
		        break;

	        case 13:
		        pos=6;
		        break;

	        case 14:
		        pos=18;
		        break;

	        case 17:
		        pos=20;
		        break;
        }

        return pos;
    }

    /**
     * Records the layer in mMyList, with its tab, cell and color snapshot taken from the static
     * arrays at this moment, and then loads its image into the view without drawing. If the image
     * cannot be loaded, the layer is removed from both the list and the view; a body choice
     * without "ab.png" or "af.png" files thus drops layers 15 and 16.
     */
    private void addSences(String iname, float[] color, int sencePos)
    {
	    Boolean sencesHaveContained=false;
	    for(int index=0; index < mMyList.size(); index++){
	        if(mMyList.get(index).getSencePos() == sencePos)
            {
                mMyList.get(index).setFilename(iname);
                mMyList.get(index).setColor(color);

	            mMyList.get(index).setCurTabPosition(getImgTabWithSencePos(sencePos));
	            mMyList.get(index).setGridviewPosition(getImgGridViewPositionWithSencePos(sencePos));
	            mMyList.get(index).setColorTabPosition(getColorTabWithSencePos(sencePos));
	            mMyList.get(index).setColorGridViewPosition(getColorGridViewPositionWithSencePos(sencePos));
	            mMyList.get(index).setIntColor(getIntColorValueWithSencePos(sencePos));

                sencesHaveContained=true;
                break;
            }
        }
	    // Appends a new record only when no record has this layer index, which keeps one record
	    // per layer.
	    if(sencesHaveContained == false)
        {
            mMyList.add(new MyImageInfo(sencePos, iname, color,
                    getImgTabWithSencePos(sencePos),
                    getImgGridViewPositionWithSencePos(sencePos),
                    getColorTabWithSencePos(sencePos),
                    getColorGridViewPositionWithSencePos(sencePos),
                    getIntColorValueWithSencePos(sencePos)
            ));
        }

        Bitmap constantSence=getBitmap(iname);
        if(constantSence != null)
        {
            mFCView.addSenceNODraw(constantSence, iname, color, sencePos);
        }else
        {
            deleteSences(sencePos);
        }
    }

    /**
     * Cuts a layer file name back to the base name stored in TABSelectedPisitionValue. The
     * suffixes are tried longest first, so "body30000ab.png" gives "body30000" and not
     * "body30000a" through "b.png". "background30000.jpeg" falls through to ".jpeg" and gives
     * "background30000". Null, empty, under five characters or unmatched names give "". A match at
     * index 0 does not count.
     */
    private String getTabFileNameFromSenceFileName(String tabFname)
    {
        String retStr="";
        if(tabFname == null || tabFname.equals("") || tabFname.length() < 5)
        {
            return retStr;
        }

        int resInt=tabFname.lastIndexOf("ab.png");
        if(resInt > 0)
        {
            return tabFname.substring(0, resInt);
        }

        resInt=tabFname.lastIndexOf("af.png");
        if(resInt > 0)
        {
            return tabFname.substring(0, resInt);
        }

        resInt=tabFname.lastIndexOf("b.png");
        if(resInt > 0)
        {
            return tabFname.substring(0, resInt);
        }

        resInt=tabFname.lastIndexOf("f.png");
        if(resInt > 0)
        {
            return tabFname.substring(0, resInt);
        }

        resInt=tabFname.lastIndexOf("m.png");
        if(resInt > 0)
        {
            return tabFname.substring(0, resInt);
        }

        resInt=tabFname.lastIndexOf(".png");
        if(resInt > 0)
        {
            return tabFname.substring(0, resInt);
        }

        resInt=tabFname.lastIndexOf(".jpeg");
        if(resInt > 0)
        {
            return tabFname.substring(0, resInt);
        }
        return retStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets full screen before setContentView so the first layout already uses the whole
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_maintest);

        registerBroadcastReciver();
        mC_Context=this;

        MainActivity.mPauseMs=System.currentTimeMillis();

        mAdsImg=findViewById(R.id.adsRelative);
        mAdsImg.setVisibility(View.GONE);

        /* admob video*/
	    MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
	    // Starts from a cleared rewarded state so loadRewardedVideoAdReload fetches a fresh
	    // instance and attaches this listener.
	    rewardedVideoAd=null;
	    isAddedRewardedListen=false;
	    loadRewardedVideoAdReload();

	    getMyActRewardedTime();


	    // mTimeTextView must be found before checkTimeDisplay, which writes to it and keeps
	    // re-posting itself while the unlock window lasts.
	    mTimeTextView=findViewById(R.id.timeTextView);
        checkTimeDisplay();

        /* jmp ads */
        createAdmobInterstitialAd();


        // getExternalFilesDir returns null when shared storage is unavailable. The photo folder
        // and layer-list file then move under internal storage.
        if(getExternalFilesDir(null) == null)
        {
            rootPath=getFilesDir().getPath()+"/game2016avatar";
            ConfigPath=getFilesDir().getPath()+"/MyPropertiesConfig_c.xml";
        } else
        {
            rootPath=getExternalFilesDir(null).getPath()+"/game2016avatar";
            ConfigPath=getExternalFilesDir(null)+"/MyPropertiesConfig_c.xml";
        }

        /* create directory */
        File file=new File(rootPath);
        if(!file.exists())
        {
            // Creates only the last folder level; its parent is the app files directory.
            file.mkdir();
        }

        adaptScreen=new AdaptScreen(this);

        //-------------------------------------------------------------------------------

        mTopBannerLayout=findViewById(R.id.topBannerLayoutId);
        // The banner is as wide as the screen and 50 design units high, scaled. The image and tabs
        // are placed below it.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(adaptScreen.getW(), adaptScreen.screenTransformH(50));
        mTopBannerLayout.setLayoutParams(layoutParams);

        /* POP WINDOW */
        mPopwinLayout=findViewById(R.id.popwinLayoutId);
        mPopwinLayout.setVisibility(View.GONE);
        mFullwinLayout=findViewById(R.id.fullwinLayoutId);
        // Tapping anywhere on the full-screen overlay closes the popup menu.
        mFullwinLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
	            dismissPopWin();
            }
        });

        mFullwinLayout.setVisibility(View.GONE);
        mHistoryBtn=findViewById(R.id.historyBtnId1);

        //*****************************************************************
        mImageMyShow=findViewById(R.id.image);

        // The avatar view is a square as wide as the screen, which matches the square MyFCView
        // built below.
        layoutParams=new RelativeLayout.LayoutParams(adaptScreen.getW(), adaptScreen.getW());
        layoutParams.addRule(RelativeLayout.BELOW, R.id.topBannerLayoutId);
        mImageMyShow.setLayoutParams(layoutParams);

        //******************************************************************
        mFCView=new MyFCView(adaptScreen.screenTransformW(480), (int)(adaptScreen.screenTransformWDB(480) * 1.0f * 480 / 480), adaptScreen.screenTransformW(480));
        // MyFCView hands each composed bitmap to this listener, which puts it into the avatar
        // view. Every Draw call therefore updates what the user sees.
        mFCView.setDrawListener(new MyFCView.DrawListener()
        {
            public void onDraw(Bitmap resBmp)
            {
                mImageMyShow.setImageBitmap(resBmp);
            }
        });

        // Needs adaptScreen, mFCView and mImageMyShow, all set above. It runs before tabs and pager
        // exist, which it does not touch.
        resetBtn();

        tabs=findViewById(R.id.tabs);
        layoutParams=new RelativeLayout.LayoutParams(adaptScreen.getW(), adaptScreen.screenTransformH(50));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.image);
        tabs.setLayoutParams(layoutParams);


        pager=findViewById(R.id.pager);
        // The adapter uses the support fragment manager to hold the 23 grid fragments.
        adapter=new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // A 1 dp margin between pages, converted to pixels for this display.
        final int pageMargin=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        // Applies the default accent color to the tab indicator and action bar once the tabs
        // exist.
        changeColor(currentColor);
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            unregisterReceiver(mBroadcastReciver);
        } catch(Exception e)
        { // not a big issue if the receiver was not registered

        }
        // Stops the checkTimeDisplay chain so it does not keep running against a destroyed
        // activity.
        mMainHandlerCheckTimer.removeCallbacks(mMainRunnableCheckTimer);
        super.onDestroy();
    }


    /**
     * Sets the tab indicator and action bar to newColor. The first call sets the layered drawable
     * directly; later calls fade from the previous drawable over 200 ms. Before API 17 the
     * drawable is driven through drawableCallback instead. Failures, such as a missing action bar,
     * are ignored, and currentColor is still updated.
     */
    private void changeColor(int newColor)
    {
        tabs.setIndicatorColor(newColor);

        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                ColorDrawable colorDrawable=new ColorDrawable(newColor);
                Drawable bottomDrawable=getResources().getDrawable(R.drawable.actionbar_bottom);
                LayerDrawable ld=new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});

                if(oldBackground == null)
                {

                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        ld.setCallback(drawableCallback);
                    } else
                    {
                        getActionBar().setBackgroundDrawable(ld);
                    }

                } else
                {

                    TransitionDrawable td=new TransitionDrawable(new Drawable[]{oldBackground, ld});

                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        td.setCallback(drawableCallback);
                    } else
                    {
                        getActionBar().setBackgroundDrawable(td);
                    }

                    td.startTransition(200);

                }

                // Kept as the starting drawable for the next fade.
                oldBackground=ld;

                // toggle the title so the action bar redraws its background
                getActionBar().setDisplayShowTitleEnabled(false);
                getActionBar().setDisplayShowTitleEnabled(true);
            }
        } catch(Exception e)
        {

        }
        currentColor=newColor;
    }

    /**
     * Used only before API 17. It re-applies the drawable as the action bar background on each
     * invalidation and runs the drawable's scheduled steps on the activity handler.
     */
    private Drawable.Callback drawableCallback=new Drawable.Callback()
    {
        @Override
        public void invalidateDrawable(Drawable who)
        {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when)
        {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what)
        {
            handler.removeCallbacks(what);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the accent color is saved. The avatar state lives in static fields and in mFCView.
        outState.putInt("currentColor", currentColor);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Re-applies the restored color to the recreated tabs and action bar.
        currentColor=savedInstanceState.getInt("currentColor");
        changeColor(currentColor);
    }

    /**
     * Opens the history list only when the photo folder is non-empty; an empty folder does
     * nothing.
     */
    public void historyBtn()
    {
        /* show display */
        mIsExitPhoto=new File(rootPath).list().length > 0;
        if(mIsExitPhoto)
        {
            Intent intent=new Intent(this, HistoryActivity.class);
            // EDITCODE is the only request code that onActivityResult handles.
            startActivityForResult(intent, EDITCODE);
        }
    }

    /**
     * Rebuilds the default avatar. It clears the edit flag, list, view and arrays, then adds
     * layers 0 to 17 in index order from the default names set by resetArrayData, all untinted.
     * The view is drawn after each layer, and a 700 ms RotateIn plays at the end.
     */
    public void resetBtn()
    {
        photoIsEdit=false;
        mMyList.clear();
        mFCView.clear();
        resetArrayData();
        if(mBGJpegFlag == true)
        {
            addSences("background30000.jpeg", null, 0);
        } else
        {
            addSences("background30000.png", null, 0);
        }

        mFCView.Draw();
        addSences("hair30000b.png", null, 1);
        mFCView.Draw();
        addSences("body30000b.png", null, 2);
        mFCView.Draw();
        addSences("body30000f.png", null, 3);
        mFCView.Draw();
        addSences("hair30000m.png", null, 4);
        mFCView.Draw();
        addSences("face30000.png", null, 5);
        mFCView.Draw();
        addSences("feature30000.png", null, 6);
        mFCView.Draw();
        addSences("eye30000b.png", null, 7);
        mFCView.Draw();
        addSences("eye30000f.png", null, 8);
        mFCView.Draw();
        addSences("eyebrow30000.png", null, 9);
        mFCView.Draw();
        addSences("nose30000.png", null, 10);
        mFCView.Draw();
        addSences("mouth30000.png", null, 11);
        mFCView.Draw();
        addSences("hair30000f.png", null, 12);
        mFCView.Draw();
        addSences("ear30000.png", null, 13);
        mFCView.Draw();

        addSences("hat30000.png", null, 14);
        mFCView.Draw();

        addSences("body30000ab.png", null, 15);
        mFCView.Draw();
        addSences("body30000af.png", null, 16);
        mFCView.Draw();
        addSences("effect30000.png", null, 17);
        mFCView.Draw();

        YoYo.with(Techniques.RotateIn)
                .duration(700)
                .playOn(mImageMyShow);
    }

    /**
     * Returns a color matrix that keeps each channel and adds the named color resource's RGB as
     * offsets. A color with red 128, green 64 and blue 32 gives offsets 128, 64 and 32, while the
     * alpha row stays 1. A missing resource returns null.
     */
    protected float[] getColorByResID(int tabPostion, int tabGridPosition, String resColorId)
    {
        try
        {
            int icolor=getResources().getColor(getResId(resColorId, "color"));
            float[] args={
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0
            };

            args[4]=Color.red(icolor) - args[4];
            args[9]=Color.green(icolor) - args[9];
            args[14]=Color.blue(icolor) - args[14];

            return args;
        } catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Stores the grid cell and base file name for an image tab. Only the upper bound is checked;
     * callers pass positions already checked by isValidTabPosition.
     */
    protected void setImgNameValue2Array(int tabPosition, int tabGridPosition, String resImgNameId)
    {
        if(tabPosition >= TABSelectedPisition.length)
        {
            return;
        }
        TABSelectedPisition[tabPosition]=tabGridPosition;
        TABSelectedPisitionValue[tabPosition]=resImgNameId;
    }

    /**
     * Stores the grid cell and color for a color tab. Validity is set separately by the callers.
     */
    protected void setColorValue2Array(int tabPosition, int tabGridPosition, int colorValue)
    {
        if(tabPosition >= TABSelectedPisition.length)
        {
            return;
        }
        TABSelectedPisition[tabPosition]=tabGridPosition;
        TABSelectedColor[tabPosition]=colorValue;
    }

    /**
     * Color matrix for body and face layers: each channel offset is the chosen color minus a base
     * (255, 240, 224). With red 200, green 180, blue 160 and alpha 255, the offsets are -55, -60
     * and -64, and the alpha multiplier at index 18 becomes 1/2 + 1/2 = 1. Alpha 0 gives 0.5, so a
     * layer is never fully hidden.
     */
    protected float[] getBodyAndFaceColorByint(int intCol)
    {
        float[] args={
                1, 0, 0, 0, 255,
                0, 1, 0, 0, 240,
                0, 0, 1, 0, 224,
                0, 0, 0, 1, 0
        };

        float alphaScale=getAlphaScale(Color.alpha(intCol));
        args[18]=alphaScale/2+args[18]/2;

        args[4]=Color.red(intCol) - args[4];
        args[9]=Color.green(intCol) - args[9];
        args[14]=Color.blue(intCol) - args[14];

        return args;
    }

    /**
     * Returns null when the color tab is not valid. The layer is then passed no matrix and keeps
     * its own colors.
     */
    protected float[] getBodyAndFaceColorByintWithPosition(int tabPosition, int intCol)
    {
        float[] retM=null;
        if(MainBaseActionActivity.TABSelectedColorValid[tabPosition] == true)
        {
            retM=getBodyAndFaceColorByint(intCol);
        }
        return retM;
    }

    /**
     * Maps a 0 to 255 alpha to 0 to 1, so 255 gives 1.0 and 51 gives 0.2.
     */
    protected float getAlphaScale(float alpha)
    {
        return alpha / 255;
    }

    /**
     * Same construction as the body matrix, with eye bases (58, 60, 50). Red 100 gives a red
     * offset of 42.
     */
    protected float[] getEyeFColorByint(int intColor)
    {
        float[] args={
                1, 0, 0, 0, 58,
                0, 1, 0, 0, 60,
                0, 0, 1, 0, 50,
                0, 0, 0, 1, 0
        };

        float alphaScale=getAlphaScale(Color.alpha(intColor));
        args[18]=alphaScale/2+args[18]/2;

        args[4]=Color.red(intColor) - args[4];
        args[9]=Color.green(intColor) - args[9];
        args[14]=Color.blue(intColor) - args[14];

        return args;
    }

    /**
     * Matrix for the eye layer only while tab 9's color is valid.
     */
    protected float[] getEyeFColorByintWithPosition(int tabPosition, int intColor)
    {
        float[] retM=null;
        if(MainBaseActionActivity.TABSelectedColorValid[tabPosition] == true)
        {
            retM=getEyeFColorByint(intColor);
        }

        return retM;
    }

    /**
     * Same construction with hair bases (63, 61, 74). Used for the front hair and, through
     * tabValueMappingSences, for most other tinted layers.
     */
    protected float[] getHairFColorByint(int intColor)
    {
        float[] args={
                1, 0, 0, 0, 63,
                0, 1, 0, 0, 61,
                0, 0, 1, 0, 74,
                0, 0, 0, 1, 0
        };

        float alphaScale=getAlphaScale(Color.alpha(intColor));
        args[18]=alphaScale/2+args[18]/2;

        args[4]=Color.red(intColor) - args[4];
        args[9]=Color.green(intColor) - args[9];
        args[14]=Color.blue(intColor) - args[14];

        return args;
    }

    protected float[] getHairFColorByintWithPosition(int tabPosition, int intColor)
    {
        float[] retM=null;
        if(MainBaseActionActivity.TABSelectedColorValid[tabPosition] == true)
        {
            retM=getHairFColorByint(intColor);
        }

        return retM;
    }

    /**
     * Same bases and construction as getHairFColorByint. Used for back hair (layer 1) and effect
     * (layer 17).
     */
    protected float[] getHairBColorByint(int intColor)
    {
        float[] args={
                1, 0, 0, 0, 63,
                0, 1, 0, 0, 61,
                0, 0, 1, 0, 74,
                0, 0, 0, 1, 0
        };

        float alphaScale=getAlphaScale(Color.alpha(intColor));
        args[18]=alphaScale/2+args[18]/2;

        args[4]=Color.red(intColor) - args[4];
        args[9]=Color.green(intColor) - args[9];
        args[14]=Color.blue(intColor) - args[14];

        return args;
    }

    protected float[] getHairBColorByintWithPosition(int tabPosition, int intColor)
    {
        float[] retM=null;
        if(MainBaseActionActivity.TABSelectedColorValid[tabPosition] == true)
        {
            retM=getHairBColorByint(intColor);
        }

        return retM;
    }

    /**
     * Same bases and construction again. Used for the middle hair layer when the hair color tab
     * changes.
     */
    protected float[] getHairMColorByint(int intColor)
    {
        float[] args={
                1, 0, 0, 0, 63,
                0, 1, 0, 0, 61,
                0, 0, 1, 0, 74,
                0, 0, 0, 1, 0
        };

        float alphaScale=getAlphaScale(Color.alpha(intColor));
        args[18]=alphaScale/2+args[18]/2;

        args[4]=Color.red(intColor) - args[4];
        args[9]=Color.green(intColor) - args[9];
        args[14]=Color.blue(intColor) - args[14];

        return args;
    }

    protected float[] getHairMColorByintWithPosition(int tabPosition, int intColor)
    {
        float[] retM=null;
        if(MainBaseActionActivity.TABSelectedColorValid[tabPosition] == true)
        {
            retM=getHairMColorByint(intColor);
        }

        return retM;
    }

    /**
     * Looks up a resource by name and type in this app's package. It returns 0 when no such
     * resource exists.
     */
    public int getResId(String ImgSource, String imageType)
    {
        String packNameString=getApplicationContext().getApplicationInfo().packageName;
        return getApplicationContext().getResources().getIdentifier(ImgSource, imageType,
                packNameString);
    }

    /**
     * Marks the tab valid before the lookup. getColor throws Resources.NotFoundException for a
     * missing name (id 0), and the catch then marks the tab invalid and returns 0.
     */
    private int getIntColorByResID(int tabPostion, int tabGridPosition, String resColorId)
    {
        try
        {
            MainBaseActionActivity.TABSelectedColorValid[tabPostion]=true;
            return getResources().getColor(getResId(resColorId, "color"));
        } catch(Exception e)
        {
            MainBaseActionActivity.TABSelectedColorValid[tabPostion]=false;
            return 0;
        }
    }

    /**
     * Central update for a pick: it stores the choice in the arrays, then re-adds every layer the
     * tab affects, using the current image names and color matrices. Color tabs re-add the layers
     * they tint; image tabs re-add their own layers with the present tint.
     */
    protected void tabValueMappingSences(int curTabPosition, int tabGridViewPosition, String filename, int intColor)
    {
        if(!isValidTabPosition(curTabPosition))
        {
            return;
        }

        // Color tabs store a color, and image tabs store a file name.
        if(mTabHaveColorBtn[curTabPosition] == true)
        {
            setColorValue2Array(curTabPosition, tabGridViewPosition, intColor);
        } else
        {
            setImgNameValue2Array(curTabPosition, tabGridViewPosition, filename);
        }

        switch(curTabPosition)
        {
            // The hair choice fills three layers from one base name: "b.png" for layer 1, "m.png"
            // for layer 4 and "f.png" for layer 12. A base "hair30002" loads "hair30002b.png",
            // "hair30002m.png" and "hair30002f.png".
            case 0: //HAIR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[0]+"b.png",
                        getHairBColorByintWithPosition(1, MainBaseActionActivity.TABSelectedColor[1]), 1);
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[0]+"m.png",
                        getHairFColorByintWithPosition(1, MainBaseActionActivity.TABSelectedColor[1]), 4);
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[0]+"f.png",
                        getHairFColorByintWithPosition(1, MainBaseActionActivity.TABSelectedColor[1]), 12);
                break;

            case 1: //HAIR COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[0]+"b.png",
                        getHairBColorByintWithPosition(1, MainBaseActionActivity.TABSelectedColor[1]), 1);
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[0]+"m.png",
                        getHairMColorByintWithPosition(1, MainBaseActionActivity.TABSelectedColor[1]), 4);
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[0]+"f.png",
                        getHairFColorByintWithPosition(1, MainBaseActionActivity.TABSelectedColor[1]), 12);
                break;

            // The body choice fills four layers. The "b" and "ab" files take tab 5's color, and
            // the "f" and "af" files take tab 3's color.
            case 2: //BODY CLOTHES
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[2]+"b.png",
                        getBodyAndFaceColorByintWithPosition(5, MainBaseActionActivity.TABSelectedColor[5]), 2);
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[2]+"f.png",
                        getHairFColorByintWithPosition(3, MainBaseActionActivity.TABSelectedColor[3]), 3);

                addSences(MainBaseActionActivity.TABSelectedPisitionValue[2]+"ab.png",
                        getBodyAndFaceColorByintWithPosition(5, MainBaseActionActivity.TABSelectedColor[5]), 15);
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[2]+"af.png",
                        getHairFColorByintWithPosition(3, MainBaseActionActivity.TABSelectedColor[3]), 16);

                break;

            // Tab 3 re-tints only the two layers it colors, 3 and 16.
            case 3: //CLOTHES COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[2]+"f.png",
                        getHairFColorByintWithPosition(3, MainBaseActionActivity.TABSelectedColor[3]), 3);

                addSences(MainBaseActionActivity.TABSelectedPisitionValue[2]+"af.png",
                        getHairFColorByintWithPosition(3, MainBaseActionActivity.TABSelectedColor[3]), 16);
                break;

            case 4: //FACE
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[4]+".png",
                        getBodyAndFaceColorByintWithPosition(5, MainBaseActionActivity.TABSelectedColor[5]), 5);
                break;

            // Tab 5 tints the face and the two body layers that follow the face color, so all
            // three are re-added.
            case 5: //FACE COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[2]+"b.png",
                        getBodyAndFaceColorByintWithPosition(5, MainBaseActionActivity.TABSelectedColor[5]), 2);
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[4]+".png",
                        getBodyAndFaceColorByintWithPosition(5, MainBaseActionActivity.TABSelectedColor[5]), 5);

                addSences(MainBaseActionActivity.TABSelectedPisitionValue[2]+"ab.png",
                        getBodyAndFaceColorByintWithPosition(5, MainBaseActionActivity.TABSelectedColor[5]), 15);
                break;

            case 12: //FEATURE
            case 13: //FEATURE COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[12]+".png",
                        getHairFColorByintWithPosition(13, MainBaseActionActivity.TABSelectedColor[13]), 6);
                break;

            // The back eye layer (7) is always untinted. Only the front layer (8) follows tab 9.
            case 8: //EYE
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[8]+"b.png",
                        null, 7);
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[8]+"f.png",
                        getEyeFColorByintWithPosition(9, MainBaseActionActivity.TABSelectedColor[9]), 8);
                break;
            case 9: //EYE COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[8]+"f.png",
                        getEyeFColorByintWithPosition(9, MainBaseActionActivity.TABSelectedColor[9]), 8);
                break;
            case 10: //EYEBROW
            case 11: //EYEBROW COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[10]+".png",
                        getHairFColorByintWithPosition(11, MainBaseActionActivity.TABSelectedColor[11]), 9);
                break;

            case 14: //NOSE
            case 15: //NOSE COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[14]+".png",
                        getHairFColorByintWithPosition(15, MainBaseActionActivity.TABSelectedColor[15]), 10);
                break;

            case 16: //MOUTH
            case 17: //MOUTH COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[16]+".png",
                        getHairFColorByintWithPosition(17, MainBaseActionActivity.TABSelectedColor[17]), 11);
                break;

            case 18: //HAT
            case 19: //HAT COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[18]+".png",
                        getHairFColorByintWithPosition(19, MainBaseActionActivity.TABSelectedColor[19]), 14);
                break;

            case 6: //EAR
            case 7: //EAR COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[6]+".png",
                        getHairFColorByintWithPosition(7, MainBaseActionActivity.TABSelectedColor[7]), 13);
                break;

            case 20: //EFFCT
            case 21: //EFFCT COLOR
                addSences(MainBaseActionActivity.TABSelectedPisitionValue[20]+".png",
                        getHairBColorByintWithPosition(21, MainBaseActionActivity.TABSelectedColor[21]), 17);
                break;

            // The background uses the extension chosen by mBGJpegFlag and is never tinted.
            case 22: //BACKGROUND
                if(mBGJpegFlag == true)
                {
                    addSences(MainBaseActionActivity.TABSelectedPisitionValue[22]+".jpeg", null, 0);
                } else
                {
                    addSences(MainBaseActionActivity.TABSelectedPisitionValue[22]+".png", null, 0);
                }
                break;
        }

        // A pick from a new tab animates and redraws. A repeated pick on the same tab only
        // redraws.
        if(MainBaseActionActivity.mPriTabPosition != curTabPosition)
        {
            clickTabItemNeedExecAnimation();
            MainBaseActionActivity.mPriTabPosition=curTabPosition;
        }else{
            mFCView.Draw();
        }
    }

	/**
	 * Empties every tab: cells 0, names "", colors 0 and validity false. onActivityResult uses it
	 * before replaying a saved list.
	 */
	private void cleanArrayData()
	{
		MainBaseActionActivity.TABSelectedPisition[0]=0;
		MainBaseActionActivity.TABSelectedPisition[1]=0;
		MainBaseActionActivity.TABSelectedPisition[2]=0;
		MainBaseActionActivity.TABSelectedPisition[3]=0;
		MainBaseActionActivity.TABSelectedPisition[4]=0;
		MainBaseActionActivity.TABSelectedPisition[5]=0;
		MainBaseActionActivity.TABSelectedPisition[6]=0;
		MainBaseActionActivity.TABSelectedPisition[7]=0;
		MainBaseActionActivity.TABSelectedPisition[8]=0;
		MainBaseActionActivity.TABSelectedPisition[9]=0;
		MainBaseActionActivity.TABSelectedPisition[10]=0;
		MainBaseActionActivity.TABSelectedPisition[11]=0;
		MainBaseActionActivity.TABSelectedPisition[12]=0;
		MainBaseActionActivity.TABSelectedPisition[13]=0;
		MainBaseActionActivity.TABSelectedPisition[14]=0;
		MainBaseActionActivity.TABSelectedPisition[15]=0;
		MainBaseActionActivity.TABSelectedPisition[16]=0;
		MainBaseActionActivity.TABSelectedPisition[17]=0;
		MainBaseActionActivity.TABSelectedPisition[18]=0;
		MainBaseActionActivity.TABSelectedPisition[19]=0;
		MainBaseActionActivity.TABSelectedPisition[20]=0;
		MainBaseActionActivity.TABSelectedPisition[21]=0;
		MainBaseActionActivity.TABSelectedPisition[22]=0;

		MainBaseActionActivity.TABSelectedPisitionValue[0]="";
		MainBaseActionActivity.TABSelectedPisitionValue[1]="";
		MainBaseActionActivity.TABSelectedPisitionValue[2]="";
		MainBaseActionActivity.TABSelectedPisitionValue[3]="";
		MainBaseActionActivity.TABSelectedPisitionValue[4]="";
		MainBaseActionActivity.TABSelectedPisitionValue[5]="";
		MainBaseActionActivity.TABSelectedPisitionValue[6]="";
		MainBaseActionActivity.TABSelectedPisitionValue[7]="";
		MainBaseActionActivity.TABSelectedPisitionValue[8]="";
		MainBaseActionActivity.TABSelectedPisitionValue[9]="";
		MainBaseActionActivity.TABSelectedPisitionValue[10]="";
		MainBaseActionActivity.TABSelectedPisitionValue[11]="";
		MainBaseActionActivity.TABSelectedPisitionValue[12]="";
		MainBaseActionActivity.TABSelectedPisitionValue[13]="";
		MainBaseActionActivity.TABSelectedPisitionValue[14]="";
		MainBaseActionActivity.TABSelectedPisitionValue[15]="";
		MainBaseActionActivity.TABSelectedPisitionValue[16]="";
		MainBaseActionActivity.TABSelectedPisitionValue[17]="";
		MainBaseActionActivity.TABSelectedPisitionValue[18]="";
		MainBaseActionActivity.TABSelectedPisitionValue[19]="";
		MainBaseActionActivity.TABSelectedPisitionValue[20]="";
		MainBaseActionActivity.TABSelectedPisitionValue[21]="";
		MainBaseActionActivity.TABSelectedPisitionValue[22]="";

		MainBaseActionActivity.TABSelectedColor[0]=0;
		MainBaseActionActivity.TABSelectedColor[1]=0;
		MainBaseActionActivity.TABSelectedColor[2]=0;
		MainBaseActionActivity.TABSelectedColor[3]=0;
		MainBaseActionActivity.TABSelectedColor[4]=0;
		MainBaseActionActivity.TABSelectedColor[5]=0;
		MainBaseActionActivity.TABSelectedColor[6]=0;
		MainBaseActionActivity.TABSelectedColor[7]=0;
		MainBaseActionActivity.TABSelectedColor[8]=0;
		MainBaseActionActivity.TABSelectedColor[9]=0;
		MainBaseActionActivity.TABSelectedColor[10]=0;
		MainBaseActionActivity.TABSelectedColor[11]=0;
		MainBaseActionActivity.TABSelectedColor[12]=0;
		MainBaseActionActivity.TABSelectedColor[13]=0;
		MainBaseActionActivity.TABSelectedColor[14]=0;
		MainBaseActionActivity.TABSelectedColor[15]=0;
		MainBaseActionActivity.TABSelectedColor[16]=0;
		MainBaseActionActivity.TABSelectedColor[17]=0;
		MainBaseActionActivity.TABSelectedColor[18]=0;
		MainBaseActionActivity.TABSelectedColor[19]=0;
		MainBaseActionActivity.TABSelectedColor[20]=0;
		MainBaseActionActivity.TABSelectedColor[21]=0;
		MainBaseActionActivity.TABSelectedColor[22]=0;

		MainBaseActionActivity.TABSelectedColorValid[0]=false;
		MainBaseActionActivity.TABSelectedColorValid[1]=false;
		MainBaseActionActivity.TABSelectedColorValid[2]=false;
		MainBaseActionActivity.TABSelectedColorValid[3]=false;
		MainBaseActionActivity.TABSelectedColorValid[4]=false;
		MainBaseActionActivity.TABSelectedColorValid[5]=false;
		MainBaseActionActivity.TABSelectedColorValid[6]=false;
		MainBaseActionActivity.TABSelectedColorValid[7]=false;
		MainBaseActionActivity.TABSelectedColorValid[8]=false;
		MainBaseActionActivity.TABSelectedColorValid[9]=false;
		MainBaseActionActivity.TABSelectedColorValid[10]=false;
		MainBaseActionActivity.TABSelectedColorValid[11]=false;
		MainBaseActionActivity.TABSelectedColorValid[12]=false;
		MainBaseActionActivity.TABSelectedColorValid[13]=false;
		MainBaseActionActivity.TABSelectedColorValid[14]=false;
		MainBaseActionActivity.TABSelectedColorValid[15]=false;
		MainBaseActionActivity.TABSelectedColorValid[16]=false;
		MainBaseActionActivity.TABSelectedColorValid[17]=false;
		MainBaseActionActivity.TABSelectedColorValid[18]=false;
		MainBaseActionActivity.TABSelectedColorValid[19]=false;
		MainBaseActionActivity.TABSelectedColorValid[20]=false;
		MainBaseActionActivity.TABSelectedColorValid[21]=false;
		MainBaseActionActivity.TABSelectedColorValid[22]=false;
	}

	/**
	 * Default avatar state: image tabs select cell 1 and a "30000" base name, background selects
	 * cell 0, and color tabs have no valid color. resetBtn relies on these names matching the
	 * files it adds.
	 */
	private void resetArrayData()
	{
		MainBaseActionActivity.TABSelectedPisition[0]=1;
		MainBaseActionActivity.TABSelectedPisition[1]=0;
		MainBaseActionActivity.TABSelectedPisition[2]=1;
		MainBaseActionActivity.TABSelectedPisition[3]=0;
		MainBaseActionActivity.TABSelectedPisition[4]=1;
		MainBaseActionActivity.TABSelectedPisition[5]=0;
		MainBaseActionActivity.TABSelectedPisition[6]=1;
		MainBaseActionActivity.TABSelectedPisition[7]=0;
		MainBaseActionActivity.TABSelectedPisition[8]=1;
		MainBaseActionActivity.TABSelectedPisition[9]=0;
		MainBaseActionActivity.TABSelectedPisition[10]=1;
		MainBaseActionActivity.TABSelectedPisition[11]=0;
		MainBaseActionActivity.TABSelectedPisition[12]=1;
		MainBaseActionActivity.TABSelectedPisition[13]=0;
		MainBaseActionActivity.TABSelectedPisition[14]=1;
		MainBaseActionActivity.TABSelectedPisition[15]=0;
		MainBaseActionActivity.TABSelectedPisition[16]=1;
		MainBaseActionActivity.TABSelectedPisition[17]=0;
		MainBaseActionActivity.TABSelectedPisition[18]=1;
		MainBaseActionActivity.TABSelectedPisition[19]=0;
		MainBaseActionActivity.TABSelectedPisition[20]=1;
		MainBaseActionActivity.TABSelectedPisition[21]=0;
		MainBaseActionActivity.TABSelectedPisition[22]=0;

		MainBaseActionActivity.TABSelectedPisitionValue[0]="hair30000";
		MainBaseActionActivity.TABSelectedPisitionValue[1]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[2]="body30000";
		MainBaseActionActivity.TABSelectedPisitionValue[3]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[4]="face30000";
		MainBaseActionActivity.TABSelectedPisitionValue[5]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[6]="ear30000";
		MainBaseActionActivity.TABSelectedPisitionValue[7]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[8]="eye30000";
		MainBaseActionActivity.TABSelectedPisitionValue[9]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[10]="eyebrow30000";
		MainBaseActionActivity.TABSelectedPisitionValue[11]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[12]="feature30000";
		MainBaseActionActivity.TABSelectedPisitionValue[13]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[14]="nose30000";
		MainBaseActionActivity.TABSelectedPisitionValue[15]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[16]="mouth30000";
		MainBaseActionActivity.TABSelectedPisitionValue[17]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[18]="hat30000";
		MainBaseActionActivity.TABSelectedPisitionValue[19]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[20]="effect30000";
		MainBaseActionActivity.TABSelectedPisitionValue[21]="color0";
		MainBaseActionActivity.TABSelectedPisitionValue[22]="background30000";

		MainBaseActionActivity.TABSelectedColor[0]=0;
		MainBaseActionActivity.TABSelectedColor[1]=0;
		MainBaseActionActivity.TABSelectedColor[2]=0;
		MainBaseActionActivity.TABSelectedColor[3]=0;
		MainBaseActionActivity.TABSelectedColor[4]=0;
		MainBaseActionActivity.TABSelectedColor[5]=0;
		MainBaseActionActivity.TABSelectedColor[6]=0;
		MainBaseActionActivity.TABSelectedColor[7]=0;
		MainBaseActionActivity.TABSelectedColor[8]=0;
		MainBaseActionActivity.TABSelectedColor[9]=0;
		MainBaseActionActivity.TABSelectedColor[10]=0;
		MainBaseActionActivity.TABSelectedColor[11]=0;
		MainBaseActionActivity.TABSelectedColor[12]=0;
		MainBaseActionActivity.TABSelectedColor[13]=0;
		MainBaseActionActivity.TABSelectedColor[14]=0;
		MainBaseActionActivity.TABSelectedColor[15]=0;
		MainBaseActionActivity.TABSelectedColor[16]=0;
		MainBaseActionActivity.TABSelectedColor[17]=0;
		MainBaseActionActivity.TABSelectedColor[18]=0;
		MainBaseActionActivity.TABSelectedColor[19]=0;
		MainBaseActionActivity.TABSelectedColor[20]=0;
		MainBaseActionActivity.TABSelectedColor[21]=0;
		MainBaseActionActivity.TABSelectedColor[22]=0;

		MainBaseActionActivity.TABSelectedColorValid[0]=false;
		MainBaseActionActivity.TABSelectedColorValid[1]=false;
		MainBaseActionActivity.TABSelectedColorValid[2]=false;
		MainBaseActionActivity.TABSelectedColorValid[3]=false;
		MainBaseActionActivity.TABSelectedColorValid[4]=false;
		MainBaseActionActivity.TABSelectedColorValid[5]=false;
		MainBaseActionActivity.TABSelectedColorValid[6]=false;
		MainBaseActionActivity.TABSelectedColorValid[7]=false;
		MainBaseActionActivity.TABSelectedColorValid[8]=false;
		MainBaseActionActivity.TABSelectedColorValid[9]=false;
		MainBaseActionActivity.TABSelectedColorValid[10]=false;
		MainBaseActionActivity.TABSelectedColorValid[11]=false;
		MainBaseActionActivity.TABSelectedColorValid[12]=false;
		MainBaseActionActivity.TABSelectedColorValid[13]=false;
		MainBaseActionActivity.TABSelectedColorValid[14]=false;
		MainBaseActionActivity.TABSelectedColorValid[15]=false;
		MainBaseActionActivity.TABSelectedColorValid[16]=false;
		MainBaseActionActivity.TABSelectedColorValid[17]=false;
		MainBaseActionActivity.TABSelectedColorValid[18]=false;
		MainBaseActionActivity.TABSelectedColorValid[19]=false;
		MainBaseActionActivity.TABSelectedColorValid[20]=false;
		MainBaseActionActivity.TABSelectedColorValid[21]=false;
		MainBaseActionActivity.TABSelectedColorValid[22]=false;
	}

	/**
	 * Dialog for the repeated-click warning. OK also marks the offending records invalid through
	 * updateAllInvalidFlag, so onResume stops raising it for them.
	 */
	protected Dialog onCreateDiaTipsMulClickedAds(String title, String msg)
	{
		return new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
								MainBaseActionActivity.updateAllInvalidFlag();
							}
						}).create();
	}

	/**
	 * True when any not-yet-acknowledged record had its first click in the last 24 hours and more
	 * than one click. Two clicks on one showing are enough to trigger it.
	 */
	public static boolean checkCurMultipleClicke()
	{
		long curTime=System.currentTimeMillis();
		long tim=curTime-24*60*60*1000;
		int num=LitePal.where("mAdFirstClickedTime > ? AND mAdClickedNum > ? AND mAdInvalidFlag = ?",""+tim,"1","0").count(AdsDataSupport.class);
		if(num>0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Marks every unacknowledged record with more than one click as acknowledged, with no time
	 * limit, and returns the number of rows changed.
	 */
	public static int updateAllInvalidFlag()
	{
		ContentValues values = new ContentValues();
		values.put("mAdInvalidFlag", 1);
		return LitePal.updateAll(AdsDataSupport.class, values,
				"mAdFirstClickedTime > ? AND mAdClickedNum > ? AND mAdInvalidFlag = ?","0","1","0");
	}

	/**
	 * True when at least three records from the last 24 hours each had more than two clicks. It
	 * ignores the acknowledgement flag, so acknowledged records still count and block both ad
	 * kinds.
	 */
	public static boolean check24HourMultipleClicked()
	{
		long curTime=System.currentTimeMillis();
		long tim=curTime-24*60*60*1000;
		int num=LitePal.where("mAdFirstClickedTime > ? AND mAdClickedNum > ?",""+tim,"2").count(AdsDataSupport.class);
		if(num>=3)
		{
			return true;
		}
		return false;
	}

	/**
	 * Color tabs are never locked. On image tabs, cells 0 to 14 are always open, and cells 15 and
	 * above open only within six minutes (360,000 ms) of flagGetRewardItemTime. With a reward at
	 * time T, cell 20 is open before T + 360,000 and locked from that moment on.
	 */
	public boolean isLockedItem(int curTabPosition,int tabGridViewPosition)
	{
		if(mTabHaveColorBtn[curTabPosition]==true){
			return false;
		}

		if(tabGridViewPosition>=15)
		{
			if(flagGetRewardItemTime+6*60*1000<=System.currentTimeMillis()) {
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	/**
	 * flagGetRewardItemTime is shared with isLockedItem and checkTimeDisplay and is stored through
	 * SPUtils under "ActRewTime", so the unlock window survives restarts.
	 */
	private void getMyActRewardedTime()
	{
		flagGetRewardItemTime=SPUtils.getLong(this,"ActRewTime");
	}

	private void setMyActRewardedTime(long rtime)
	{
		SPUtils.putLong(this,"ActRewTime",rtime);
	}

	/**
	 * Starts a new six-minute window from now and stores it. It then refreshes the pages so locked
	 * cells can update, starts the countdown label and tells the user.
	 */
	private void unLock()
	{
		flagGetRewardItemTime=System.currentTimeMillis();
		setMyActRewardedTime(flagGetRewardItemTime);
		refreshTabAndPage();
		checkTimeDisplay();
		Dialog offerDiaDialog = onCreateDiaLog(
				"Congratulations ",
				"Wow, in the next 6 Mins, all of items will be unlocked!"
		);
		offerDiaDialog.show();
	}
}
