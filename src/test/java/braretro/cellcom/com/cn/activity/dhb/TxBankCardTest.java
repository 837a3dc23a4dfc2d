/*
 * Works the bank-card list, its add form with the bank wheel, and deletion by long press, through
 * the helpers of TxTestSupport. Cards are read from the laid-out rows, and the wheel is moved by a
 * real drag on the dialog's view. A confirm dialog's positive button is pressed, then the looper
 * is drained. The second test checks the order in which the add form refuses input: the bank
 * first, then the name, which is compared with the registered one, and finally the number.
 */
package braretro.cellcom.com.cn.activity.dhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import braretro.cellcom.com.cn.R;

/** The bank cards (list, delete with a long press, add with the bank wheel). */
@RunWith(RobolectricTestRunner.class)
public class TxBankCardTest extends TxTestSupport {

	private static String cardsShown(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Only laid-out children are read, and the last one is skipped as a non-card row; each
		// card becomes bank name, space, masked number and a semicolon.
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			sb.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_bankname)).getText()).append(' ')
					.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_bankno)).getText()).append(';');
		}
		return sb.toString();
	}

	/** Taps the add form's bank field, drags the wheel up by the given rows and confirms. */
	private static void chooseBank(DhbGrzxTxAddBankActivity add, int rows) {
		add.findViewById(R.id.bankcardtv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		View wheel = sheet.findViewById(R.id.bank_wv);
		if (rows > 0) {
			// Drags up from the wheel's bottom edge by rows fifths of its height, so rows is
			// counted in fifths of the view: with a height of 500, two rows drag from 499 to 299,
			// moving 中国工商银行 to 中国建设银行.
			drag(wheel, wheel.getHeight() - 1, wheel.getHeight() - 1 - rows * wheel.getHeight() / 5f);
		}
		sheet.findViewById(R.id.subbtn).performClick();
		// The sheet's confirm button must both set the bank and close the sheet.
		assertFalse(sheet.isShowing());
	}

	private static void longPress(ListView list, int position) {
		View item = list.getChildAt(position);
		float y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, item.getWidth() / 2f, y, 0));
		// the finger stays down: first the tap timeout, then the long-press timeout passes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
		// The up event carries the current time, so the press has lasted past both timeouts and
		// counts as a long press, not a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, item.getWidth() / 2f, y, 0));
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the looper runs the work the button started before the caller checks its
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cardsAreListedAddedWithTheWheelAndDeletedWithALongPress() throws Exception {
		DhbGrzxJbkActivity start = startAs("1002", "13900139000");
		DhbGrzxTxSelectBankCardActivity cards = tapOpen(start, R.id.yhktv, DhbGrzxTxSelectBankCardActivity.class);
		ListView list = cards.findViewById(R.id.bankcardlv);
		assertEquals("中国工商银行 **** **** **** 7890;", cardsShown(list));
		// A tap on a card in this list neither closes the screen nor sets the check mark.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(cards.isFinishing());
		assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.ischeckiv)).getDrawable());

		DhbGrzxTxAddBankActivity add = tapOpen(cards, R.id.mainrl, DhbGrzxTxAddBankActivity.class);
		chooseBank(add, 2);
		assertEquals("中国建设银行", text(add, R.id.bankcardtv));
		((TextView) add.findViewById(R.id.nameet)).setText("李四");
		((TextView) add.findViewById(R.id.yhkhet)).setText("6217001234561234");
		add.findViewById(R.id.subbtn).performClick();
		// the registered name is not known here yet: the dialog leads to the withdrawal screen, which learns it
		confirm();
		// After the withdrawal screen is opened and closed again, the same form submits
		// successfully.
		back(open(add, DhbGrzxTxActivity.class), add);
		assertEquals("添加成功", submit(add, R.id.subbtn));
		back(add, cards);
		assertEquals("中国工商银行 **** **** **** 7890;中国建设银行 **** **** **** 1234;", cardsShown(list));

		// A long press on the first card asks for confirmation; after the toast, settle lets the
		// list reload to the remaining card.
		longPress(list, 0);
		confirm();
		assertEquals("删除成功", toast());
		settle();
		assertEquals("中国建设银行 **** **** **** 1234;", cardsShown(list));
	}

	@Test
	public void theAddFormChecksBankNameRegisteredNameAndNumberInOrder() throws Exception {
		DhbGrzxJbkActivity start = startAs("1002", "13900139000");
		// The withdrawal screen is opened once first, so the registered name is known before the
		// add form compares the entered name.
		back(tapOpen(start, R.id.txtv, DhbGrzxTxActivity.class), start);
		DhbGrzxTxSelectBankCardActivity cards = tapOpen(start, R.id.yhktv, DhbGrzxTxSelectBankCardActivity.class);
		DhbGrzxTxAddBankActivity add = tapOpen(cards, R.id.mainrl, DhbGrzxTxAddBankActivity.class);
		// Empty fields and no bank: the bank is checked first.
		assertEquals("请选择银行信息", submit(add, R.id.subbtn, R.id.nameet, "", R.id.yhkhet, ""));
		// Zero rows only confirms the wheel's default, the first bank.
		chooseBank(add, 0);
		assertEquals("中国工商银行", text(add, R.id.bankcardtv));
		assertEquals("请输入姓名", submit(add, R.id.subbtn));

		((TextView) add.findViewById(R.id.nameet)).setText("张三");
		add.findViewById(R.id.subbtn).performClick();
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(refused.isShowing());
		assertEquals("持卡人姓名与认证姓名不相符或未进行实名认证,请先进行实名认证", shadowOf(refused).getMessage());
		// The negative button only dismisses the dialog, leaving the form open for another name.
		refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// A matching name passes, so the empty card number is refused next.
		assertEquals("请输入卡号", submit(add, R.id.subbtn, R.id.nameet, "李四"));
		assertFalse(add.isFinishing());
	}
}
