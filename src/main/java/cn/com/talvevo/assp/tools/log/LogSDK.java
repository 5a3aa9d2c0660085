/*
 * Holds logging settings for the four log types keyed by Constants.LOG_TYPE_SYS, LOG_TYPE_INF,
 * LOG_TYPE_ERR and LOG_TYPE_DBG, and writes timestamped messages for them to standard output and
 * to sets of numbered, rotating files. Callers get the one shared instance from getInstance,
 * change settings through the set methods, and then call print, which reads that type's settings
 * again on every call. Each type keeps its settings in its own inner map inside hmLogAttribute,
 * while the open file writers are static fields kept per type across calls. Rotation in print
 * renames the numbered files and closes every type's writer, so newOut reopens them on the next
 * write.
 */
package cn.com.talvevo.assp.tools.log;

import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.assp.tools.util.GlobalMethod;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 日志API
 * 
 */
public class LogSDK {

	/**
	 * Created lazily by getInstance; every caller that goes through getInstance shares this object
	 * and so shares its settings.
	 */
	private static LogSDK log = null;

	private String strLogPath = ""; // 日志路径

	private String strLogName = ""; // 日志名称

	/**
	 * Maps each log type key to its own HashMap of settings keyed by Constants.LOG_PATH, LOG_NAME,
	 * LOG_SIZE, LOG_NUMBER, LOG_DELIMIT, LOG_CONSOLE and LOG_FILE; a type missing from this map is
	 * rejected with a CinasException by every accessor and by print.
	 */
	private HashMap hmLogAttribute = new HashMap(); // 存储日志属性

