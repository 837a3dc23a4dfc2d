/*
 * Parses the server's date-time text with a new SimpleDateFormat on each call, so callers on
 * different threads never share a formatter.
 */
package braretro.cellcom.com.cn.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** Reads the server's times, yyyy-MM-dd HH:mm:ss with or without a trailing ".0"; null when unreadable. */
	public static Date stringToDate(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
