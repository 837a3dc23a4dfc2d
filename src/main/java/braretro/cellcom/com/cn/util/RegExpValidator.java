package braretro.cellcom.com.cn.util;

public class RegExpValidator {

	public static boolean IsIDcard(String text) {
		return false;
	}
}
