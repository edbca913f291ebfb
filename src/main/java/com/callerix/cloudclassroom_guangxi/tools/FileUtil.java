/*
 * Static file helpers: reading a text file as UTF-8, removing the old root directory through
 * FileHelper.deleteDirectory, extracting a zip archive into a folder, and formatting the current
 * time.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.content.Context;

import com.callerix.cloudclassroom_guangxi.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

	/** 文件内容，文件不存在或读不出时为空串 */
	public static String ReadTxtFile(String path) {
		try {
			// Any IOException, a missing file included, becomes an empty string, so callers cannot
			// tell a missing file from an empty one.
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	/** 删除更名前的根目录 */
	public static void deleteApp(Context context) {
		FileHelper.deleteDirectory(MyApplication.deleteFile.getAbsolutePath());
	}

	/** 解压到目录 */
	public static void unzip(String zipPath, String dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			// Each entry name is resolved against dir, and entries are read in archive order until
			// getNextEntry returns null.
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent folders are created first because an archive may list a file without
					// a separate entry for its folder.
					file.getParentFile().mkdirs();
					// Files.copy reads only to the end of the current entry and overwrites a file
					// left by an earlier extraction.
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} finally {
			in.close();
		}
	}

	public static String getCurrentTime() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; HH
		// gives 24-hour time.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
