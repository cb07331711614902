/*
 * Static helpers for bitmaps and files: writing a bitmap as JPEG, opening an asset, decoding a
 * stream scaled to a width, and sending a photo to a share chooser. decodeStream leads into
 * ZoomBitmap. HistoryActivity passes it a freshly opened file stream, which it closes.
 */
package jp.galvarix.cute.avatarmaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap and file helpers of the editor.
 */
public class MyCTools {
    public static void saveImage(Bitmap bmp, String path)
    {
        try (FileOutputStream out = new FileOutputStream(path))
        {
            // Quality 90 of 100; an IOException is printed and not rethrown, so the caller gets no
            // sign that the file is missing.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static InputStream getAssetInputStream(Context context, String fileName) throws IOException
    {
        return context.getAssets().open(fileName);
    }

    /**
     * Decodes the stream and scales the bitmap to the given width, keeping its aspect ratio; null
     * when the stream holds no image.
     */
    public static Bitmap decodeStream(InputStream is, int width) throws IOException
    {
        Bitmap bmp;
        try
        {
            bmp = BitmapFactory.decodeStream(is);
        } finally
        {
            // The stream is closed even when decoding throws, so callers must not use it
            // afterwards.
            is.close();
        }
        if (bmp == null)
        {
            return null;
        }
        // The height keeps the aspect ratio: a 480x640 bitmap at width 360 becomes round(640 * 360
        // / 480) = 480 high.
        return ZoomBitmap(bmp, width, Math.round(bmp.getHeight() * 1.0f * width / bmp.getWidth()));
    }

    public static Bitmap ZoomBitmap(Bitmap bmp, int width, int height)
    {
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    public static void SharePhoto(String path, Context context)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        shareIntent.setType("image/jpeg");
        context.startActivity(Intent.createChooser(shareIntent, "Share to "));
    }
}
