/*
 * Runs "chmod 644" on one path in a child process, waits for it to finish, and logs whether the
 * exit code was zero.
 */
package com.veldania.appbible.utils;

/**
 * 改变文件权限的线程
 * 
 */
final class ChmodRunnable implements Runnable {
	private final String path;

	ChmodRunnable(String path) {
		this.path = path;
	}

	@Override
	public final void run() {
		java.lang.Process chmodProcess = null;
		try {
			// The array form passes the path as a single argument, so spaces in it are not split
			// by a shell.
			chmodProcess = Runtime.getRuntime().exec(
					new String[] { "chmod", "644", path });
			int exit = chmodProcess.waitFor();
			if (exit == 0) {
				Logger.error("FileUtils", "chmod succeed");
			} else {
				Logger.error("FileUtils", "chmod failed");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The process is destroyed whether or not waitFor finished normally, so it is not left
		// running after an exception.
		if (chmodProcess != null) {
			chmodProcess.destroy();
		}
	}
}
