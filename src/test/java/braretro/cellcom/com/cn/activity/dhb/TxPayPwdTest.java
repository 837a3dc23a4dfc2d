/*
 * Sets, changes and resets the pay password through the forms reached from the start page, using
 * TxTestSupport's submit with field-and-value pairs. Fields not named keep their previous text, so
 * each step changes only the input under test. The forgot form needs the SMS code. The test server
 * prints the message to standard output; the test captures that, then broadcasts the text as an
 * incoming SMS so the screen fills in the code. The other tests check each form's refusals in
 * order and the server's own refusals.
 */
package braretro.cellcom.com.cn.activity.dhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import braretro.cellcom.com.cn.R;

/** The pay password (set, modify, forgot with the SMS code). */
@RunWith(RobolectricTestRunner.class)
public class TxPayPwdTest extends TxTestSupport {

	@Test
	public void setModifyAndResetWithTheCodeFromTheMessage() throws Exception {
		DhbGrzxJbkActivity start = startAs("1001", "13800138000");
		DhbGrzxTxSetPayPwdActivity set = tapOpen(start, R.id.szzfmmtv, DhbGrzxTxSetPayPwdActivity.class);
		assertEquals("添加成功", submit(set, R.id.subbtn, R.id.ssmmtv, "123456", R.id.qrmmet, "123456"));
		back(set, start);

		DhbGrzxTxModifyPayPwdActivity modify = tapOpen(start, R.id.xgzfmmtv, DhbGrzxTxModifyPayPwdActivity.class);
		// The server refuses a wrong old password; the next submit changes only that field and
		// keeps the new pair.
		assertEquals("原支付密码错误", submit(modify, R.id.subbtn, R.id.ssymmet, "000000", R.id.ssxmmet, "654321", R.id.qrxmmet, "654321"));
		assertEquals("修改成功", submit(modify, R.id.subbtn, R.id.ssymmet, "123456"));
		back(modify, start);

		modify = tapOpen(start, R.id.xgzfmmtv, DhbGrzxTxModifyPayPwdActivity.class);
		DhbGrzxTxForgetPayPwdActivity forget = tapOpen(modify, R.id.wjmmtv, DhbGrzxTxForgetPayPwdActivity.class);
		// Standard output is swapped around the request only, and the finally block restores it
		// even if the request fails.
		PrintStream out = System.out;
		ByteArrayOutputStream gateway = new ByteArrayOutputStream();
		System.setOut(new PrintStream(gateway, true, "UTF-8"));
		try {
			assertEquals("验证码已发送", submit(forget, R.id.hqyzmbtn));
		} finally {
			System.setOut(out);
		}
		// The captured message carries the phone number and a four-digit code; the part after the
		// first ": " is what the phone would receive.
		String sent = gateway.toString("UTF-8").trim();
		assertTrue(sent, sent.matches("SMS to 13800138000: 尊敬的用户，您的验证码为:\\d{4}"));
		RuntimeEnvironment.getApplication().sendBroadcast(sms(sent.substring(sent.indexOf(": ") + 2)));
		shadowOf(Looper.getMainLooper()).idle();
		// The screen takes the last four digits of the message as the code.
		assertEquals(sent.substring(sent.length() - 4), text(forget, R.id.yzmet));
		assertEquals("重置成功", submit(forget, R.id.subbtn, R.id.ssxmmet, "777777", R.id.qrxmmet, "777777"));
		back(forget, modify);

		// 777777 now works as the old password, which proves the reset took effect.
		assertEquals("修改成功", submit(modify, R.id.subbtn, R.id.ssymmet, "777777", R.id.ssxmmet, "888888", R.id.qrxmmet, "888888"));
	}

	@Test
	public void theSetFormChecksInOrderAndTheServerRefusesASecondSetting() throws Exception {
		DhbGrzxTxSetPayPwdActivity set = tapOpen(startAs("1002", "13900139000"), R.id.szzfmmtv, DhbGrzxTxSetPayPwdActivity.class);
		assertEquals("请输入密码", submit(set, R.id.subbtn, R.id.ssmmtv, "", R.id.qrmmet, ""));
		// Both 5 and 7 characters are refused, so exactly 6 is needed.
		assertEquals("密码长度必须为6为", submit(set, R.id.subbtn, R.id.ssmmtv, "12345"));
		assertEquals("密码长度必须为6为", submit(set, R.id.subbtn, R.id.ssmmtv, "1234567"));
		assertEquals("请确认密码", submit(set, R.id.subbtn, R.id.ssmmtv, "123456"));
		assertEquals("两次密码输入不一致", submit(set, R.id.subbtn, R.id.qrmmet, "123457"));
		// Every local check passes; this user already has a pay password, so the server refuses.
		assertEquals("您已设置支付密码，请修改支付密码", submit(set, R.id.subbtn, R.id.qrmmet, "123456"));
		assertFalse(set.isFinishing());
	}

	@Test
	public void theModifyFormChecksInOrder() throws Exception {
		DhbGrzxTxModifyPayPwdActivity m = tapOpen(startAs("1002", "13900139000"), R.id.xgzfmmtv, DhbGrzxTxModifyPayPwdActivity.class);
		assertEquals("请输入原密码", submit(m, R.id.subbtn, R.id.ssymmet, "", R.id.ssxmmet, "", R.id.qrxmmet, ""));
		assertEquals("密码长度必须为6位", submit(m, R.id.subbtn, R.id.ssymmet, "11223"));
		assertEquals("请输入新密码", submit(m, R.id.subbtn, R.id.ssymmet, "112233"));
		assertEquals("新密码长度必须为6位", submit(m, R.id.subbtn, R.id.ssxmmet, "1234567"));
		assertEquals("请输入确认新密码", submit(m, R.id.subbtn, R.id.ssxmmet, "123456"));
		assertEquals("两次密码输入不一致", submit(m, R.id.subbtn, R.id.qrxmmet, "123455"));
		assertFalse(m.isFinishing());
	}

	@Test
	public void theForgotFormChecksInOrderTakesOnlyTheCodeMessageAndNeedsTheSentCode() throws Exception {
		DhbGrzxTxModifyPayPwdActivity m = tapOpen(startAs("1002", "13900139000"), R.id.xgzfmmtv, DhbGrzxTxModifyPayPwdActivity.class);
		DhbGrzxTxForgetPayPwdActivity f = tapOpen(m, R.id.wjmmtv, DhbGrzxTxForgetPayPwdActivity.class);
		// A message not in the code format leaves the code field empty.
		RuntimeEnvironment.getApplication().sendBroadcast(sms("您的快递取件码为:5678，请于今日到驿站取件"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(f, R.id.yzmet));
		assertEquals("请输入验证码", submit(f, R.id.subbtn, R.id.yzmet, "", R.id.ssxmmet, "", R.id.qrxmmet, ""));
		assertEquals("验证码长度必须为4位", submit(f, R.id.subbtn, R.id.yzmet, "123"));
		assertEquals("请输入密码", submit(f, R.id.subbtn, R.id.yzmet, "1234"));
		assertEquals("密码长度必须为6位", submit(f, R.id.subbtn, R.id.ssxmmet, "12345"));
		assertEquals("请确认密码", submit(f, R.id.subbtn, R.id.ssxmmet, "123456"));
		assertEquals("两次密码输入不一致", submit(f, R.id.subbtn, R.id.qrxmmet, "654321"));
		// Every local check passes, but this user was sent no code, so the server answers 验证码错误.
		assertEquals("验证码错误", submit(f, R.id.subbtn, R.id.qrxmmet, "123456"));
		assertFalse(f.isFinishing());
	}
}
