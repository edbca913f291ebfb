/*
 * Keeps uuidList.txt in the user directory as a list with one entry per line: SavedToText appends
 * an entry and readFromFile reads them back, both locating the file through uuidFile.
 * deleteDirectory is a separate recursive delete for whole folders.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.content.Context;

import com.callerix.cloudclassroom_guangxi.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户目录下的推送标签列表 uuidList.txt，一行一个
 */
public class FileHelper {

	/** 删除文件，或目录及其所有内容 */
	public static void deleteDirectory(String path) {
		// listFiles returns null for a plain or missing file, which ends the recursion there;
		// children are removed first because a directory that still has contents cannot be
		// deleted.
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	public void SavedToText(Context context, String text) {
		try {
			// Append mode creates the file when needed and adds the entry plus a newline at its
			// end.
			Writer writer = new FileWriter(uuidFile(), true);
			writer.write(text + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 保存的列表，未保存时为 null */
	public List<String> readFromFile(Context context) {
		File file = uuidFile();
		// null means nothing was ever saved; an empty or unreadable file gives an empty list
		// instead.
		if (!file.exists()) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		// Blank lines are skipped: "a\n\nb\n" splits into a, an empty string and b, and yields [a,
		// b].
		for (String line : FileUtil.ReadTxtFile(file.getAbsolutePath()).split("\n")) {
			if (line.length() > 0) {
				list.add(line);
			}
		}
		return list;
	}

	private static File uuidFile() {
		return new File(MyApplication.getUserDir(), "uuidList.txt");
	}
}
