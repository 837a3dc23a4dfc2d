/*
 * Gives every screen one tracked progress dialog, short toasts and a two-button confirm dialog.
 * Progress calls come in pairs: ShowProgressDialog when a request starts and DismissProgressDialog
 * when it ends, and onDestroy closes any dialog still open.
 */
package braretro.cellcom.com.cn.activity.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * The screens' messages: the progress dialog, toasts and the confirm dialog.
 */
public class ActivityBase extends FragmentActivity {

	/** What the confirm dialog's 确定 does. */
	public interface MyDialogInterface {
		void onClick(DialogInterface dialog);
	}

	/**
	 * The one progress dialog this screen tracks; it is null when none has been shown or after a
	 * dismiss.
	 */
	private ProgressDialog progressDialog;

	public void ShowProgressDialog(int resId) {
		// Closing the old dialog first keeps only one on screen; otherwise the earlier dialog
		// would lose its reference and never be closed.
		DismissProgressDialog();
		progressDialog = ProgressDialog.show(this, null, getString(resId));
	}

	public void DismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a second call, or a call
		// with no dialog, does nothing.
		progressDialog = null;
	}

	public void ShowMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void ShowAlertDialog(String title, String msg, final MyDialogInterface dialogInterface) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogInterface.onClick(dialog);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog before the window goes away, so a request still running cannot leave
		// it attached to a destroyed screen.
		DismissProgressDialog();
		super.onDestroy();
	}
}
