/*
 * Acts as its own text editor. onCheckIsTextEditor and onCreateInputConnection make the soft
 * keyboard send keys to this view, onKeyDown edits the password buffer, and changed() redraws the
 * cells and notifies the listener. The digits live only in password; the cells show dots, never
 * the digits.
 */
package braretro.cellcom.com.cn.widget.gridpwd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of password cells. It takes digits from the keyboard (a tap shows it); each filled cell
 * shows a dot. The listener hears onChanged on each change and onMaxLength with the whole
 * password once all cells are filled.
 */
public class GridPasswordView extends LinearLayout {

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	/**
	 * Sets both the number of cells and the length at which onMaxLength fires.
	 */
	private static final int LENGTH = 6;

	private final StringBuilder password = new StringBuilder();
	private final TextView[] cells = new TextView[LENGTH];
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// 44 dp converted to pixels for this screen's density, for example 132 pixels at density
		// 3.
		int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
		for (int i = 0; i < LENGTH; i++) {
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(1, Color.parseColor("#8E8E8E"));
			cells[i] = new TextView(context);
			cells[i].setBackgroundDrawable(border);
			cells[i].setGravity(Gravity.CENTER);
			cells[i].setMinHeight(minHeight);
			cells[i].setTextColor(Color.BLACK);
			cells[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			// A width of 0 with weight 1 gives the six cells equal shares of the row's width.
			addView(cells[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// A tap takes the focus first, because the keyboard attaches only to a focused view, and
		// then asks for the keyboard to show.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(GridPasswordView.this, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Returning true makes the keyboard treat this view as a place to type.
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Asks for a numeric password keyboard with a done action.
		outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
		// As a non-full editor, the connection turns committed text into key events, so digits
		// arrive through onKeyDown.
		return new BaseInputConnection(this, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			if (password.length() < LENGTH) {
				// The key codes for 0 to 9 are consecutive, so KEYCODE_7 minus KEYCODE_0 is 7,
				// which gives '7'. A seventh digit is dropped but still consumed.
				password.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
				changed();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			// A delete on an empty password is consumed too, and fires no change.
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
				changed();
			}
			return true;
		}
		// Other keys, such as back, keep their usual handling.
		return super.onKeyDown(keyCode, event);
	}

	private void changed() {
		for (int i = 0; i < LENGTH; i++) {
			// Every cell is redrawn: the first password.length() cells get a dot and the rest are
			// cleared, so 3 digits fill cells 0 to 2.
			cells[i].setText(i < password.length() ? "●" : "");
		}
		if (listener != null) {
			listener.onChanged(password.toString());
			// Fires each time a change leaves exactly six digits, which means on the sixth digit;
			// deleting the last digit and typing it again fires it again.
			if (password.length() == LENGTH) {
				listener.onMaxLength(password.toString());
			}
		}
	}
}
