/*
 * Shows one avatar-part tab as a three-column grid of image cells or colour swatches and reports
 * each chosen cell to the hosting MainBaseActionActivity by broadcast. The fragment reads its tab
 * index from arguments set in newInstance, then builds GridViewAdapterF, whose per-tab tables
 * decide the cell names, count and drawing. A tap saves the previous selection, moves the
 * highlight and then broadcasts, opens the colour picker, offers a rewarded-ad dialog for a locked
 * cell, or rolls back via restoreCurSelectedItemGird. The selection fields are shared by the click
 * handler, the dialogs and the adapter's getView, so each change is followed by
 * notifyDataSetChanged.
 */
package jp.galvarix.cute.avatarmaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class GridViewFragment extends Fragment {
    /*************** Color Part ********************************/
    protected int backgroundColor = 0xffe5e5e5; // grey 0xffe5e5e5;
    /**
     * Marker name for the last colour cell, which opens the custom colour dialog instead of
     * broadcasting.
     */
    private static final String CALL_DEFINE_COLOR_PICK = "CALL_DEFINE_COLOR_PICK";
    /**
     * Name given to colour cell 0; it is also the drawable shown for that cell.
     */
    private static final String RESET_COLOR = "color0";
    /*************** Color Part ********************************/


    public GridViewAdapterF gridViewAdapter;
    /**
     * Bundle key under which newInstance stores the tab index that onCreate reads back.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Tab index, used to index every per-tab table in the adapter and the activity's static
     * arrays.
     */
    public int curTabPosition;
    public int curGridViewSelectedPosition;
    /**
     * Position selected before the latest tap; restoreCurSelectedItemGird rolls back to it.
     */
    public int curGridViewSelectedPositionPre;

    /**
     * Use this factory rather than the constructor, because onCreate reads the tab index from the
     * arguments it sets.
     */
    public static GridViewFragment newInstance(int position) {
        GridViewFragment f = new GridViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }



    /**
     * Seeds the picker with the tab's stored colour only when the index is within
     * TABSelectedColorValid and that entry is true; otherwise it starts from 0.
     */
    private void showHoloColorDialogFragment( int gridPosition )
    {
        int initialColor = 0;
        if ( curTabPosition>=0 && curTabPosition< MainBaseActionActivity.TABSelectedColorValid.length && MainBaseActionActivity.TABSelectedColorValid[curTabPosition] )
        {
            initialColor = MainBaseActionActivity.TABSelectedColor[curTabPosition];
        }


        HoloColorDialogFragment coldialog = new HoloColorDialogFragment(initialColor, curTabPosition, gridPosition);
        // Not cancelable, so back or an outside touch cannot close the picker; it must close
        // through its own controls.
        coldialog.setCancelable(false);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        coldialog.show(fm, "HoloColorDialogFragment");

    }

    /**
     * Sends the tab index, grid position and cell name (for example "hair30005" or "color0") as
     * extras of one broadcast.
     */
    private void sendBroadcastSelectedCell( int curTabPosition, int position,String name )
    {
        Intent intentSD = new Intent("TAB_IMG_CLICKED_ACTION_NAME");
        intentSD.putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION", curTabPosition);
        intentSD.putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION", position);
        intentSD.putExtra("TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME", name);
        getActivity().sendBroadcast(intentSD);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments, so newInstance is required.
        curTabPosition = getArguments().getInt( ARG_POSITION );

        //init
        curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPisition[curTabPosition];

    }


    /**
     * Casts the host, so this fragment must live in a MainBaseActionActivity.
     */
    protected boolean callRewardedShow()
    {
        return ((MainBaseActionActivity)getActivity()).showRewardedVideo();
    }



    //recover position
    public void restoreCurSelectedItemGird()
    {
        curGridViewSelectedPosition = curGridViewSelectedPositionPre;
        gridViewAdapter.notifyDataSetChanged();

        int position = curGridViewSelectedPosition;
        String name = gridViewAdapter.getNameByPosition(position);
        sendBroadcastSelectedCell( curTabPosition, position, name );
    }



    /**
     * Builds the unlock prompt. The positive button is labelled "No" and the negative "YES"; every
     * path through either one ends in restoreCurSelectedItemGird.
     */
    protected Dialog onCreateDiaLog(String title, String message){
        // use AlertDialog.Builder to build dialog
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // dismiss dialog
                                dialog.dismiss();

                                restoreCurSelectedItemGird();
                            }
                        }
                )
                .setNegativeButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // dismiss dialog
                                dialog.dismiss();

                                // YES starts the rewarded video first; whatever showRewardedVideo
                                // returns, the grid then returns to the earlier cell.
                                if ( callRewardedShow() )
                                {
                                    restoreCurSelectedItemGird();
                                }
                                else
                                {
                                    restoreCurSelectedItemGird();
                                }


                            }
                        }

                )
                .create();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Re-reads the activity's saved selection each time the view is rebuilt, so the highlight
        // follows that array rather than a value kept in this fragment.
        curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPisition[curTabPosition];

        // The same params object later gets margins and goes to the grid view, so the margins set
        // below also apply to the object the frame holds.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(params);
        frameLayout.setBackgroundColor(backgroundColor);

        // One density-independent pixel in real pixels; as margin and spacing it leaves thin lines
        // of backgroundColor between cells.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // add grid view
        GridView gridView = new GridView(getActivity());
        params.setMargins(margin,margin,margin,margin);
        gridView.setLayoutParams(params);
        gridView.setBackgroundColor(backgroundColor);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(margin);
        gridView.setVerticalSpacing(margin);

        // set adapter for grid view
        gridViewAdapter = new GridViewAdapterF(getActivity().getApplicationContext());
        gridView.setAdapter(gridViewAdapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same name lookup as getNameByPosition below; an out-of-range position yields "".
                String name = gridViewAdapter.getNameByPosition(position);
                // curGridViewSelectedPositionPre starts at 0, so a first tap on cell 0 takes this
                // branch, which broadcasts without checking the lock.
                if ( (curGridViewSelectedPositionPre == position) && (gridViewAdapter.getNameByPosition(position) != CALL_DEFINE_COLOR_PICK) && (gridViewAdapter.getNameByPosition(position) != RESET_COLOR) )
                {
                    // Re-tapping the previous cell only reselects and broadcasts it; the saved
                    // previous position is left as it is.
                    curGridViewSelectedPosition = position;
                    gridViewAdapter.notifyDataSetChanged();
                    sendBroadcastSelectedCell( curTabPosition, position, name );
                }
                else
                {
                    // Saves the current cell before moving, so a locked-item refusal can roll back
                    // to it.
                    curGridViewSelectedPositionPre = curGridViewSelectedPosition;
                    curGridViewSelectedPosition = position;
                    gridViewAdapter.notifyDataSetChanged();
                    if ( gridViewAdapter.getNameByPosition(position) == CALL_DEFINE_COLOR_PICK )
                    {
                        showHoloColorDialogFragment(position);
                    }
                    else if ( gridViewAdapter.getNameByPosition(position) == RESET_COLOR )
                    {
                        // The reset swatch is broadcast like an ordinary cell; receivers get
                        // "color0" as the name.
                        sendBroadcastSelectedCell( curTabPosition, position, name );
                    }
                    else
                    {

                        // Unlocked image cells are broadcast at once; locked ones need a rewarded
                        // ad.
                        if ( !((MainBaseActionActivity)getActivity()).isLockedItem(curTabPosition, position) )
                        {
                            sendBroadcastSelectedCell( curTabPosition, position, name );
                        }
                        else
                        {
                            // With an ad ready the user is asked first; without one the selection
                            // snaps straight back.
                            if ( ((MainBaseActionActivity)getActivity()).isRewAdsIsOK() )
                            {
                                //show dialog
                                Dialog dialog = onCreateDiaLog("After WATCH AD ", "to unlocked all items for 6 Mins!");
                                dialog.show();
                            }
                            else
                            {
                                restoreCurSelectedItemGird();
                            }
                        }
                    }
                }

            }
        });

        // Both callbacks are empty, so keyboard or trackball selection changes nothing here; only
        // taps count.
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        frameLayout.addView(gridView);
        return frameLayout;
    }

    /**
     * Resolves a resource ID from its name and type at runtime; getIdentifier returns 0 when no
     * resource has that name.
     */
    public int getResId(String variableName, String resourcename)
    {
        String pkgName = getActivity().getApplicationContext().getApplicationInfo().packageName;
        return getActivity().getApplicationContext().getResources().getIdentifier(variableName, resourcename, pkgName);
    }



    /**
     * Left-pads the decimal form of number with flagChar up to widthNum characters, e.g. 7, 4, "0"
     * gives "0007". A width at or below the digit count, such as 123 with width 2 or any width of
     * -1, returns the digits unchanged.
     */
    public String getPreFormatStringFromInt(int number, int widthNum, String flagChar)
    {
        String tmpStr = "" + number;
        for ( int jj=widthNum-tmpStr.length() ; jj>0 ; jj-- )
        {
            tmpStr = flagChar+tmpStr;
        }
        return tmpStr;
    }


    /**
     * Inner class, so it reads curTabPosition and the selection fields of the enclosing fragment
     * directly.
     */
    class GridViewAdapterF extends BaseAdapter {

        private String mName[];
        private Boolean mTabHaveImageBtn[];
        private String mDeleteName[];
        private String mPreName[][];
        /**
         * Zero-pad width of the numeric suffix of image names.
         */
        private int mWidthNum[][]; // 00 -> 2
        private String mFlagChar[][]; // 0000 -> "0"  or  "" or other  it means {1 -> 0001}With {flag -> 0}
        /**
         * Number of images per sub-list; a tab's cell count is the sum of its row, plus one if it
         * has a delete cell.
         */
        private int mNameCount[][];
        /**
         * Starts at 100 and keeps that value only when a tab has neither image nor colour cells;
         * initVarStates replaces it otherwise.
         */
        int count;

        //color
        private Boolean mTabHaveColorBtn[];
        private String  mPreColorName[];
        private int     mColorNum[];
        private Context context;



        /**
         * All arrays must be filled before initVarStates, which reads them through curTabPosition.
         */
        public GridViewAdapterF(Context context)
        {
            // Every per-tab array below is indexed by curTabPosition and has 23 entries, for tabs
            // 0..22. Even tabs show images and odd tabs show colour swatches.
            mPreName = new String[][]{{"hair3"},{""}, {"body3"},{""}, {"face3"},{""}, {"ear3"},{""}, {"eye3"},{""}, {"eyebrow3"},{""}, {"feature3"},{""}, {"nose3"},{""}, {"mouth3"},{""}, {"hat3"},{""}, {"effect3"},{""}, {"background3"}};
            mWidthNum = new int[][]{{4}, {-1}, {4}, {-1}, {4}, {-1}, {4}, {-1}, {4}, {-1}, {4}, {-1}, {4}, {-1}, {4}, {-1}, {4}, {-1}, {4}, {-1}, {4}, {-1}, {4}};
            mFlagChar = new String[][]{{"0"}, {""}, {"0"}, {""}, {"0"}, {""}, {"0"}, {""}, {"0"}, {""}, {"0"}, {""}, {"0"}, {""}, {"0"}, {""}, {"0"}, {""}, {"0"}, {""}, {"0"}, {""}, {"0"}};
            mNameCount = new int[][]{{60}, {-1}, {60}, {-1}, {60}, {-1}, {60}, {-1}, {60}, {-1}, {60}, {-1}, {60}, {-1}, {60}, {-1}, {60}, {-1}, {61}, {-1}, {60},{-1}, {60}};
            mTabHaveColorBtn = new Boolean[]{false,  true,  false,  true,   false,   true,   false,   true,   false,   true,    false,  true,  false,   true,   false,   true,   false, true, false, true, false, true, false };
            mPreColorName = new String[]{"",  "hair_color_",  "",  "hair_color_",   "",   "skin_color_",   "",   "hair_color_",   "",   "eye_color_",    "",  "hair_color_",  "",   "hair_color_",   "",   "hair_color_",   "", "hair_color_", "", "hair_color_", "", "hair_color_", "" };
            mColorNum = new int[]{ -1,    25,     -1,    25,     -1,      38,     -1,      25,     -1,      46,       -1,    25,     -1,      25,     -1,      25,     -1,   25,    -1,   25,    -1,   25,    -1 };
            mTabHaveImageBtn = new Boolean[]{true, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, true };
            mDeleteName = new String[]{"hair0", "", "hair0", "", "hair0", "", "hair0", "", "hair0", "", "hair0", "", "hair0", "", "hair0", "", "hair0", "", "hair0", "", "hair0", "", ""};
            count = 100;

            this.context = context;
            initVarStates();
        }


        /**
         * Odd tabs 1 to 21 have this set; the adapter then shows colour swatches.
         */
        private Boolean haveColorBtn()
        {
            return mTabHaveColorBtn[curTabPosition];
        }

        private Boolean haveImageBtn()
        {
            return mTabHaveImageBtn[curTabPosition];
        }

        /**
         * The delete cell exists when the tab's mDeleteName entry is neither null nor ""; tab 22
         * has none.
         */
        private Boolean haveDeleteBtn()
        {
            if ( mDeleteName[curTabPosition]==null || mDeleteName[curTabPosition] == "" )
            {
                return false;
            }

            return true;
        }

        /**
         * Builds mName and count for the current tab. Image tabs get numbered image names with an
         * optional delete cell first; colour tabs get a reset cell, numbered swatches and a picker
         * cell last.
         */
        private void initVarStates()
        {
            if ( haveImageBtn() )
            {
                count = 0;
                int[] allTabNameCount = mNameCount[curTabPosition];
                for ( int index = 0 ; index < allTabNameCount.length ; index++ )
                {
                    count += allTabNameCount[index];
                }

                // jj is the first index written; 1 reserves slot 0 for the delete cell.
                int jj = 0;
                if ( haveDeleteBtn() ) {
                    jj = 1;
                    count += jj;
                }

                mName = new String[count];

                // fill string with index
                int prevCount = 0;
                String[] allNameSubTab = mPreName[curTabPosition];
                int[] allWidthNumSubTab = mWidthNum[curTabPosition];
                String[] allFlagCharSubTab = mFlagChar[curTabPosition];
                for ( int tabIndex = 0 ; tabIndex < allTabNameCount.length ; tabIndex++ )
                {
                    // prevCount is 0 on the first pass, so with one sub-list the names start right
                    // after the delete slot.
                    jj += prevCount;

                    // Tab 0: count = 60 + 1 = 61 and jj = 1, so indexes 1 to 60 become "hair30000"
                    // to "hair30059".
                    for ( int itemIndex = 0 ; itemIndex < count-jj ; itemIndex++ )
                    {
                        mName[jj+itemIndex] = allNameSubTab[tabIndex]+getPreFormatStringFromInt(itemIndex, allWidthNumSubTab[tabIndex], allFlagCharSubTab[tabIndex]);
                    }


                    prevCount = allTabNameCount[tabIndex];
                }

                if ( haveDeleteBtn() ) {
                    // Fills the reserved slot last, e.g. "hair0" for tab 0.
                    mName[0] = mDeleteName[curTabPosition];
                }
            }
            else if ( haveColorBtn() )
            {
                int jj = 2; // the first and the last position are reserved
                // Tab 1: mColorNum 25 gives count 27; index 0 is reset and 26 is the picker.
                count = mColorNum[curTabPosition] + jj;
                mName = new String[count];

                // Writes indexes 1 to count-2 with two-digit suffixes, e.g. tab 1 gives
                // "hair_color_01" to "hair_color_25" and tab 9 gives "eye_color_01" to
                // "eye_color_46".
                for ( int index = jj-1 ; index < count-jj+1 ; index++ )
                {
                    mName[index] = mPreColorName[curTabPosition]+getPreFormatStringFromInt(index, 2, "0");
                }
                // count - jj + 1 equals count - 1, the last slot.
                mName[count - jj+1] = CALL_DEFINE_COLOR_PICK;
                // reset color entry
                mName[0] = RESET_COLOR;
            }



        }


        /**
         * Returns "" for a position outside 0..count-1 instead of throwing.
         */
        public String getNameByPosition(int position)
        {
            if  ( position>=0 && position < count )
            {
                return mName[position];
            }
            else
            {
                return "";
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            if ( haveImageBtn() )
            {
                ImageView imageView = new ImageView(context);
                // Locked cells stack the video_ads drawable over the item image in a
                // LayerDrawable, marking them as ad-unlockable.
                if ( !((MainBaseActionActivity)getActivity()).isLockedItem(curTabPosition, position) )
                {
                    imageView.setImageResource(getResId(mName[position], "drawable"));
                }
                else
                {
                    Resources resource = getResources();
                    Drawable[] layers=new Drawable[2];
                    layers[0]=resource.getDrawable(getResId(mName[position], "drawable"));
                    layers[1]= resource.getDrawable(R.drawable.video_ads);
                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    imageView.setImageDrawable(layerDrawable);
                }

                //highlight selected
                if ( curGridViewSelectedPosition == position )
                {
                    imageView.setBackgroundResource(R.drawable.selected);
                }
                else
                {
                    imageView.setBackgroundResource(R.drawable.unselected);
                }


                imageView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)));
                return imageView;
            }
            else if ( haveColorBtn() )
            {
                ImageView imageView = new ImageView(context);
                // The reset cell shows its own drawable, "color0", on the unselected frame.
                if ( position == 0 )
                {
                    imageView.setImageResource(getResId(mName[position], "drawable"));
                    imageView.setBackgroundResource(R.drawable.unselected);
                }
                else if ( position < count - 1 )
                {
                    // Middle swatches draw the "at" drawable over a background from the color
                    // resource of the same name as the cell.
                    imageView.setImageResource(getResId("at", "drawable"));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setBackgroundColor(getResources().getColor(getResId(mName[position], "color")));
                }
                else
                {
                    // The last cell is the picker, on black.
                    imageView.setImageResource(getResId("acolorpick", "drawable"));
                    imageView.setBackgroundColor(Color.BLACK);
                }

                //highlight selected
                if ( curGridViewSelectedPosition == position )
                {
                    // Highlight differs by cell kind: the reset cell swaps its frame, a swatch
                    // swaps its image to "acolorselected" while keeping its colour, and the picker
                    // swaps its background.
                    if ( position == 0 )
                    {
                        imageView.setBackgroundResource(R.drawable.selected);
                    }
                    else if ( position < count - 1 )
                    {
                        imageView.setImageResource(getResId("acolorselected", "drawable"));
                    }
                    else
                    {
                        imageView.setBackgroundResource(R.drawable.acolorpickselected);
                    }


                }

                imageView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)));


                return imageView;
            }
            else
            {
                // Fallback for a tab with neither flag: plain "Item n" labels for the 100 default
                // cells.
                TextView textView = new TextView(context);
                textView.setText("Item " +position );
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(24);
                textView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)));
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(Color.WHITE);
                return textView;
            }

        }
    }
}
