/*
 * Exercises UnZipFileUtils in a Robolectric app's files folder. Each test builds its packages on
 * the fly with zip, unpacks them, and checks the results as files on disk or as callback events.
 * The unpack calls report through the shared callBack, which turns each callback into a short text
 * in the events queue. next takes those texts in arrival order, so each test asserts the exact
 * sequence: "ing", then either "finish ..." or "failed". The licence and serial-number helpers
 * return their results directly and are checked without the queue.
 */
package com.renvenix.golo.inspection.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.renvenix.golo.inspection.interfaces.UnZipFileCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnZipFileUtilsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final File dir = app.getFilesDir();
	/**
	 * A blocking queue lets next wait for callbacks that come later than the call that started the
	 * unpack.
	 */
	private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

	private final UnZipFileCallBack callBack = new UnZipFileCallBack() {
		public void onUnZipFileing() {
			events.add("ing");
		}

		public void onUnZipFileFinish(String filePath, String serialNo) {
			// The files-folder prefix is cut from the path, so an unpack into dir/single/x is
			// recorded as "finish /single/x <serialNo>" and the expected texts do not depend on
			// where Robolectric puts the folder.
			events.add("finish " + filePath.replace(dir.getPath(), "") + " " + serialNo);
		}

		public void onUnZipFileFailed() {
			events.add("failed");
		}
	};

	/** A package with the given entries (name, text, ...). */
	private File zip(String name, String... entries) throws IOException {
		File file = new File(dir, name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		// entries alternates names and texts, so it must have an even length; with an odd count,
		// entries[i + 1] runs past the end of the array. Each entry is written as UTF-8, and the
		// stream is closed before returning so the archive is complete on disk before anything
		// reads it.
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new ZipEntry(entries[i]));
			out.write(entries[i + 1].getBytes("UTF-8"));
		}
		out.close();
		return file;
	}

	private String next() throws InterruptedException {
		// Waits up to ten seconds and gives null on timeout, so a callback that never comes fails
		// the following assertEquals instead of hanging the test.
		return events.poll(10, TimeUnit.SECONDS);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void unzipsPackageSingleEntryAndEntryIntoFolderWithSerialNo() throws Exception {
		// dpusys.ini carries SerialNo=966890012345, which every finish event below reports, even
		// for single entries other than dpusys.ini.
		String pkg = zip("pkg.zip", "dpusys.ini", "[DPUSYS]\r\nSerialNo=966890012345\r\n", "TOYOTA/V10.50/TOYOTA_EN.GGP", "lib").getPath();
		UnZipFileUtils.unZipFiles(pkg, dir + "/ext", dir + "/ext", app, callBack);
		// unZipFiles unpacks into a folder named by getTempDirName under the target, so the
		// expected path is built from that name.
		String temp = "/ext/" + UnZipFileUtils.getTempDirName();
		assertEquals("ing", next());
		assertEquals("finish " + temp + " 966890012345", next());
		assertEquals("lib", read(new File(dir, temp + "/TOYOTA/V10.50/TOYOTA_EN.GGP")));

		// Only the named entry is unpacked, at its own path below the target folder; the call
		// below without a Context gives the same events.
		UnZipFileUtils.unZipSingleFiles(pkg, dir + "/single", "TOYOTA/V10.50/TOYOTA_EN.GGP", app, callBack);
		assertEquals("ing", next());
		assertEquals("finish /single/TOYOTA/V10.50/TOYOTA_EN.GGP 966890012345", next());

		UnZipFileUtils.unZipSingleFiles(pkg, dir + "/folder", "dpusys.ini", callBack);
		assertEquals("ing", next());
		assertEquals("finish /folder/dpusys.ini 966890012345", next());

		// An entry name that is not in the package still gives "ing" first, then "failed" with no
		// finish.
		UnZipFileUtils.unZipSingleFiles(pkg, dir + "/folder", "missing.txt", callBack);
		assertEquals("ing", next());
		assertEquals("failed", next());
		// ../../evil.txt taken from dir/ext/<temp folder> would land at dir/evil.txt, which is why
		// that file is checked after the refusal.
		UnZipFileUtils.unZipFiles(zip("evil.zip", "../../evil.txt", "x").getPath(), dir + "/ext", dir + "/ext", app, callBack);
		assertEquals("ing", next());
		assertEquals("failed", next());
		assertFalse(new File(dir, "evil.txt").exists());
	}

	@Test
	public void licenceMakerRefusesSoPackagesUnpackWithoutLicence() throws Exception {
		// The package's file name decides the licence path: BENZ_V10_50 becomes
		// CR_VII/VEHICLES/BENZ/V10.50, with the version's underscores turned into dots. Its
		// entries go straight under the target, as lic/diag/a.bin shows.
		String pkg = zip("BENZ_V10_50", "dpusys.ini", "SerialNo=1", "diag/a.bin", "a").getPath();
		String licensePath = UnZipFileUtils.unzipWithLicense(pkg, dir + "/lic");
		assertEquals(dir + "/lic/CR_VII/VEHICLES/BENZ/V10.50", licensePath);
		assertEquals("a", read(new File(dir, "lic/diag/a.bin")));
		assertFalse(new File(licensePath, "LICENSE.DAT").exists());

		// LAND_ROVER_V10_50_EN gives LAND_ROVER/V10.50, keeping the underscore in the vehicle name
		// and dropping the _EN. The vehicle folder is built under the fourth argument, dir/, not
		// under the unpack target dir/veh/.
		pkg = zip("LAND_ROVER_V10_50_EN", "dpusys.ini", "SerialNo=1", "diag/a.bin", "a").getPath();
		UnZipFileUtils.unzipVehicleLicense(pkg, dir + "/veh/", true, dir + "/");
		assertEquals(dir + "/CR_VII/VEHICLES/LAND_ROVER/V10.50", UnZipFileUtils.getVehicleDir());
		assertEquals("a", read(new File(dir, "veh/diag/a.bin")));
		assertFalse(new File(UnZipFileUtils.getVehicleDir(), "LICENSE.DAT").exists());
		// Here a ../ entry makes unzipWithLicense throw an IOException instead of reporting
		// through a callback, and nothing is written outside the target.
		try {
			UnZipFileUtils.unzipWithLicense(zip("EVIL_V1_0", "../evil.txt", "x").getPath(), dir + "/lic");
			fail();
		} catch (Exception expected) {
			assertTrue(expected instanceof IOException);
		}
		assertFalse(new File(dir, "evil.txt").exists());
	}

	@Test
	public void serialNumbersCopyAndDelete() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		// Each stored map ties a tuid to one string of the form "serialNo,folder".
		map.put("tuid-1", "966890012345," + dir + "/v");
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(map);
		// The store is written at filesDir/serialNo.txt, the file that getSNbyTuid reads when
		// given only the Context, as the lookups below show.
		String store = dir + "/serialNo.txt";
		assertTrue(UnZipFileUtils.saveSerialNo(list, store));
		assertEquals(list, UnZipFileUtils.readSerialNo(store));
		assertEquals("966890012345," + dir + "/v", UnZipFileUtils.getSNbyTuid(app, "tuid-1"));
		// An unknown tuid gives an empty string, whereas a missing store file makes readSerialNo
		// give null.
		assertEquals("", UnZipFileUtils.getSNbyTuid(app, "tuid-2"));
		assertNull(UnZipFileUtils.readSerialNo(dir + "/none"));

		assertTrue(UnZipFileUtils.copyFile(store, dir + "/copy.txt"));
		assertEquals(list, UnZipFileUtils.readSerialNo(dir + "/copy.txt"));
		// copyFile reports true for a source that does not exist, yet creates no copy.
		assertTrue(UnZipFileUtils.copyFile(dir + "/none", dir + "/copy2.txt"));
		assertFalse(new File(dir, "copy2.txt").exists());

		zip("pkg.zip", "a/b/c.txt", "c");
		UnZipFileUtils.unzipWithLicense(dir + "/pkg.zip", dir + "/tree");
		// DeleteFolder removes a whole unpacked tree and also deletes a plain file; it returns
		// false once the path is already gone.
		assertTrue(UnZipFileUtils.DeleteFolder(dir + "/tree"));
		assertFalse(new File(dir, "tree").exists());
		assertTrue(UnZipFileUtils.DeleteFolder(dir + "/copy.txt"));
		assertFalse(UnZipFileUtils.DeleteFolder(dir + "/tree"));
	}
}
