/*
 * Runs a shell command through su and reports whether it could be sent.
 */
package com.veldania.appbible.utils;

import java.io.DataOutputStream;

/**
 * 以ROOT权限执行命令
 * 
 */
public final class RootUtil {
	public static boolean execAsRoot(String cmd) {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(
					process.getOutputStream());
			// The trailing exit makes the root shell terminate, so waitFor can return.
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			// The exit status is not read, so true means only that the command was written and the
			// shell ended without an exception.
			process.waitFor();
		} catch (Exception e) {
			String errMsg = e.getMessage();
			Logger.info("*** DEBUG ***", "ROOT ERR" + errMsg);
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.info("*** DEBUG ***", "Root SUC ");
		return true;
	}
}
