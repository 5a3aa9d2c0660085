/*
 * Reads hardware details from text files and returns them as Vectors of strings. The CPU and
 * memory readers share openFile, processLine and closeFile: each line whose prefix matches yields
 * the text after its first colon. The partition reader first runs hdcheck.sh from the working
 * directory, then parses "size=" and "used=" lines from /root/result. setSystemTimeFile writes a
 * single "date" command into an existing file once the argument passes a character check, and
 * getProp loads a properties file.
 */
package cn.com.talvevo.assp.css.console.model.hardmanage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

public class HardManage {
	

	
	/**
	 * 读取配置文件，以Properties形式返回
	 * @return Properties
	 */
	private Properties getProp(String filepath){		
		// prop stays null when the path is missing or is not a regular file, so callers get null
		// rather than an empty Properties; after a load IOException the partly filled object is
		// returned.
		Properties prop = null;
		File    file = new File(filepath);
		FileInputStream  in = null;
		if((file.exists()) && (file.isFile())){					
			try {	
				prop = new Properties();
				in = new FileInputStream(file);			
				prop.load(in);
			} catch (IOException ex) {							
			}finally{
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {	
				}
			}
		}
		return prop;
	}

	/**
	 * 打开配置文件
	 * @param path
	 * @return
	 */
	protected InputStream openFile(String path) throws FileNotFoundException {
		InputStream in = new FileInputStream(path);
		return in;
	}

	/**
	 * 关闭文件
	 * @param in
	 */
	protected void closeFile(InputStream in) throws IOException{
		// Setting in to null only changes the local parameter, not the caller's reference.
		if (in != null) {
			in.close();
			in = null;
		}
	}
	//TODO 处理配置文件中的每一行本方法还不够通用
	protected String processLine(String line,String prefix) {
		// Example: "cpu MHz : 2400.000" with prefix "cpu MHz" returns "2400.000"; without a colon,
		// mark is -1 and the whole trimmed line is returned.
		if (line.startsWith(prefix)) {
			int mark = line.indexOf(":");
			return line.substring(mark + 1).trim();
		}
		return null;
	}

	//-----------------获得CPU的信息--------------------
	public Vector getCpuInfo(String cpuInfoFile) {
		String modelName = null;
		String cpuMHz = null;
		Vector cpuInfo = null;
		cpuInfo = new Vector();
		
		InputStream in = null;
		try {
			in = openFile(cpuInfoFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			String line = null;
			// The loop ends at the first empty line, so if the file separates blocks with blank
			// lines, only the first block is read.
			while (((line = reader.readLine()) != null) && (!line.equals(""))) {

				// Values are added in file order, model name before MHz, so callers must read them
				// by position.
				modelName = processLine(line,"model name");
				if (modelName != null) {
					cpuInfo.add(modelName);
				}
				
				cpuMHz = processLine(line,"cpu MHz");
				if (cpuMHz != null) {
					cpuInfo.add(cpuMHz);
				}
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				closeFile(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cpuInfo;
	}

	// -----------获取系统内存-------------------
	public Vector getMemInfo(String memInfoFile) {
		String memTotal = null;
		String memFree = null;
		Vector memInfo = null;
		memInfo = new Vector();
		InputStream in = null;
		try {
			in = openFile(memInfoFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			String line = null;
			// As with CPU info, reading stops at the first empty line, and MemTotal and MemFree
			// keep their file order.
			while (((line = reader.readLine()) != null) && (!line.equals(""))) {
				memTotal = processLine(line,"MemTotal");
				if (memTotal != null) {
					memInfo.add(memTotal);
				}
				memFree = processLine(line,"MemFree");
				if (memFree != null) {
					memInfo.add(memFree);
				}
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				closeFile(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return memInfo;
	}

	// -----------------获取磁盘上的总容量和已经使用的容量-------------------------------
	public Vector getPartitionsInfo(String partitionsInfoFile) {
		String dir = System.getProperty("user.dir");
		Runtime runtime = Runtime.getRuntime();
		try {
			// waitFor makes the script finish before its output is read; any exception returns an
			// empty Vector without reading anything.
			Process process = runtime.exec(dir + "/hdcheck.sh");
			process.waitFor();
			process.destroy();
		} catch (Exception e) {	e.printStackTrace(); return new Vector();}
		
		
		String use = null;
		String blocks = null;
		Vector partitionsInfo = null;
		partitionsInfo = new Vector();
		InputStream in = null;
		try {
			in = openFile("/root/result");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			String line = null;
			// Blank lines are skipped here rather than ending the loop, so every size and used
			// entry in the file is collected in order.
			while ((line = reader.readLine()) != null) {
				if ((!line.trim().equals(""))) {

					if (line.startsWith("size")) {
						int endMarkBlocks = line.indexOf("=");
						blocks = line.substring(endMarkBlocks + 1, line.length());
						if (blocks != null) {
							partitionsInfo.add(blocks);
						}
					}

					if (line.startsWith("used")) {
						// "used=a=b" gives "b" because lastIndexOf is used, while size lines take
						// everything after the first '='.
						int endMarkUse = line.lastIndexOf("=");
						use = line.substring(endMarkUse + 1, line.length());
						if (use != null) {
							partitionsInfo.add(use);
						}
					}
				}
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				closeFile(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return partitionsInfo;
	}
	
	/**
	 * Returns false for null, for any listed shell character, or for any control character;
	 * "12:30" passes, "12:30;x" fails.
	 */
	private static boolean isDateArgument(String dateinfo) {
		if (dateinfo == null) {
			return false;
		}
		for (int i = 0; i < dateinfo.length(); i++) {
			char c = dateinfo.charAt(i);
			if (c == '\n' || c == '\r' || c == ';' || c == '&' || c == '|'
					|| c == '`' || c == '$' || c == '<' || c == '>'
					|| c == '(' || c == ')' || c == '\\' || Character.isISOControl(c)) {
				return false;
			}
		}
		return true;
	}

	public void setSystemTimeFile(String systemTimeFile,String dateinfo){
		File file = new File(systemTimeFile);
		String temp;
		// Nothing is written if the file is missing or the check fails; the stream truncates,
		// leaving "date <dateinfo>" with no newline.
		if (file.exists() && isDateArgument(dateinfo)) {
			try { 
				FileOutputStream out = new FileOutputStream(file);
				temp = "date "+dateinfo;
				// getBytes uses the platform default charset.
				out.write(temp.getBytes());
				out.flush();
				out.close();
			} catch (IOException ex) {
				
			}
		}
	}
}
