/*
 * Reads and writes long values in one private preferences file; putLong uses apply, so the new
 * value is readable at once while the disk write happens in the background.
 */
package jp.galvarix.cute.avatarmaker;

import android.content.Context;

/**
 * Long values kept in the app's preferences; an unset key reads as 0.
 */
public class SPUtils {
    private static final String FILE_NAME = "avatarmaker_prefs";

    public static long getLong(Context context, String key)
    {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value)
    {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
