package cn.com.talvevo.assp.css.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DataManagerUtil {
	/**
	 * 执行命令的方法，该方法需要传入所运行程序或命令的路径，如<br>
	 * 例如执行cmd.exe,路径为C:\cmd.exe
	 * 
	 * @param cmd
	 *            所运行程序或命令的路径
	 * @return true 执行成功 false 执行失败
	 */
	public static boolean processCommand(String cmd) {
		boolean bln = false;

		try {
			System.out.println(cmd);
			// The command string is split on whitespace, as Runtime.exec splits it, not by a
			// shell; stderr is merged into stdout, so that a full error pipe cannot block the child.
			Process pro = new ProcessBuilder(cmd.trim().split("[ \t\n\r\f]+"))
					.redirectErrorStream(true).start();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(pro.getInputStream()));

			String currentLine = "";
			// Drains stdout and stderr until end of stream before waitFor, so a chatty process
			// cannot block on a full pipe. The final null line is printed too.
			do {
				currentLine = bufferedReader.readLine();

				System.out.println("Line::" + currentLine);

			} while (currentLine != null);
			pro.waitFor();
			pro.destroy();
			// True means the process ran to completion; its exit code is not checked.
			bln = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bln;
	}

	/**
	 * 写cmd文件的方法 ，参数为cmd文件路径和命令字符串
	 * 
	 * @param filePath
	 *            写cmd文件路径
	 * @param cmd
	 *            要写的命令，如java -version 表示运行java这个命令
	 * @return true 写成功 false 写失败
	 */
	public static boolean writeCommand2File(String filePath, String cmd) {
		boolean bln = false;

		// 要写的命令，如java -version 表示运行java这个命令
		String command = cmd;

		// 写cmd文件路径
		File file = new File(filePath);

		FileOutputStream out = null;

		System.err.println(file.toString());

		// The stream opened here is replaced below without closing, so the file is opened twice
		// when it does not exist.
		if (!file.exists()) {
			System.out.println("not file");
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Has no effect; an empty command is still written and returns true.
		if (command.length() < 1) {
			bln = false;
		}

		try {

			// 写cmd文件
			out = new FileOutputStream(file);
			// Uses the platform default charset.
			out.write(command.getBytes());

			out.flush();

			out.close();
			bln = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception ex) {
			}
		}
		return bln;
	}
}
