/*
 * Callback through which unzip work reports progress, completion with path and serial number, or
 * failure.
 */
package com.renvenix.golo.inspection.interfaces;

/**
 * 解压的回调
 * 
 */
public interface UnZipFileCallBack
{
	void onUnZipFileing();

	void onUnZipFileFinish(String filePath, String serialNo);

	void onUnZipFileFailed();
}
