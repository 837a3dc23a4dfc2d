/*
 * Tests the withdrawal flow through its screens. The withdrawal page is opened from the start
 * page; a real-name registration comes before any option can be used. Then the option grid leads
 * to the detail page, with its pay-password probe, bank-card choice and password, and on to the
 * result page, which returns to a new start page. As the assertions show, user 1001 has 500 coins
 * and no registration, and user 1002 has 20 coins, the name 李四 and a bank card. Each test walks
 * the screens with TxTestSupport's helpers and checks texts, toasts and which screen starts next.
 */
package braretro.cellcom.com.cn.activity.dhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import braretro.cellcom.com.cn.R;

/** The withdrawal check with real-name registration, and a withdrawal's detail, probe, card, submit and result. */
@RunWith(RobolectricTestRunner.class)
public class TxWithdrawalTest extends TxTestSupport {

	private DhbGrzxTxActivity withdrawal(String uid, String account) throws Exception {
		DhbGrzxJbkActivity start = startAs(uid, account);
		return tapOpen(start, R.id.txtv, DhbGrzxTxActivity.class);
	}

	/**
	 * Clicks and colours go to ll_item inside the i-th child of the grid; i must be a child the
	 * grid has created.
	 */
	private static View option(DhbGrzxTxActivity tx, int i) {
		return ((ViewGroup) tx.findViewById(R.id.cashlistgv)).getChildAt(i).findViewById(R.id.ll_item);
	}

	/** The registration screen, opened from the withdrawal screen, with 张三 registered. */
	private DhbGrzxTxSmrzActivity register(DhbGrzxTxActivity tx) throws Exception {
		tx.findViewById(R.id.smdjll).performClick();
		DhbGrzxTxSmrzActivity smrz = open(tx, DhbGrzxTxSmrzActivity.class);
		// A 15-digit number, which the format checks accept, with the name 张三.
		submit(smrz, R.id.subbtn, R.id.idcardet, "123456789012345", R.id.nameet, "张三");
		return smrz;
	}

	@Test
	public void newUserSeesTheBalanceAndRegistersTheRealName() throws Exception {
		DhbGrzxTxActivity tx = withdrawal("1001", "13800138000");
		// 500 coins show as 50 yuan here; user 1002's 20 coins show as 1 yuan, so 10 coins make a
		// yuan in both.
		assertEquals("500金币", text(tx, R.id.wdjbtv));
		assertEquals("可提现人民币50元", text(tx, R.id.ktjbtv));
		assertEquals(View.VISIBLE, tx.findViewById(R.id.smdjll).getVisibility());
		option(tx, 0).performClick();
		// While unregistered, even the first option is refused with this toast.
		assertEquals("请先进行实名登记", toast());

		tx.findViewById(R.id.smdjll).performClick();
		DhbGrzxTxSmrzActivity smrz = open(tx, DhbGrzxTxSmrzActivity.class);
		assertEquals("身份证信息错误", submit(smrz, R.id.subbtn, R.id.idcardet, "4401061990010112", R.id.nameet, "张三"));
		// Only the id is refilled; the name 张三 stays from the previous submit.
		assertEquals("实名登记成功", submit(smrz, R.id.subbtn, R.id.idcardet, "44010619900101123X"));
		back(smrz, tx);
		assertEquals(View.GONE, tx.findViewById(R.id.smdjll).getVisibility());
		assertEquals("张三", text(tx, R.id.nametv));
		// Masking keeps the first six and last four characters: 44010619900101123X shows as
		// 440106********123X.
		assertEquals("身份证:  440106********123X", text(tx, R.id.idcardtv));
	}

	@Test
	public void withdrawalFromOptionThroughCardAndPasswordToTheResult() throws Exception {
		DhbGrzxTxActivity tx = withdrawal("1002", "13900139000");
		option(tx, 0).performClick();
		DhbGrzxTxDetailActivity detail = open(tx, DhbGrzxTxDetailActivity.class);
		// The fields are account, amount, total coins, coins deducted, coins left and card holder:
		// 20 − 10 = 10.0 for 1 yuan.
		assertEquals("13900139000 1元 20 10 10.0 李四", text(detail, R.id.zhtv) + " " + text(detail, R.id.jxjetv) + " "
				+ text(detail, R.id.jbzestv) + " " + text(detail, R.id.kcjbstv) + " " + text(detail, R.id.syjbstv) + " "
				+ text(detail, R.id.yhkxmtv));
		// With no card chosen, the submit is refused before the password is looked at.
		assertEquals("请选择银行卡", submit(detail, R.id.btn_sub));

		DhbGrzxTxSelectBankCardActivity cards = tapOpen(detail, R.id.selectbankll, DhbGrzxTxSelectBankCardActivity.class);
		ListView list = cards.findViewById(R.id.bankcardlv);
		// Picking the first row and going back returns the card to the detail page as the result.
		list.performItemClick(list.getChildAt(0), 0, 0);
		back(cards, detail);
		assertEquals(View.GONE, detail.findViewById(R.id.selectbankll).getVisibility());
		assertEquals("6222021234567890", text(detail, R.id.yhkzhtv));

		type(detail.findViewById(R.id.gpv_passwordType), "112233");
		detail.findViewById(R.id.btn_sub).performClick();
		// Waits for the withdrawal request before the started result screen is looked for.
		settle();
		DhbGrzxTxXqActivity result = open(detail, DhbGrzxTxXqActivity.class);
		assertEquals("1元 中国工商银行 尾号7890", text(result, R.id.txjetv) + " " + text(result, R.id.cxktv) + " " + text(result, R.id.cxktv1));
		result.findViewById(R.id.btn_wc).performClick();
		settle();
		// Done finishes the whole withdrawal stack and starts a new start page.
		assertTrue(tx.isFinishing() && detail.isFinishing() && result.isFinishing());
		DhbGrzxJbkActivity start = open(result, DhbGrzxJbkActivity.class);
		// The new withdrawal page shows the 10 coins left.
		assertEquals("10金币", text(tapOpen(start, R.id.txtv, DhbGrzxTxActivity.class), R.id.wdjbtv));
	}

