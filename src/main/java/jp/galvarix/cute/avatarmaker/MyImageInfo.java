/*
 * Carries one avatar layer together with the tab and grid choices that produced it, so a saved
 * photo's editor state can be restored. Instances are Java-serialised; MyPropertiesConfig keeps
 * such data as Base64 text keyed by the photo's path.
 */
package jp.galvarix.cute.avatarmaker;

import java.io.Serializable;

/**
 * One layer of an avatar as saved with its photo: the slot, the layer file, its colour matrix, and
 * the image and colour tabs with the grid cells that chose them.
 */
public class MyImageInfo implements Serializable {
    /**
     * A fixed value lets stored layer lists still deserialise after compatible field changes;
     * changing it makes old entries fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private final int mSencePos;
    public String Filename;
    private float[] mColor;
    public int mcurTabPosition;
    public int mgridviewposition;
    public int mColorTabPosition;
    public int mColorGridViewPosition;
    public int mIntColor;

    public MyImageInfo(int sencePos, String filename, float[] color, int curTabPosition, int gridviewPosition,
                       int colorTabPosition, int colorGridViewPosition, int intColor)
    {
        mSencePos = sencePos;
        Filename = filename;
        // The array is kept by reference, not copied.
        mColor = color;
        mcurTabPosition = curTabPosition;
        mgridviewposition = gridviewPosition;
        mColorTabPosition = colorTabPosition;
        mColorGridViewPosition = colorGridViewPosition;
        mIntColor = intColor;
    }

    public MyImageInfo copy()
    {
        // A shallow copy: the new object shares the same colour array, so changing its elements
        // changes both.
        return new MyImageInfo(mSencePos, Filename, mColor, mcurTabPosition, mgridviewposition,
                mColorTabPosition, mColorGridViewPosition, mIntColor);
    }

    public int getSencePos()
    {
        return mSencePos;
    }

    public void setFilename(String filename)
    {
        Filename = filename;
    }

    public void setColor(float[] color)
    {
        mColor = color;
    }

    public void setCurTabPosition(int curTabPosition)
    {
        mcurTabPosition = curTabPosition;
    }

    public void setGridviewPosition(int gridviewPosition)
    {
        mgridviewposition = gridviewPosition;
    }

    public void setColorTabPosition(int colorTabPosition)
    {
        mColorTabPosition = colorTabPosition;
    }

    public void setColorGridViewPosition(int colorGridViewPosition)
    {
        mColorGridViewPosition = colorGridViewPosition;
    }

    public void setIntColor(int intColor)
    {
        mIntColor = intColor;
    }
}
