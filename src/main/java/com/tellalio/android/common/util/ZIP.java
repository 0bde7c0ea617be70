/*
 * Extracts a zip file entry by entry into a destination folder, creating folders as needed, and
 * returns true when done. Any exception stops extraction and returns false.
 */
package com.tellalio.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIP {

	public static boolean unzip(String targetFile, String destFolder) {
		try {
			FileInputStream fis = new FileInputStream(targetFile);
			ZipInputStream zis = new ZipInputStream(fis);

			ZipEntry ze = null;
			// Entries whose canonical path falls outside destFolder, such as names with ../, are
			// skipped quietly instead of failing the whole unzip.
			while ((ze = zis.getNextEntry()) != null) {
				// Skip entries that would be written outside the destination folder
				if (!new File(destFolder, ze.getName()).getCanonicalPath()
						.startsWith(new File(destFolder).getCanonicalPath() + File.separator)) {
					continue;
				}
				if (ze.isDirectory()) {
					dirChecker(destFolder, ze.getName());
				} else {
					new File(destFolder, ze.getName()).getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(destFolder + "/" + ze.getName());
					// Copies one byte at a time until read returns -1 at the end of the current
					// entry.
					for (int c = zis.read(); c != -1; c = zis.read()) {
						fout.write(c);
					}

					zis.closeEntry();
					fout.close();
				}
			}
			zis.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void dirChecker(String location, String dir) {
		File f = new File(location + "/" + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
