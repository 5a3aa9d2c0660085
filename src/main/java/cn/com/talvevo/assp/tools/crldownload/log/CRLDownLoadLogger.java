/*
 * Turns the log section of the XML config into a log4j setup. The constructor parses and validates
 * the log settings. It then writes a temporary properties file that gives each sub-log name its
 * own category and rolling file appender, and has PropertyConfigurator load that file. One
 * instance lives in a static field: getInstance creates it lazily, resetLogs rebuilds it and
 * destoryLogs drops it, all synchronized on the class.
 */
package cn.com.talvevo.assp.tools.crldownload.log;

import cn.com.talvevo.assp.tools.crldownload.config.CRLConfigException;
import cn.com.talvevo.assp.tools.crldownload.config.ConfigFactory;
import cn.com.talvevo.assp.tools.crldownload.config.LogConfigModel;
import cn.com.talvevo.assp.tools.crldownload.info.LogInfo;
import cn.com.talvevo.assp.tools.crldownload.util.CRLUtility;
import cn.com.talvevo.assp.tools.crldownload.util.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CRLDownLoadLogger {
	private static CRLDownLoadLogger crlLogger = null;

	private CRLDownLoadLogger(String configFile) throws CRLConfigException {
		// The model class is chosen by the name in Constants.LogConfigModel and then parsed with
		// the "log" node path and the LogInfo class name; the settings are fetched under the key
		// in Constants.LOG_NAME.
		LogConfigModel logConfigModel = (LogConfigModel) ConfigFactory.createConfigModel(configFile, Constants.LogConfigModel);
		logConfigModel.parser(Constants.MODEL_LOG, Constants.LOGINFO);

		LogInfo logInfo = (LogInfo) logConfigModel.getProperty(Constants.LOG_NAME);
		// Invalid settings abort construction here, before any properties file is written.
		if (!logInfo.validata()) { throw new CRLConfigException(logInfo.getErrorMessage().toString()); }

		// A relative name, so the file lands in the process working directory and is overwritten
		// on every construction.
		File propPath = new File("temp_Log_config.propertise");

		try {
			FileOutputStream out = new FileOutputStream(propPath);
			PrintStream printOut = new PrintStream(out);

			List subLogList = logInfo.getSubLogList();
			for (int i = 0; i < subLogList.size(); i++) {
				String logName = (String) subLogList.get(i);
				// With sub-logs [a, b] and level info, this writes log4j.category.a=INFO,A0 and
				// log4j.category.b=INFO,A1, so index i ties each category to appender Ai defined
				// in the next loop.
				printOut.println("log4j.category." + logName + "=" + logInfo.getLevel().toUpperCase() + ",A" + i);
			}

			for (int i = 0; i < subLogList.size(); i++) {
				printOut.println("log4j.appender.A" + i + "=org.apache.log4j.RollingFileAppender");
				String subLogPath = logInfo.getSaveDir() + "/" + (String) subLogList.get(i) + ".log";
				// The path is made canonical, then its separators are turned into '/';
				// getCanonicalPath may throw IOException, which is caught below.
				printOut.println("log4j.appender.A" + i + ".File=" + this.convertLogPath(CRLUtility.getCanonicalPath(subLogPath)));
				printOut.println("log4j.appender.A" + i + ".MaxFileSize=" + logInfo.getSize() + "KB");
				// Each sub-log rolls over at the configured size in KB and keeps at most two
				// backups beside the current file.
				printOut.println("log4j.appender.A" + i + ".MaxBackupIndex=2");
				printOut.println("log4j.appender.A" + i + ".layout=org.apache.log4j.PatternLayout");
				printOut.println("log4j.appender.A" + i + ".layout.ConversionPattern=%d{yyyy-MM-dd HH:mm:ss,SSS} [%c]-[%p] %m%n");
			}

			out.close();
			printOut.close();

			// The file is read back by the same relative name, so both steps resolve it against
			// the current working directory.
			PropertyConfigurator.configure("temp_Log_config.propertise");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new CRLConfigException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new CRLConfigException(e);
		}
	}

	/**
	 * 转换log4j文件路径为统一路径
	 * 
	 * @param path 待转换的路径
	 * @return 统一路径
	 */
	private String convertLogPath(String path) {
		// On Windows C:\logs\a.log becomes C:/logs/a.log, since a backslash in a properties file
		// is read as an escape.
		return path.replace(File.separatorChar, '/');
	}

	public static synchronized CRLDownLoadLogger getInstance() throws CRLConfigException {
		// If the constructor throws, crlLogger stays null and the next call tries again.
		if (crlLogger == null) {
			crlLogger = new CRLDownLoadLogger(Constants.XMLFILE);
		}
		return crlLogger;
	}

	public static synchronized void destoryLogs() {
		// Only the reference is dropped; log4j keeps its current configuration until the next
		// construction.
		crlLogger = null;
	}

	public Logger getLoggerByName(String name) {
		return Logger.getLogger(name);
	}

	public static synchronized void resetLogs() throws CRLConfigException {
		// Rereads the XML and reconfigures log4j on every call; if construction throws, the
		// previous instance stays assigned.
		crlLogger = new CRLDownLoadLogger(Constants.XMLFILE);
	}
}
