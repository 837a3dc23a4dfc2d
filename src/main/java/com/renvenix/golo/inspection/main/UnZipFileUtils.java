/*
 * Extracts zip packages, writes license files for extracted vehicle folders, and keeps a
 * serialized TUID-to-serial list in the app files directory. The asynchronous entry points record
 * paths in static fields and start the unzip tasks; the getters expose those paths, and
 * unzipVehicleLicense reads tempDirName and sets vehicleDir or eobdDir. Both synchronous unzip
 * methods extract every entry once checkEntryInside approves its path, then call the native
 * MakeLicense to write LICENSE.DAT. getSNbyTuid returns the "serial,path" string that DiagEnter
 * splits.
 */
package com.renvenix.golo.inspection.main;

import android.content.Context;

import com.renvenix.golo.inspection.interfaces.UnZipFileCallBack;
import com.mibevik.expedition.ndk.MakeLicense;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.UnZipSingleTask;
import unnamed.UnZipSingleTaskDir;
import unnamed.UnZipTask;

public class UnZipFileUtils {
	static {
		// A missing native library is swallowed so the class still loads and the pure-Java helpers
		// stay usable.
		try {
			System.loadLibrary("LICENSE");
		} catch (UnsatisfiedLinkError e) {
		}
	}

	/**
	 * All path fields are static and shared, so each entry-point call overwrites what an earlier
	 * call stored.
	 */
	private static String serialNoPath = "";
	private static String extractDir = "";
	private static String entryName = "";
	private static String vehicleDir = "";
	private static String eobdDir = "";
	private static String tempDirName = "";

	public static String getSerialNoPath() {
		return serialNoPath;
	}

	public static String getExtractDir() {
		return extractDir;
	}

	public static void setExtractDir(String value) {
		extractDir = value;
	}

	public static String getEntryName() {
		return entryName;
	}

	public static void setEntryName(String value) {
		entryName = value;
	}

	public static String getVehicleDir() {
		return vehicleDir;
	}

	public static String getEobdDir() {
		return eobdDir;
	}

	public static String getTempDirName() {
		return tempDirName;
	}

	/**
	 * 解压文件
	 */
	public static void unZipFiles(String url, String filePath, String extractPath,
			Context con, UnZipFileCallBack callBack) {
		// Same file getSNbyTuid reads. tempDirName is "temp" plus the current time in milliseconds
		// and is later joined to the extract path in unzipVehicleLicense.
		serialNoPath = con.getFilesDir().getAbsolutePath() + "/serialNo.txt";
		extractDir = filePath;
		tempDirName = "temp" + System.currentTimeMillis();
		new UnZipTask(callBack, url, extractPath).start();
	}

	/**
	 * 单独解压某个文件
	 */
	public static void unZipSingleFiles(String url, String filePath, String entryName,
			Context con, UnZipFileCallBack callBack) {
		serialNoPath = con.getFilesDir().getAbsolutePath() + "/serialNo.txt";
		extractDir = filePath;
		UnZipFileUtils.entryName = entryName;
		new UnZipSingleTask(callBack, url, entryName).start();
	}

	/**
	 * 单独解压某个文件并放到指定文件下
	 */
	public static void unZipSingleFiles(final String url, String filePath,
			String entryName, final UnZipFileCallBack callBack) {
		// Unlike the other overload, it sets none of the static fields and passes the target
		// directory straight to the task.
		new UnZipSingleTaskDir(callBack, url, filePath, entryName).start();
	}

