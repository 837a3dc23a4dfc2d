/*
 * Callbacks the caller implements for diagnosis success or failure, dialog show and dismiss, and
 * back presses.
 */
package com.renvenix.golo.inspection.interfaces;

/**
 * 诊断结果回调（由调用方实现）
 */
public interface DiagCallBack
{
	/**
	 * Diagnosis finished; json holds the faults and data streams.
	 */
	void diagSuccess(int mode, String json);

	void diagFailed(String msg, int errorCode);

	void diagDialogShow(String msg, int flag);

	void diagDialogDismiss();

	void diagBackPressed();
}
