/*
 * Holds one process-wide string, which the menu screen sets before opening a child screen; each
 * later set overwrites it.
 */
package braretro.cellcom.com.cn.util;

/**
 * The marker of the menu entry whose screen is open ("yhk" bank cards, "zfmm" pay password), ""
 * when none is.
 */
public class CommonUtils {

	private static String currentChildMenuActivity = "";

	public static String getCurrentChildMenuActivity() {
		return currentChildMenuActivity;
	}

	public static void setCurrentChildMenuActivity(String marker) {
		currentChildMenuActivity = marker;
	}
}
