/*
 * Copies a named asset into the app's private files directory only if that file is not already
 * there, and records the file's path in Config.ftBankPath on every call, even when nothing is
 * copied.
 */
package com.gallalin.util;

import android.content.Context;

import com.gallalin.config.Config;

import java.io.File;

/**
 * 把assets中的文件复制到应用目录（UKey库），路径记入Config.ftBankPath
 */
public class FileTool {

	public static void makeFile(String name, Context context) {
		File file = new File(context.getFilesDir(), name);
		Config.ftBankPath = file.getPath();
		if (!file.exists()) {
			byte[] data = Common.getData(context, name);
			if (data.length > 0) {
				Common.writeFile(file.getPath(), data);
			}
		}
	}
}
