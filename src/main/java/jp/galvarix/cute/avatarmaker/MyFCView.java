/*
 * Composes an avatar bitmap off screen from up to 18 layer bitmaps kept by slot number, each
 * optionally tinted by a colour matrix. Callers fill or empty slots with addSenceNODraw and
 * deleteSence, register a DrawListener, then call Draw, which renders a new bitmap each time and
 * passes it to the listener; without a listener the result is dropped. Slots are indexed directly,
 * so a position outside 0..17 throws.
 */
package jp.galvarix.cute.avatarmaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Builds the avatar picture from its 18 layer slots, drawn in slot order 0..17. A slot may carry a
 * 4x5 colour matrix that tints its layer. Not a View: Draw() hands the picture to the DrawListener.
 */
public class MyFCView {
    public interface DrawListener {
        void onDraw(Bitmap resBmp);
    }

    private static final int SENCE_NUM = 18;

    private final int mWidth;
    private final int mHeight;
    private final int mSenceWidth;
    private final Bitmap[] mSences = new Bitmap[SENCE_NUM];
    /**
     * A 20-float colour matrix per slot, or null for no tint; it is set and cleared together with
     * the bitmap of the same slot.
     */
    private final float[][] mColors = new float[SENCE_NUM][];
    private DrawListener mDrawListener;

    /** A picture of width x height; each layer is drawn senceWidth wide. */
    public MyFCView(int width, int height, int senceWidth)
    {
        mWidth = width;
        mHeight = height;
        mSenceWidth = senceWidth;
    }

    public void setDrawListener(DrawListener drawListener)
    {
        mDrawListener = drawListener;
    }

    public void addSenceNODraw(Bitmap bmp, String name, float[] color, int sencePos)
    {
        mSences[sencePos] = bmp;
        mColors[sencePos] = color;
    }

    public void deleteSence(int sencePos)
    {
        mSences[sencePos] = null;
        mColors[sencePos] = null;
    }

    public void clear()
    {
        for (int i = 0; i < SENCE_NUM; i++)
        {
            deleteSence(i);
        }
    }

    public void Draw()
    {
        // A new transparent bitmap on each call, so areas no layer covers stay clear.
        Bitmap result = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < SENCE_NUM; i++)
        {
            Bitmap sence = mSences[i];
            if (sence == null)
            {
                continue;
            }
            // Bitmap filtering smooths each layer as it is scaled to senceWidth.
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (mColors[i] != null)
            {
                paint.setColorFilter(new ColorMatrixColorFilter(mColors[i]));
            }
            // Each layer starts at the top-left corner and keeps its ratio: a 240x300 layer at
            // senceWidth 480 fills 480x600, and any part below mHeight is cut off.
            Rect dst = new Rect(0, 0, mSenceWidth, mSenceWidth * sence.getHeight() / sence.getWidth());
            canvas.drawBitmap(sence, null, dst, paint);
        }
        if (mDrawListener != null)
        {
            mDrawListener.onDraw(result);
        }
    }
}
