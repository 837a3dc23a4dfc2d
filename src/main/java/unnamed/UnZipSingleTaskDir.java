/*
 * A thread that extracts one named entry of the zip at url into filePath. It reports through the
 * callback: onUnZipFileing first, then exactly one of onUnZipFileFailed or onUnZipFileFinish, all
 * on this thread.
 */
package unnamed;

import com.renvenix.golo.inspection.interfaces.UnZipFileCallBack;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 单独解压车型包中的一个文件到指定目录
 */
public class UnZipSingleTaskDir extends Thread
{
    private UnZipFileCallBack callBack;
    private String url;
    private String filePath;
    private String entryName;

    public UnZipSingleTaskDir(UnZipFileCallBack callBack, String url, String filePath, String entryName)
    {
        super();
        this.callBack = callBack;
        this.url = url;
        this.filePath = filePath;
        this.entryName = entryName;
    }

    @Override
    public final void run()
    {
        callBack.onUnZipFileing();
        String serialNo;
        File out = new File(filePath, entryName);
        try
        {
            ZipFile zipFile = new ZipFile(url);
            try
            {
                ZipEntry entry = zipFile.getEntry(entryName);
                if (entry == null)
                {
                    // A missing entry becomes an exception so it takes the same failure path as an
                    // unreadable zip.
                    throw new java.io.FileNotFoundException(entryName);
                }
                UnZipTask.extract(zipFile, entry, new File(filePath), out);
                // SerialNo is read only after the entry is written; any exception, including one
                // from close, reports failure instead of finish.
                serialNo = UnZipTask.serialNoOf(zipFile);
            }
            finally
            {
                zipFile.close();
            }
        }
        catch (Exception e)
        {
            ProtocolUtil.logDebug("unzip " + entryName + " failed: " + e);
            callBack.onUnZipFileFailed();
            return;
        }
        callBack.onUnZipFileFinish(out.getAbsolutePath(), serialNo);
    }
}
