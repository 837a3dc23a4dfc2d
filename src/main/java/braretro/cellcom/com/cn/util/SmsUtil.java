/*
 * Shared constants for SMS verification: code length, the SMS-received broadcast action and the
 * message prefix.
 */
package braretro.cellcom.com.cn.util;

public class SmsUtil {
    public static final int SMS_YZMCD = 0x4;// 验证码长度4位数
    public static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    public static String SMS_CONTENT = "尊敬的用户，您的验证码为:";

}
