/*
 * Holds the fields of one ad-event record, which LitePal persists as a table row: callers fill it
 * through the setters and store it with save(). Queries such as
 * LitePal.where(...).count(AdsDataSupport.class) filter on the field names as column names, so
 * renaming a field changes the column those queries must name.
 */
package jp.galvarix.cute.avatarmaker;

import org.litepal.LitePalSupport;

/**
 * One showing of an ad (type 2 interstitial, 3 rewarded) with its clicks, stored as a LitePal row.
 */
public class AdsDataSupport extends LitePalSupport {
    /**
     * AdsTest counts rows by this column, for example "mAdtype = ?" with "2" for interstitial
     * records.
     */
    private int mAdtype;
    private long mAdLoadTime;
    private int mAdLoadFlag;
    private long mAdShowTime;
    private long mAdClickedTime;
    private long mAdCloseTime;
    private long mAdFirstClickedTime;
    /**
     * AdsTest queries this column together with mAdFirstClickedTime: two clicks on one showing
     * leave a count of 2 and a first-click time above 0.
     */
    private int mAdClickedNum;
    private String mAdClickedIntervalStr;
    /**
     * AdsTest finds this set to 1 in one record after the repeated-click tip has been
     * acknowledged.
     */
    private int mAdInvalidFlag;
    private String mAdActNameStr;
    private String mAdOPNamelStr;

    public void setmAdtype(int mAdtype)
    {
        this.mAdtype = mAdtype;
    }

    public void setmAdLoadTime(long mAdLoadTime)
    {
        this.mAdLoadTime = mAdLoadTime;
    }

    public void setmAdLoadFlag(int mAdLoadFlag)
    {
        this.mAdLoadFlag = mAdLoadFlag;
    }

    public void setmAdShowTime(long mAdShowTime)
    {
        this.mAdShowTime = mAdShowTime;
    }

    public void setmAdClickedTime(long mAdClickedTime)
    {
        this.mAdClickedTime = mAdClickedTime;
    }

    public void setmAdCloseTime(long mAdCloseTime)
    {
        this.mAdCloseTime = mAdCloseTime;
    }

    public void setmAdFirstClickedTime(long mAdFirstClickedTime)
    {
        this.mAdFirstClickedTime = mAdFirstClickedTime;
    }

    public void setmAdClickedNum(int mAdClickedNum)
    {
        this.mAdClickedNum = mAdClickedNum;
    }

    public void setmAdClickedIntervalStr(String mAdClickedIntervalStr)
    {
        this.mAdClickedIntervalStr = mAdClickedIntervalStr;
    }

    public void setmAdInvalidFlag(int mAdInvalidFlag)
    {
        this.mAdInvalidFlag = mAdInvalidFlag;
    }

    public void setmAdActNameStr(String mAdActNameStr)
    {
        this.mAdActNameStr = mAdActNameStr;
    }

    public void setmAdOPNamelStr(String mAdOPNamelStr)
    {
        this.mAdOPNamelStr = mAdOPNamelStr;
    }
}