	/**
	 * Seeds all four types with the same defaults, each in a separate map so a setter on one type
	 * leaves the others alone. Size and number are stored as Integer and the two switches as
	 * Boolean, which are the forms print casts or converts them from.
	 */
	private LogSDK() {
		HashMap hmLogTypeSYS = new HashMap();
		HashMap hmLogTypeDBG = new HashMap();
		HashMap hmLogTypeERR = new HashMap();
		HashMap hmLogTypeINF = new HashMap();

		hmLogTypeSYS.put(Constants.LOG_PATH, Constants.LOG_PATH_DEF_VALUE);
		hmLogTypeSYS.put(Constants.LOG_NAME, Constants.LOG_NAME_DEF_VALUE);
		hmLogTypeSYS.put(Constants.LOG_SIZE, new Integer(String.valueOf(Constants.LOG_SIZE_DEF_VALUE)));
		hmLogTypeSYS.put(Constants.LOG_NUMBER, new Integer(String.valueOf(Constants.LOG_NUMBER_DEF_VALUE)));
		hmLogTypeSYS.put(Constants.LOG_DELIMIT, Constants.LOG_DELIMIT_DEF_VALUE);
		hmLogTypeSYS.put(Constants.LOG_CONSOLE, new Boolean(Constants.LOG_CONSOLE_DEF_VALUE));
		hmLogTypeSYS.put(Constants.LOG_FILE, new Boolean(Constants.LOG_FILE_DEF_VALUE));

		hmLogTypeERR.put(Constants.LOG_PATH, Constants.LOG_PATH_DEF_VALUE);
		hmLogTypeERR.put(Constants.LOG_NAME, Constants.LOG_NAME_DEF_VALUE);
		hmLogTypeERR.put(Constants.LOG_SIZE, new Integer(String.valueOf(Constants.LOG_SIZE_DEF_VALUE)));
		hmLogTypeERR.put(Constants.LOG_NUMBER, new Integer(String.valueOf(Constants.LOG_NUMBER_DEF_VALUE)));
		hmLogTypeERR.put(Constants.LOG_DELIMIT, Constants.LOG_DELIMIT_DEF_VALUE);
		hmLogTypeERR.put(Constants.LOG_CONSOLE, new Boolean(Constants.LOG_CONSOLE_DEF_VALUE));
		hmLogTypeERR.put(Constants.LOG_FILE, new Boolean(Constants.LOG_FILE_DEF_VALUE));

		hmLogTypeINF.put(Constants.LOG_PATH, Constants.LOG_PATH_DEF_VALUE);
		hmLogTypeINF.put(Constants.LOG_NAME, Constants.LOG_NAME_DEF_VALUE);
		hmLogTypeINF.put(Constants.LOG_SIZE, new Integer(String.valueOf(Constants.LOG_SIZE_DEF_VALUE)));
		hmLogTypeINF.put(Constants.LOG_NUMBER, new Integer(String.valueOf(Constants.LOG_NUMBER_DEF_VALUE)));
		hmLogTypeINF.put(Constants.LOG_DELIMIT, Constants.LOG_DELIMIT_DEF_VALUE);
		hmLogTypeINF.put(Constants.LOG_CONSOLE, new Boolean(Constants.LOG_CONSOLE_DEF_VALUE));
		hmLogTypeINF.put(Constants.LOG_FILE, new Boolean(Constants.LOG_FILE_DEF_VALUE));

		hmLogTypeDBG.put(Constants.LOG_PATH, Constants.LOG_PATH_DEF_VALUE);
		hmLogTypeDBG.put(Constants.LOG_NAME, Constants.LOG_NAME_DEF_VALUE);
		hmLogTypeDBG.put(Constants.LOG_SIZE, new Integer(String.valueOf(Constants.LOG_SIZE_DEF_VALUE)));
		hmLogTypeDBG.put(Constants.LOG_NUMBER, new Integer(String.valueOf(Constants.LOG_NUMBER_DEF_VALUE)));
		hmLogTypeDBG.put(Constants.LOG_DELIMIT, Constants.LOG_DELIMIT_DEF_VALUE);
		hmLogTypeDBG.put(Constants.LOG_CONSOLE, new Boolean(Constants.LOG_CONSOLE_DEF_VALUE));
		hmLogTypeDBG.put(Constants.LOG_FILE, new Boolean(Constants.LOG_FILE_DEF_VALUE));

		// Only these four keys are accepted as types, and the map lookup is case-sensitive, even
		// though print and newOut later compare the type with equalsIgnoreCase.
		hmLogAttribute.put(Constants.LOG_TYPE_SYS, hmLogTypeSYS);
		hmLogAttribute.put(Constants.LOG_TYPE_INF, hmLogTypeINF);
		hmLogAttribute.put(Constants.LOG_TYPE_ERR, hmLogTypeERR);
		hmLogAttribute.put(Constants.LOG_TYPE_DBG, hmLogTypeDBG);
	}

	/**
	 * 取得LogSDK实例
	 * 
	 * @return LogSDK实例
	 */
	public static LogSDK getInstance() {
		// The first call builds the instance; later calls return the same object with any settings
		// already changed.
		if (log == null) {
			log = new LogSDK();
		}
		return log;
	}