	/**
	 * 使用带license加密的zip解压
	 * 
	 * @param url
	 *            zip文件路径
	 * @param path
	 *            解压的目录
	 */
	public static String unzipWithLicense(String url, String path) {

		String[] str = null;
		String local = url;
		File file = new File(local);
		ZipFile zipFile = null;
		String licensePath = "";
		try {
			zipFile = new ZipFile(file);
			// The file name after the last "/" is split on "_"; e.g. "/d/CAR_V1_2.zip" gives
			// ["CAR","V1","2.zip"] and later the license folder path/CR_VII/VEHICLES/CAR/V1.2.zip.
			int y = url.lastIndexOf("/");
			if (y != -1) {
				int x = url.lastIndexOf("/") + 1;
				if ((x) < url.length()) {
					str = url.substring(url.lastIndexOf("/") + 1, url.length())
							.split("_");
				}
			}

			Enumeration<? extends ZipEntry> emu = zipFile.entries();
			while (emu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) emu.nextElement();
				String outPath = String.format("%s%s%s",
						path, File.separator, entry.getName());
				// Runs before any stream or directory is made for this entry, so an escaping name
				// stops extraction with an IOException; earlier entries stay written.
				checkEntryInside(path, outPath, entry.getName());
				InputStream in = zipFile.getInputStream(entry);
				// For a directory entry such as "sub/", outPath ends in the separator, so this
				// parent is the directory itself and mkdirs creates it; the isDirectory test then
				// skips copying.
				File outFile = new File(
						outPath.substring(0,
								outPath.lastIndexOf(File.separator)));
				if (!outFile.exists()) {
					outFile.mkdirs();
				}
				outFile = new File(outPath);
				if (!outFile.isDirectory()) {
					OutputStream out = new FileOutputStream(outPath);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				}
			}
			MakeLicense makeLicense = new MakeLicense();
			// With fewer than three name parts, only extraction happens and the empty string is
			// returned.
			if (str.length >= 3) {
				licensePath = String.format("%s/CR_VII/VEHICLES/%s/%s",
						path, str[0], str[1] + "." + str[2]);
				boolean isOk = makeLicense
						.autoMakeLicense(url, String.format("%s/LICENSE.DAT", licensePath));
				System.out.println("isOk: " + isOk);
			}
		} catch (Throwable e) {
			// Any failure, checked or not, is rethrown unwrapped; finally still closes the zip.
			throw sneakyThrow(e);
		} finally {
			// Closing the zip also closes the entry streams opened from it.
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
			}
		}
		return licensePath;
	}

	public static void unzipVehicleLicense(String url, String path,
			boolean isHadLicense, String position) {

		String local = url;
		File file = new File(local);
		ZipFile zipFile = null;
		String[] str = null;
		try {
			zipFile = new ZipFile(file);

			int y = url.lastIndexOf("/");
			if (y != -1) {
				int x = url.lastIndexOf("/") + 1;
				if ((x) < url.length()) {
					str = url.substring(url.lastIndexOf("/") + 1, url.length())
							.split("_");
				}
			}

			Enumeration<? extends ZipEntry> emu = zipFile.entries();
			while (emu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) emu.nextElement();
				String outPath = String.format("%s%s%s",
						path, File.separator, entry.getName());
				checkEntryInside(path, outPath, entry.getName());
				InputStream in = zipFile.getInputStream(entry);
				File outFile = new File(
						outPath.substring(0,
								outPath.lastIndexOf(File.separator)));
				if (!outFile.exists()) {
					outFile.mkdirs();
				}
				outFile = new File(outPath);
				if (!outFile.isDirectory()) {
					OutputStream out = new FileOutputStream(outPath);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				}
			}
			if (isHadLicense) {
				MakeLicense makeLicense = new MakeLicense();
				if (str.length >= 3) {
					// Uses the last three name parts; e.g. "/d/MY_CAR_V1_2_x.zip" splits into
					// five, dsl1 becomes "V1.2", the last part is dropped, and the first two
					// rejoin as p = "MY_CAR". With exactly three parts, p stays empty.
					String dsl1 = str[str.length - 3] + "." + str[str.length - 2];
					String p = "";
					for (int i = 0; i < str.length - 3; i++) {
						if (i == str.length - 4) {
							p += str[i];
						} else {
							p += str[i] + "_";
						}
					}
					// position is joined without a separator, so it must end in "/"; the example
					// gives positionCR_VII/VEHICLES/MY_CAR/V1.2.
					String licensePath = String.format("%sCR_VII/VEHICLES/%s/%s",
							position, p, dsl1);
					makeLicense.autoMakeLicense(
							url,
							String.format("%s/LICENSE.DAT", licensePath));
					// A prefix containing EOBD sets eobdDir and any other sets vehicleDir, so each
					// getter holds the latest license folder of its kind.
					if (!p.contains("EOBD")) {
						vehicleDir = licensePath;
					} else {
						eobdDir = licensePath;
					}
					// Reads from the temp directory named by the last unZipFiles call, joined
					// without a separator, so path must end in "/"; copyFile skips a missing
					// source.
					copyFile(path + tempDirName + "/dpusys.ini", licensePath
							+ "/dpusys.ini");
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} finally {
			// Closing the zip also closes the entry streams opened from it.
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns true after a full copy and also when src does not exist, so true does not prove a
	 * copy; any exception gives false, and dst is overwritten.
	 */
	public static boolean copyFile(String src, String dst) {
		boolean result = true;
		try {
			File file = new File(src);
			if (file.exists()) {
				InputStream is = new FileInputStream(src);
				FileOutputStream fos = new FileOutputStream(dst);
				byte[] temp = new byte[1444];
				int i = 0;
				while ((i = is.read(temp)) != -1) {
					fos.write(temp, 0, i);
				}
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static boolean DeleteFolder(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 false
			return flag;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath);
			}
		}
	}

	public static boolean deleteFile(String path) {
		boolean flag = false;
		File file = new File(path);
		// 路径为文件且存在则进行删除
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	public static boolean deleteDirectory(String sPath) {
		boolean flag = false;
		// 如果sPath 不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return flag;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// 遍历删除文件夹下的所有文件（包括子目录）
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// 删除子文件
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) break;
			} else {
				// 删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) break;
			}
		}
		if (!flag) return false;
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 把serialNo及TUID对应的关系集合存入文件
	 */
	public static boolean saveSerialNo(List contents, String serialNoPathUrl) {
		ObjectOutputStream os = null;
		FileOutputStream fos = null;
		try {
			// The whole list is written as one serialized object, replacing earlier content; any
			// exception, such as a non-serializable element, returns false.
			fos = new FileOutputStream(serialNoPathUrl);
			os = new ObjectOutputStream(fos);
			os.writeObject(contents);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * 读取序列号文件 Tuid和对应相应车 序列号的键值对集合
	 * 
	 * @param serialNoPathUrl
	 * @return 内容不是列表或读取失败时返回null
	 */
	public static List readSerialNo(String serialNoPathUrl) {
		List tmp = new ArrayList();
		FileInputStream fis = null;
		ObjectInputStream is = null;
		try {
			// A missing or corrupt file and content that is not a List all return null, so callers
			// cannot tell these cases apart.
			fis = new FileInputStream(serialNoPathUrl);
			is = new ObjectInputStream(fis);
			Object obj = is.readObject();
			if (obj instanceof List) {
				tmp = (List) obj;
				return tmp;
			}
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 通过Tuid获取序列号
	 * 
	 * @param con
	 * @param Tuid
	 * @return
	 */
	public static String getSNbyTuid(Context con, String Tuid) {
		List tmp = new ArrayList();
		FileInputStream fis = null;
		ObjectInputStream is = null;
		String serialNoPathUrl = con.getFilesDir().getAbsolutePath()
				+ "/serialNo.txt";
		try {
			fis = new FileInputStream(serialNoPathUrl);
			is = new ObjectInputStream(fis);
			Object obj = is.readObject();
			if (obj instanceof List) {
				tmp = (List) obj;
				// Each element must be a HashMap keyed by TUID; the first map holding the key
				// wins. Any other element type throws, and the catch turns that into an empty
				// string.
				for (int i = 0; i < tmp.size(); i++) {
					if (((HashMap) tmp.get(i)).containsKey(Tuid)) {
						return (String) ((HashMap) tmp.get(i)).get(Tuid);
					}
				}
			}
			return "";
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Canonical paths resolve "..", "." and symlinks before comparing; e.g. base "/x" with name
	 * "../y" gives "/y", which lacks the "/x/" prefix and throws. The trailing separator stops
	 * "/xy" passing as inside "/x", and the base itself is accepted.
	 */
	public static void checkEntryInside(String base, String outPath, String name) throws IOException {
		String basePath = new File(base + File.separator).getCanonicalPath();
		String target = new File(outPath).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!target.equals(basePath) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + name);
		}
	}

	// 不包装也不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
		// the original checked exception escapes unwrapped; the return type only lets callers
		// write throw sneakyThrow(e).
		throw (T) thrown;
	}

}
