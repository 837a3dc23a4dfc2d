/*
 * Wraps one private SharedPreferences file per name, and stores string values only.
 */
package braretro.cellcom.com.cn.util;

import android.content.Context;

/**
 * Reads and writes string values in a named preferences file.
 */
public class SharepreferenceUtil {

	/** The file that the signed-in user's uid, account and choices are kept in. */
	public static final String fileName = "yyw_user";

	public static String readString(Context context, String file, String key) {
		// A missing key reads as "", so callers cannot tell an absent value from an empty one.
		return readString(context, file, key, "");
	}

	public static String readString(Context context, String file, String key, String defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void write(Context context, String file, String key, String value) {
		// commit() writes synchronously on the calling thread, so a read right after sees the new
		// value; its success flag is ignored.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
