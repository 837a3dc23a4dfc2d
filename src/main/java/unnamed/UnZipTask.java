/*
 * A thread that extracts every entry of the zip at url under extractPath/getTempDirName(). It
 * reports through the callback: onUnZipFileing first, then onUnZipFileFailed on any exception or
 * onUnZipFileFinish with the target directory's path and the package SerialNo. Each entry goes
 * through extract, which checks the path against the target before writing. serialNoOf then scans
 * the same open ZipFile again for dpusys.ini.
 */
package unnamed;

import com.renvenix.golo.inspection.interfaces.UnZipFileCallBack;
import com.renvenix.golo.inspection.main.UnZipFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压整个车型包到 extractPath 下的临时目录
 */
public final class UnZipTask extends Thread
{
    private UnZipFileCallBack callBack;
    private String url;
    private String extractPath;

    public UnZipTask(UnZipFileCallBack callBack, String url, String extractPath)
    {
        super();
        this.callBack = callBack;
        this.url = url;
        this.extractPath = extractPath;
    }

    @Override
    public final void run()
    {
        callBack.onUnZipFileing();
        String serialNo;
        File target = new File(extractPath, UnZipFileUtils.getTempDirName());
        try
        {
            ZipFile zipFile = new ZipFile(url);
            try
            {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements())
                {
                    ZipEntry entry = entries.nextElement();
                    // Entries are written in the zip's order; a failure midway leaves the earlier
                    // files on disk and reports failure.
                    extract(zipFile, entry, target, new File(target, entry.getName()));
                }
                serialNo = serialNoOf(zipFile);
            }
            finally
            {
                zipFile.close();
            }
        }
        catch (Exception e)
        {
            ProtocolUtil.logDebug("unzip failed: " + e);
            callBack.onUnZipFileFailed();
            return;
        }
        callBack.onUnZipFileFinish(target.getAbsolutePath(), serialNo);
    }

    /**
     * Writes one entry to out, refusing any out that is not inside base (e.g. "../x") with the
     * check that unzipWithLicense uses.
     */
    static void extract(ZipFile zipFile, ZipEntry entry, File base, File out) throws IOException
    {
        // The check runs before anything is created, so a rejected name writes no file or
        // directory.
        UnZipFileUtils.checkEntryInside(base.getPath(), out.getPath(), entry.getName());
        if (entry.isDirectory())
        {
            out.mkdirs();
            return;
        }
        // Parents are made for each file, since a zip need not list a file's directories before
        // the file.
        out.getParentFile().mkdirs();
        InputStream in = zipFile.getInputStream(entry);
        OutputStream os = new FileOutputStream(out);
        try
        {
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at the end of the entry, which ends the copy.
            while ((len = in.read(buf)) > 0)
            {
                os.write(buf, 0, len);
            }
        }
        finally
        {
            in.close();
            // Both streams are closed even when the copy throws.
            os.close();
        }
    }

    /**
     * The SerialNo value of the package's dpusys.ini ("SerialNo=..."), or "" where it has none.
     */
    static String serialNoOf(ZipFile zipFile) throws IOException
    {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements())
        {
            ZipEntry entry = entries.nextElement();
            // Matches by the last path segment, ignoring case, so a dpusys.ini in any folder
            // counts. A match without the key lets the scan go on to later matches.
            if (!new File(entry.getName()).getName().equalsIgnoreCase("dpusys.ini"))
            {
                continue;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry), "US-ASCII"));
            try
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    int eq = line.indexOf('=');
                    // eq > 0 skips lines with no key before the '='. The key is trimmed and
                    // compared ignoring case, and the value is trimmed, so "  serialno = 98 "
                    // gives "98".
                    if (eq > 0 && line.substring(0, eq).trim().equalsIgnoreCase("SerialNo"))
                    {
                        return line.substring(eq + 1).trim();
                    }
                }
            }
            finally
            {
                reader.close();
            }
        }
        return "";
    }
}
