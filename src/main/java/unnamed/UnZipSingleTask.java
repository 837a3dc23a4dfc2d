/*
 * Extracts one named entry of the package at url into UnZipFileUtils.getExtractDir(), leaving the
 * work and callbacks to UnZipSingleTaskDir.
 */
package unnamed;

import com.renvenix.golo.inspection.interfaces.UnZipFileCallBack;
import com.renvenix.golo.inspection.main.UnZipFileUtils;

/**
 * 单独解压车型包中的一个文件到 UnZipFileUtils.getExtractDir()
 */
public final class UnZipSingleTask extends UnZipSingleTaskDir
{
    public UnZipSingleTask(UnZipFileCallBack callBack, String url, String entryName)
    {
        super(callBack, url, UnZipFileUtils.getExtractDir(), entryName);
    }
}
