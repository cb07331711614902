/*
 * Lists the saved photo files of the app's photo folder in a three-column grid and hands the
 * chosen path back to the caller. onCreate reads and sorts the file list once into mPhotos, which
 * both the adapter and the click listener index by grid position, so the array must stay unchanged
 * while the grid is shown. Each cell decodes its file again, scaled to a third of the screen
 * width.
 */
package jp.galvarix.cute.avatarmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Shows the saved photos of the photo folder, oldest first, three to a row. Tapping one returns its
 * path as the extra "Key" with RESULT_OK.
 */
public class HistoryActivity extends Activity {
    private File[] mPhotos;
    private int mCellWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The same folder as MainBaseActionActivity's rootPath.
        File baseDir = getExternalFilesDir(null) == null ? getFilesDir() : getExternalFilesDir(null);
        mPhotos = new File(baseDir, "game2016avatar").listFiles();
        // listFiles returns null when the folder is missing or cannot be read; an empty array
        // keeps the adapter's count at zero instead of failing.
        if (mPhotos == null)
        {
            mPhotos = new File[0];
        }
        // File compares abstract pathnames, so the order follows the file names.
        Arrays.sort(mPhotos);
        // Integer division: a 1080-pixel-wide screen gives square cells of 360 pixels.
        mCellWidth = getResources().getDisplayMetrics().widthPixels / 3;

        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new PhotoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                setResult(RESULT_OK, new Intent().putExtra("Key", mPhotos[position].getPath()));
                finish();
            }
        });
        setContentView(gridView);
    }

    class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount()
        {
            return mPhotos.length;
        }

        @Override
        public Object getItem(int position)
        {
            return mPhotos[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // convertView is not reused, so each call builds a new view and decodes its file
            // again.
            ImageView imageView = new ImageView(HistoryActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new GridView.LayoutParams(mCellWidth, mCellWidth));
            try
            {
                // decodeStream closes the stream itself and scales the bitmap to the cell width; a
                // null result leaves the cell empty, and CENTER_CROP fills the square.
                imageView.setImageBitmap(MyCTools.decodeStream(new FileInputStream(mPhotos[position]), mCellWidth));
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return imageView;
        }
    }
}