	/**
	 * 设置日志名称
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @param _strLogName
	 *            日志名称
	 * @exception CinasException
	 *                设置日志名称失败
	 */
	public void setName(String _strLogType, String _strLogName) throws CinasException {
		// Every public method opens with the same two checks, a blank or whitespace-only type and
		// then a type not in hmLogAttribute, each raising its own error code.
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900017", "设置日志名称，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		// The freshly built HashMap on the line before is discarded here; the inner map is changed
		// in place, so putting it back into hmLogAttribute afterwards stores the same object
		// again.
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900018", "设置日志名称，日志文件类型错误");
		}
		// Any name is stored as given, including null or blank; print and generateFilePath fall
		// back to Constants.LOG_NAME_DEF_VALUE for such a name, while getName returns it
		// unchanged.
		hmLogType.put(Constants.LOG_NAME, _strLogName);
		hmLogAttribute.put(_strLogType, hmLogType);
	}

	/**
	 * 取得日志名称
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @return 日志名称
	 */
	public String getName(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900019", "获取日志名称，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900020", "获取日志名称，日志文件类型错误");
		}
		return (String) hmLogType.get(Constants.LOG_NAME);
	}

	/**
	 * 设置日志路径
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @param _strLogPath
	 *            日志路径
	 * @exception CinasException
	 *                设置日志路径失败
	 */
	public void setPath(String _strLogType, String _strLogPath) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900000", "设置日志路径，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900002", "设置日志路径，日志文件类型错误");
		}

		// Appends the platform separator unless the path already ends with it, e.g. "logs" becomes
		// "logs/" where the separator is "/", so print can join path and file name by plain
		// concatenation.
		if (_strLogPath != null && _strLogPath.trim().length() != 0) {
			_strLogPath = _strLogPath.substring(_strLogPath.length() - 1).equals(GlobalMethod.getFileSeparator()) ? _strLogPath
					: (_strLogPath + GlobalMethod.getFileSeparator());
		}
		// Creates the directory if it is missing; a failed mkdirs is only printed to standard
		// output and the path is still stored.
		File tFile = new File(_strLogPath);
		if (!tFile.exists() && !tFile.mkdirs()) {
			System.out.println("Create folder Failed !");
		}
		hmLogType.put(Constants.LOG_PATH, _strLogPath);
		hmLogAttribute.put(_strLogType, hmLogType);
	}

	/**
	 * 取得日志路径
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @return 日志路径
	 */
	public String getPath(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900003", "获取日志路径，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900004", "获取日志路径，日志文件类型错误");
		}
		return (String) hmLogType.get(Constants.LOG_PATH);
	}

	/**
	 * 设置日志大小
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @param _intLogSize
	 *            日志大小
	 * @exception CinasException
	 *                设置日志大小失败
	 */
	public void setSize(String _strLogType, int _intLogSize) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900005", "设置日志大小，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900006", "设置日志大小，日志文件类型错误");
		}
		// The argument is multiplied by Constants.int1M before it is stored, so getSize returns
		// the scaled value rather than the argument: setSize(type, 2) stores 2 * int1M. The
		// product is computed in int arithmetic, and print compares it with the byte length of
		// file slot 0.
		hmLogType.put(Constants.LOG_SIZE, new Integer(String.valueOf(_intLogSize * Constants.int1M)));
		hmLogAttribute.put(_strLogType, hmLogType);
	}

	/**
	 * 取得日志大小
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @return 日志大小
	 */
	public int getSize(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900007", "获取日志大小，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900008", "获取日志大小，日志文件类型错误");
		}
		// Going through String.valueOf reads the stored Integer whether it came from the
		// constructor or from setSize.
		return Integer.parseInt(String.valueOf(hmLogType.get(Constants.LOG_SIZE)));
	}

	/**
	 * 设置日志个数
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @param _intNumber
	 *            日志个数
	 * @exception CinasException
	 *                设置日志个数失败
	 */
	public void setNumber(String _strLogType, int _intNumber) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900009", "设置日志个数，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900010", "设置日志个数，日志文件类型错误");
		}

		// Because the stored count never falls below Constants.LOG_NUMBER_DEF_VALUE, asking for
		// fewer files has no effect and getNumber keeps reporting the default.
		int intLogNum = Integer.parseInt(String.valueOf(_intNumber)) > Constants.LOG_NUMBER_DEF_VALUE ? Integer
				.parseInt(String.valueOf(_intNumber)) : Constants.LOG_NUMBER_DEF_VALUE;
		// The value is stored after raising it to at least the default number.
		hmLogType.put(Constants.LOG_NUMBER, new Integer(String.valueOf(intLogNum)));
		hmLogAttribute.put(_strLogType, hmLogType);
	}

	/**
	 * 取得日志个数
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @return 日志个数
	 */
	public int getNumber(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900011", "获取日志个数，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900012", "获取日志个数，日志文件类型错误");
		}
		return Integer.parseInt(String.valueOf(hmLogType.get(Constants.LOG_NUMBER)));
	}

	/**
	 * 设置日志分隔符
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @param _strDelimit
	 *            日志分隔符
	 * @exception CinasException
	 *                设置日志分隔符失败
	 */
	public void setDelimit(String _strLogType, String _strDelimit) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900013", "设置日志分隔符，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900014", "设置日志分隔符，日志文件类型错误");
		}
		// Stored as given; print puts it between the timestamp and the message, and a null
		// delimiter shows there as the text "null" because StringBuffer.append writes that for a
		// null String.
		hmLogType.put(Constants.LOG_DELIMIT, _strDelimit);
		hmLogAttribute.put(_strLogType, hmLogType);
	}

	/**
	 * 取得日志分隔符
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @return 日志分隔符
	 */
	public String getDelimit(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900015", "获取日志分隔符，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900016", "获取日志分隔符，日志文件类型错误");
		}
		return (String) hmLogType.get(Constants.LOG_DELIMIT);
	}

	/**
	 * 设置控制台输出开关
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @param _blnConsole
	 *            控制台输出状态
	 * @exception CinasException
	 *                设置日志输出到控制台状态失败
	 */
	public void setExpCons(String _strLogType, boolean _blnConsole) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900021", "设置日志输出到控制台，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900022", "设置日志输出到控制台，日志文件类型错误");
		}
		// Stores the switch as the String "true" or "false" rather than a Boolean; print reads it
		// through toString and an upper-case compare, so both forms turn console output on or off
		// correctly.
		hmLogType.put(Constants.LOG_CONSOLE, String.valueOf(_blnConsole));
		hmLogAttribute.put(_strLogType, hmLogType);
	}

	/**
	 * 取得控制台输出开关状态
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @return 控制台输出状态
	 */
	public boolean getExpCons(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900023", "获取日志输出到控制台状态，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900024", "获取日志输出到控制台状态，日志文件类型错误");
		}
		// 值可能是Boolean（默认）或String（setExpCons设置）
		return Boolean.valueOf(String.valueOf(hmLogType.get(Constants.LOG_CONSOLE))).booleanValue();
	}

	/**
	 * 设置日志写文件开关
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @param _blnFile
	 *            日志写文件状态
	 * @exception CinasException
	 *                设置日志输出到文件状态失败
	 */
	public void setExpFile(String _strLogType, boolean _blnFile) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900025", "设置日志输出到文件，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900026", "设置日志输出到文件，日志文件类型错误");
		}
		// Stored as text like the console switch; print treats any value whose text is not "TRUE"
		// in upper case as off.
		hmLogType.put(Constants.LOG_FILE, String.valueOf(_blnFile));
		hmLogAttribute.put(_strLogType, hmLogType);
	}

	/**
	 * 取得日志写文件开关状态
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @return 日志写文件状态
	 */
	public boolean getExpFile(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900027", "获取日志输出到文件状态，文件类型不能为空");
		}

		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900028", "获取日志输出到文件状态，日志文件类型错误");
		}
		// 值可能是Boolean（默认）或String（setExpFile设置）
		return Boolean.valueOf(String.valueOf(hmLogType.get(Constants.LOG_FILE))).booleanValue();
	}

	/**
	 * 生成日志文件全路径
	 * 
	 * @param strFileType
	 *            日志文件类型
	 * @return 日志文件全路径
	 */
	private String generateFilePath(String strFileType) throws CinasException {
		// Builds path plus name with fallbacks: a null or empty path becomes
		// Constants.LOG_PATH_DEF_VALUE and a blank name becomes Constants.LOG_NAME_DEF_VALUE.
		// Unlike print, it adds a missing separator and appends no "_0" slot suffix or extension.
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap) hmLogAttribute.get(strFileType);
		if (hmLogType == null) {
			throw new CinasException("-19900001", "构建日志文件全路径，日志文件类型错误");
		}

		String tStrLogFile = (String) hmLogType.get(Constants.LOG_PATH);
		if (tStrLogFile != null && tStrLogFile.length() > 0) {
			// Example: path "logs" and name "app" give "logs" plus the separator plus "app"; the
			// default path on the else branch is used exactly as it is, with no separator check.
			tStrLogFile = tStrLogFile.substring(tStrLogFile.length() - 1).equals(GlobalMethod.getFileSeparator()) ? tStrLogFile
					: (tStrLogFile + GlobalMethod.getFileSeparator());
		} else {
			tStrLogFile = Constants.LOG_PATH_DEF_VALUE;
		}
		String tStrLogName = (String) hmLogType.get(Constants.LOG_NAME);
		if (tStrLogName != null && tStrLogName.trim().length() > 0) {
			tStrLogFile += tStrLogName;
		} else {
			tStrLogFile += Constants.LOG_NAME_DEF_VALUE;
		}
		return tStrLogFile;
	}

	/**
	 * Each type has a chain of PrintWriter over BufferedWriter over OutputStreamWriter over
	 * FileOutputStream; these static fields outlive any single print call, and closing the
	 * PrintWriter closes the whole chain underneath it.
	 */
	private static PrintWriter sys_out = null;

	private static BufferedWriter sys_bw = null;

	private static OutputStreamWriter sys_osw = null;

	private static FileOutputStream sys_fos = null;

	private static int intSysFileSite = 0;

	private static PrintWriter dbg_out = null;

	private static BufferedWriter dbg_bw = null;

	private static OutputStreamWriter dbg_osw = null;

	private static FileOutputStream dbg_fos = null;

	private static int intDbgFileSite = 0;

	private static PrintWriter err_out = null;

	private static BufferedWriter err_bw = null;

	private static OutputStreamWriter err_osw = null;

	private static FileOutputStream err_fos = null;

	private static int intErrFileSite = 0;

	private static PrintWriter inf_out = null;

	private static BufferedWriter inf_bw = null;

	private static OutputStreamWriter inf_osw = null;

	private static FileOutputStream inf_fos = null;

	private static int intInfFileSite = 0;

	/**
	 * 记录日志
	 * 
	 * @param _strLogType
	 *            文件类型
	 * @param _strMsg
	 *            日志内容
	 * @exception CinasException
	 *                记录日志失败
	 */
	public synchronized void print(String _strLogType, String _strMsg) throws CinasException {
		// Synchronized on the shared instance, so calls made through getInstance run one at a
		// time, which keeps rotation and writes to the static writers from interleaving.
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900029", "记录日志，文件类型不能为空");
		}

		HashMap tHmLogType = (HashMap) hmLogAttribute.get(_strLogType);
		if (tHmLogType == null) {
			throw new CinasException("-19900030", "记录日志，日志文件类型错误");
		}

		// These casts expect Integer values, which is what the constructor, setSize and setNumber
		// store.
		int tIntLogNum = ((Integer) tHmLogType.get(Constants.LOG_NUMBER)).intValue();
		int tIntLogSize = ((Integer) tHmLogType.get(Constants.LOG_SIZE)).intValue();
		boolean tBlnPrintConsole = true;
		// Reading the switch through toString lets both the Boolean default and the String from
		// setExpCons give "TRUE" when on; any other text turns console output off.
		if (tHmLogType.get(Constants.LOG_CONSOLE).toString().toUpperCase().equals("TRUE")) {
			tBlnPrintConsole = true;
		} else {
			tBlnPrintConsole = false;
		}

		boolean tBlnPrintFile = true;
		if (tHmLogType.get(Constants.LOG_FILE).toString().toUpperCase().equals("TRUE")) {
			tBlnPrintFile = true;
		} else {
			tBlnPrintFile = false;
		}

		String tStrDelimit = (String) tHmLogType.get(Constants.LOG_DELIMIT);
		String tStrLogPath = (String) tHmLogType.get(Constants.LOG_PATH);
		String tStrLogName = (String) tHmLogType.get(Constants.LOG_NAME);
		// Unlike setPath, no separator is added here, so the path must already end with one for
		// names such as path + name + "_0" + Constants.EXT_LOG to land inside the directory.
		if (tStrLogPath == null || tStrLogPath.length() == 0) {
			tStrLogPath = Constants.LOG_PATH_DEF_VALUE;
		}

		if (tStrLogName == null || tStrLogName.trim().length() <= 0) {
			tStrLogName = Constants.LOG_NAME_DEF_VALUE;
		}

		// Counts directory entries whose names contain the log name, ignoring case; with name
		// "app", both an "app_0" log file and an unrelated "myapp.bak" would count. A missing
		// directory makes list() return null and leaves the count at zero.
		File tFileList = new File(tStrLogPath); // 查看存放日志文件目录已存在的文件
		String[] strFileList = tFileList.list();
		ArrayList alFileList = new ArrayList();

		if (strFileList != null) {
			for (int i = 0; i < strFileList.length; i++) {
				if (strFileList[i].toUpperCase().indexOf(tStrLogName.toUpperCase()) != -1) {// 文件名包含日志名称
					alFileList.add(strFileList[i]);
				}
			}
		}

		// When fewer matching files exist than the configured number, each slot from _0 to _(n-1)
		// that is not already a file is created, so the rotation below finds every slot in place.
		if (alFileList.size() < tIntLogNum) {
			for (int i = 0; i < tIntLogNum; i++) {
				String strLogFileName = tStrLogPath + tStrLogName + "_" + i + Constants.EXT_LOG;
				File ff = new File(strLogFileName);
				if (!ff.isFile()) {
					GlobalMethod.createNewFile(strLogFileName);
				}
			}
		}

		// Only slot 0 is measured; File.length returns 0 when the file does not exist.
		File f = new File(tStrLogPath + tStrLogName + "_" + 0 + Constants.EXT_LOG);
		long longLogSize = f.length();
		f = null;
		// Rotation starts once slot 0 has reached the stored size, since the comparison is >=.
		if (longLogSize >= tIntLogSize) {
			// Every open writer must be closed and nulled before the files are renamed, because
			// several types may share the same file. Otherwise a writer would keep appending to
			// the renamed handle, and newOut would never reopen the fresh _0.
			if (sys_out != null) {
				sys_out.close();
			}
			sys_out = null;
			if (dbg_out != null) {
				dbg_out.close();
			}
			dbg_out = null;
			if (err_out != null) {
				err_out.close();
			}
			err_out = null;
			if (inf_out != null) {
				inf_out.close();
			}
			inf_out = null;

			File tFile = null;

			// Shifts files from the highest slot down so nothing is overwritten before it moves.
			// With number 3: i=1 deletes _2, renames _1 to _2 and recreates an empty _1; i=0
			// deletes that empty _1, renames _0 to _1 and recreates an empty _0. The old _2 is
			// dropped. With a number of 1 or less the loop does not run.
			for (int i = tIntLogNum - 2; i >= 0; i--) {
				String tStrLogFileFrom = tStrLogPath + tStrLogName + "_" + i + Constants.EXT_LOG;
				tFile = new File(tStrLogFileFrom);

				String tStrLogFileTo = tStrLogPath + tStrLogName + "_" + (i + 1) + Constants.EXT_LOG;
				File fileDel = new File(tStrLogFileTo); // 生成换名后的文件对象
				if (fileDel != null) {
					fileDel.delete(); // 删除同名文件
				}
				tFile.renameTo(new File(tStrLogFileTo));

				File tFileNew = new File(tStrLogFileFrom);
				try {
					// A failure to recreate the file is ignored; newOut's FileOutputStream creates
					// a missing file when it opens it for append.
					tFileNew.createNewFile();
				} catch (IOException ie) {
				}
			}
		}

		// Opens a writer only when this type's writer is null, meaning the first write or the
		// first write after a rotation; otherwise the existing writer keeps writing to the file it
		// was opened on, even if the path or name settings have changed since.
		newOut(_strLogType, tStrLogPath + tStrLogName + "_" + 0 + Constants.EXT_LOG);
		// Each line starts with the current time formatted by Constants.TIME_YYYYMMDD_HHMMSS_SSS,
		// then the delimiter, then the message.
		String tYYYYMMDD_HHMMSS = GlobalMethod.getCurrentDateTime(Constants.TIME_YYYYMMDD_HHMMSS_SSS);

		StringBuffer tSbMsg = new StringBuffer();
		tSbMsg.append(tYYYYMMDD_HHMMSS).append(tStrDelimit).append(_strMsg);

		if (tBlnPrintConsole) {
			System.out.println(tSbMsg.toString());
		}

		// If newOut failed to open a writer, it stays null and the file write is skipped without
		// an exception; the message still reaches the console if that switch is on.
		if (tBlnPrintFile) {
			if (_strLogType.equalsIgnoreCase(Constants.LOG_TYPE_SYS) && sys_out != null) {
				sys_out.println(new String(tSbMsg.toString()));
				// Flushing after each line puts the message into the file at once instead of
				// leaving it in the BufferedWriter.
				sys_out.flush();
			} else if (_strLogType.equalsIgnoreCase(Constants.LOG_TYPE_DBG) && dbg_out != null) {
				dbg_out.println(new String(tSbMsg.toString()));
				dbg_out.flush();
			} else if (_strLogType.equalsIgnoreCase(Constants.LOG_TYPE_ERR) && err_out != null) {
				err_out.println(new String(tSbMsg.toString()));
				err_out.flush();
			} else if (_strLogType.equalsIgnoreCase(Constants.LOG_TYPE_INF) && inf_out != null) {
				inf_out.println(new String(tSbMsg.toString()));
				inf_out.flush();
			}
		}
	}

	/**
	 * Builds the writer chain for one type in append mode, so text already in slot 0 is kept, and
	 * the OutputStreamWriter uses the platform default charset. Any exception is printed and
	 * swallowed, leaving that type's writer null, which print then treats as no file output.
	 */
	private static void newOut(String _strFileType, String _strFileName) {
		try {
			if (_strFileType.equalsIgnoreCase(Constants.LOG_TYPE_SYS) && sys_out == null) {
				sys_fos = new FileOutputStream(_strFileName, true);
				sys_osw = new OutputStreamWriter(sys_fos);
				sys_bw = new BufferedWriter(sys_osw);
				sys_out = new PrintWriter(sys_bw);
			} else if (_strFileType.equalsIgnoreCase(Constants.LOG_TYPE_DBG) && dbg_out == null) {
				dbg_fos = new FileOutputStream(_strFileName, true);
				dbg_osw = new OutputStreamWriter(dbg_fos);
				dbg_bw = new BufferedWriter(dbg_osw);
				dbg_out = new PrintWriter(dbg_bw);
			} else if (_strFileType.equalsIgnoreCase(Constants.LOG_TYPE_ERR) && err_out == null) {
				err_fos = new FileOutputStream(_strFileName, true);
				err_osw = new OutputStreamWriter(err_fos);
				err_bw = new BufferedWriter(err_osw);
				err_out = new PrintWriter(err_bw);
			} else if (_strFileType.equalsIgnoreCase(Constants.LOG_TYPE_INF) && inf_out == null) {
				inf_fos = new FileOutputStream(_strFileName, true);
				inf_osw = new OutputStreamWriter(inf_fos);
				inf_bw = new BufferedWriter(inf_osw);
				inf_out = new PrintWriter(inf_bw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
