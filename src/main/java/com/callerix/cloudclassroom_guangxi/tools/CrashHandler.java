/*
 * Singleton default uncaught-exception handler. It appends the time, thread name and stack trace
 * to crash.log in MyApplication.rootFile, then hands the exception to whichever handler was
 * installed before init.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.content.Context;

import com.callerix.cloudclassroom_guangxi.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常写入根目录下的日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Makes repeated init calls harmless; without the check a second call would store this
		// handler as its own predecessor and recurse.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Append mode keeps earlier crashes in the log.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(MyApplication.rootFile,
					"crash.log"), true));
			writer.println(FileUtil.getCurrentTime() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Delegating lets the earlier handler end the crash as it normally would.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