	@Test
	public void optionsAreMarkedByWhetherTheCoinsCoverThemAndOnlyMarkedOnesOpen() throws Exception {
		DhbGrzxTxActivity tx = withdrawal("1002", "13900139000");
		int green = 0xff00a326;
		int grey = 0xff8e8e8e;
		// Only option 0 is green: 20 coins cover 1 yuan at 10 coins each, and options 1 to 4 are
		// grey.
		int[] expected = { green, grey, grey, grey, grey };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((TextView) option(tx, i).findViewById(R.id.tv_money)).getCurrentTextColor());
		}
		assertEquals("可提现人民币1元", text(tx, R.id.ktjbtv));
		option(tx, 1).performClick();
		assertEquals("金币数不够无法提现", toast());
		// A grey option only shows the toast; no screen starts.
		assertNull(shadowOf(tx).getNextStartedActivity());
	}

	@Test
	public void aRefusedRecheckLeavesTheOptionsOnTheLastCheck() throws Exception {
		DhbGrzxTxActivity tx = withdrawal("1001", "13800138000");
		DhbGrzxTxSmrzActivity smrz = register(tx);
		signIn("9999", "13700137000"); // the server does not know the stored user: code 0, no body
		// Resuming tx runs the check again; it is refused, and the grid keeps the unregistered
		// state of the last good check.
		back(smrz, tx);
		assertEquals("用户不存在，请重新登录", toast());
		option(tx, 0).performClick();
		assertEquals("请先进行实名登记", toast());
	}

	@Test
	public void registrationChecksTheIdNumberBeforeTheName() throws Exception {
		DhbGrzxTxActivity tx = withdrawal("1001", "13800138000");
		tx.findViewById(R.id.smdjll).performClick();
		DhbGrzxTxSmrzActivity smrz = open(tx, DhbGrzxTxSmrzActivity.class);
		// With both fields empty the id message comes first, so the id is checked before the name.
		assertEquals("请输入身份证信息", submit(smrz, R.id.subbtn, R.id.idcardet, "", R.id.nameet, ""));
		// Rejected: 14 and 16 digits, 17 characters ending in Y, X in the 17th of 18 characters,
		// and 19 characters.
		for (String bad : new String[] { "12345678901234", "1234567890123456", "1234567890123456Y", "1234567890123456X7", "44010619900101123XX" }) {
			assertEquals(bad, "身份证信息错误", submit(smrz, R.id.subbtn, R.id.idcardet, bad));
		}
		// Accepted: 15 digits, 18 digits, and 17 digits plus X; each gets to the name check, as
		// the name was left empty.
		for (String good : new String[] { "123456789012345", "440106199001011234", "44010619900101123X" }) {
			assertEquals(good, "请输入姓名", submit(smrz, R.id.subbtn, R.id.idcardet, good));
		}
		assertFalse(smrz.isFinishing());
	}

	@Test
	public void theProbeOffersSettingWithoutAPasswordAndForgettingWithOne() throws Exception {
		DhbGrzxTxActivity tx = withdrawal("1001", "13800138000");
		back(register(tx), tx);
		option(tx, 0).performClick();
		DhbGrzxTxDetailActivity detail = open(tx, DhbGrzxTxDetailActivity.class);
		assertEquals("设置支付密码？", text(detail, R.id.wjmmtv));
		DhbGrzxTxSetPayPwdActivity set = tapOpen(detail, R.id.wjmmtv, DhbGrzxTxSetPayPwdActivity.class);
		submit(set, R.id.subbtn, R.id.ssmmtv, "123456", R.id.qrmmet, "123456");
		back(set, detail);

		// Leaving and reopening the detail page runs the probe again, which now finds the password
		// set.
		back(detail, tx);
		option(tx, 0).performClick();
		DhbGrzxTxDetailActivity again = open(tx, DhbGrzxTxDetailActivity.class);
		assertEquals("忘记支付密码？", text(again, R.id.wjmmtv));
		tapOpen(again, R.id.wjmmtv, DhbGrzxTxForgetPayPwdActivity.class);
	}

	@Test
	public void aWrongOrShortenedPayPasswordWithdrawsNothing() throws Exception {
		DhbGrzxTxActivity tx = withdrawal("1002", "13900139000");
		option(tx, 0).performClick();
		DhbGrzxTxDetailActivity detail = open(tx, DhbGrzxTxDetailActivity.class);
		DhbGrzxTxSelectBankCardActivity cards = tapOpen(detail, R.id.selectbankll, DhbGrzxTxSelectBankCardActivity.class);
		ListView list = cards.findViewById(R.id.bankcardlv);
		list.performItemClick(list.getChildAt(0), 0, 0);
		back(cards, detail);
		View grid = detail.findViewById(R.id.gpv_passwordType);
		type(grid, "112233");
		// DEL removes the last digit, leaving five, so the submit starts nothing.
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		detail.findViewById(R.id.btn_sub).performClick();
		settle();
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Adding 9 makes six digits, 112239, which is refused as a wrong password.
		type(grid, "9");
		assertEquals("支付密码错误", submit(detail, R.id.btn_sub));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
