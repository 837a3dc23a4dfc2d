package braretro.cellcom.com.cn.util;

import java.util.Date;

public class DateUtil {

	public static Date stringToDate(String text) {
		return null;
	}
}
