/*
 * Stores string settings in the private "diag" SharedPreferences file. getInstance must run first,
 * with an Activity, because it sets the static prefs that putValue and getValue use. Contexts
 * passed on later calls are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 *         Diag设置数据存取
 */
public class SharedPrefsHelper 
{
	/**
	 * diag设置数据工具
	 */
	private static SharedPrefsHelper instance = null;
	
	/**
	 * 文件编辑器
	 */
	private static SharedPreferences prefs = null;
	
    /** 
     * 设置文件名
     */
    private static String prefName = "diag";
	
	/**
	 * diag设置数据工具
	 * @return 工具实例
	 */
	public static SharedPrefsHelper getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (SharedPrefsHelper.class) 
			{
				instance = new SharedPrefsHelper(context);
			}
		}
		
		return instance;
	}

	/**
	 * diag设置数据工具
	 */
	private SharedPrefsHelper(Context context)
	{
		// The context must be an Activity or the cast throws.
		prefs = ((Activity)context).getSharedPreferences(SharedPrefsHelper.prefName, Context.MODE_PRIVATE);
	}
	
	public static void putValue(String key, String value)
	{
		// commit writes synchronously before returning.
		prefs.edit().putString(key, value).commit();
	}
	
	public static String getValue(String key)
	{
		// A missing key gives the empty string.
		return prefs.getString(key, "");
	}
}
