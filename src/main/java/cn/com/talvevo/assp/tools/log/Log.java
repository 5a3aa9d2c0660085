/*
 * Keeps four log channels (SYS, INF, ERR, DBG) as one lazily created shared instance, each with
 * its own attribute map of path, name, size limit, file count, delimiter and console and file
 * flags. The setters and getters validate the type key and read or write that map, and print reads
 * it on every call. print makes sure the numbered files name_0 to name_(n-1) exist in the log
 * folder, rotates them when name_0 reaches the size limit, and then writes one timestamped line.
 * Each channel writes through its own static append writer, opened by newOut and reused until a
 * rotation closes it.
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

public class Log 
{
	/**
	 * The single shared instance, created on the first getInstance call and returned on every
	 * later call.
	 */
	private static Log log = null;
	//自定义日志文件路径
	private String strLogPath = "";
	//自定义日志文件名称
	private String strLogName = "";
	//定义一个HashMap，用于保存日志的属性
	public HashMap hmLogAttribute = new HashMap();
	//获取System输出文件的PrintWriter
	private static PrintWriter sys_out = null;
	//获取System输出文件的BufferedWriter
	private static BufferedWriter sys_bw = null;
	//获取System输出文件的OutputStreamWriter
	private static OutputStreamWriter sys_osw = null;
	//获取System输出文件的FileOutputStream
	private static FileOutputStream sys_fos = null;
	//获取System输出文件的游标
	private static int intSysFileSite = 0;
	//获取Debug输出文件的PrintWriter
	private static PrintWriter dbg_out = null;
	//获取Debug输出文件的BufferedWriter
	private static BufferedWriter dbg_bw = null;
	//获取Debug输出文件的OutputStreamWriter
	private static OutputStreamWriter dbg_osw = null;
	//获取Debug输出文件的FileOutputStream
	private static FileOutputStream dbg_fos = null;
	//获取Debug输出文件的游标
	private static int intDbgFileSite = 0;
	//获取Error输出文件的PrintWriter
	private static PrintWriter err_out = null;
	//获取Error输出文件的BufferedWriter
	private static BufferedWriter err_bw = null;
	//获取Error输出文件的OutputStreamWriter
	private static OutputStreamWriter err_osw = null;
	//获取Error输出文件的FileOutputStream
	private static FileOutputStream err_fos = null;
	//获取Error输出文件的游标
	private static int intErrFileSite = 0;
	//获取Information输出文件的PrintWriter
	private static PrintWriter inf_out = null;
	//获取Information输出文件的BufferedWriter
	private static BufferedWriter inf_bw = null;
	//获取Information输出文件的OutputStreamWriter
	private static OutputStreamWriter inf_osw = null;
	//获取Information输出文件的FileOutputStream
	private static FileOutputStream inf_fos = null;
	//获取Information输出文件的游标
	private static int intInfFileSite = 0;
	
	/**
	 * Gives every channel its own map filled with the same defaults, so changing one channel's
	 * attribute leaves the others alone.
	 */
	private Log(){
		HashMap hmLogTypeSYS = new HashMap();
		HashMap hmLogTypeDBG = new HashMap();
		HashMap hmLogTypeERR = new HashMap();
		HashMap hmLogTypeINF = new HashMap();
		
		//初始化SYS日志属性
		hmLogTypeSYS.put(Constants.LOG_PATH, Constants.LOG_PATH_DEF_VALUE);
		hmLogTypeSYS.put(Constants.LOG_NAME, Constants.LOG_NAME_DEF_VALUE);
		// Size and count are stored as Integer objects because print casts these two values
		// straight to Integer.
		hmLogTypeSYS.put(Constants.LOG_SIZE, Integer.valueOf(String.valueOf(Constants.LOG_SIZE_DEF_VALUE)));
		hmLogTypeSYS.put(Constants.LOG_NUMBER, Integer.valueOf(String.valueOf(Constants.LOG_NUMBER_DEF_VALUE)));
		hmLogTypeSYS.put(Constants.LOG_DELIMIT, Constants.LOG_DELIMIT_DEF_VALUE);
		// The flags start as Boolean, but setExpCons and setExpFile later store Strings, so
		// readers of these two keys go through toString.
		hmLogTypeSYS.put(Constants.LOG_CONSOLE, Boolean.valueOf(Constants.LOG_CONSOLE_DEF_VALUE));
		hmLogTypeSYS.put(Constants.LOG_FILE, Boolean.valueOf(Constants.LOG_FILE_DEF_VALUE));
		//初始化ERR日志属性
		hmLogTypeERR.put(Constants.LOG_PATH, Constants.LOG_PATH_DEF_VALUE);
		hmLogTypeERR.put(Constants.LOG_NAME, Constants.LOG_NAME_DEF_VALUE);
		hmLogTypeERR.put(Constants.LOG_SIZE, Integer.valueOf(String.valueOf(Constants.LOG_SIZE_DEF_VALUE)));
		hmLogTypeERR.put(Constants.LOG_NUMBER, Integer.valueOf(String.valueOf(Constants.LOG_NUMBER_DEF_VALUE)));
		hmLogTypeERR.put(Constants.LOG_DELIMIT, Constants.LOG_DELIMIT_DEF_VALUE);
		hmLogTypeERR.put(Constants.LOG_CONSOLE, Boolean.valueOf(Constants.LOG_CONSOLE_DEF_VALUE));
		hmLogTypeERR.put(Constants.LOG_FILE, Boolean.valueOf(Constants.LOG_FILE_DEF_VALUE));
		//初始化INF日志属性
		hmLogTypeINF.put(Constants.LOG_PATH, Constants.LOG_PATH_DEF_VALUE);
		hmLogTypeINF.put(Constants.LOG_NAME, Constants.LOG_NAME_DEF_VALUE);
		hmLogTypeINF.put(Constants.LOG_SIZE, Integer.valueOf(String.valueOf(Constants.LOG_SIZE_DEF_VALUE)));
		hmLogTypeINF.put(Constants.LOG_NUMBER, Integer.valueOf(String.valueOf(Constants.LOG_NUMBER_DEF_VALUE)));
		hmLogTypeINF.put(Constants.LOG_DELIMIT, Constants.LOG_DELIMIT_DEF_VALUE);
		hmLogTypeINF.put(Constants.LOG_CONSOLE, Boolean.valueOf(Constants.LOG_CONSOLE_DEF_VALUE));
		hmLogTypeINF.put(Constants.LOG_FILE, Boolean.valueOf(Constants.LOG_FILE_DEF_VALUE));
		//初始化DBG日志属性
		hmLogTypeDBG.put(Constants.LOG_PATH, Constants.LOG_PATH_DEF_VALUE);
		hmLogTypeDBG.put(Constants.LOG_NAME, Constants.LOG_NAME_DEF_VALUE);
		hmLogTypeDBG.put(Constants.LOG_SIZE, Integer.valueOf(String.valueOf(Constants.LOG_SIZE_DEF_VALUE)));
		hmLogTypeDBG.put(Constants.LOG_NUMBER, Integer.valueOf(String.valueOf(Constants.LOG_NUMBER_DEF_VALUE)));
		hmLogTypeDBG.put(Constants.LOG_DELIMIT, Constants.LOG_DELIMIT_DEF_VALUE);
		hmLogTypeDBG.put(Constants.LOG_CONSOLE, Boolean.valueOf(Constants.LOG_CONSOLE_DEF_VALUE));
		hmLogTypeDBG.put(Constants.LOG_FILE, Boolean.valueOf(Constants.LOG_FILE_DEF_VALUE));
		
		// Only these four keys are accepted as a log type; any other type string makes every
		// accessor and print throw a CinasException.
		hmLogAttribute.put(Constants.LOG_TYPE_SYS, hmLogTypeSYS);
		hmLogAttribute.put(Constants.LOG_TYPE_INF, hmLogTypeINF);
		hmLogAttribute.put(Constants.LOG_TYPE_ERR, hmLogTypeERR);
		hmLogAttribute.put(Constants.LOG_TYPE_DBG, hmLogTypeDBG);
	}
	
	/**
	 * Builds the instance on the first call only, so the default attributes are set up once and
	 * later calls see all earlier setter changes.
	 */
	public static Log getInstance(){
		if (log == null) {
			log = new Log();
		}
		return log;
	}
	
	/**
	 * 设置日志文件名称
	 * 
	 * @param _strLogType 日志文件类型
	 * @param _strLogName 日志文件名称
	 * @throws CinasException 设置日志名称失败抛出此异常
	 */
	public void setName(String _strLogType, String _strLogName) throws CinasException {
		// A null, empty or all-blank type is rejected before the lookup, so the unknown-type error
		// below only covers non-blank keys.
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900017", "设置日志名称，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		
		if (hmLogType == null) {
			throw new CinasException("-19900018", "设置日志名称，日志文件类型错误");
		}
		// The name is stored as given; a null or blank name is not rejected here, and print and
		// generateFilePath fall back to Constants.LOG_NAME_DEF_VALUE for it.
		hmLogType.put(Constants.LOG_NAME, _strLogName);
		// Puts the same map object back under the same key, so the mapping does not change.
		hmLogAttribute.put(_strLogType, hmLogType);
	}
	
	/**
	 * 获取日志文件名称
	 * 
	 * @param _strLogType 日志文件类型
	 * @return 日志文件名称
	 * @throws CinasException 获取日志名称失败抛出此异常
	 */
	public String getName(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900019", "获取日志名称，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900020", "获取日志名称，日志文件类型错误");
		}
		// May return null or a blank string if setName stored one; the default name is only
		// substituted when a path is built.
		return (String)hmLogType.get(Constants.LOG_NAME);
	}
	
	/**
	 * 设置日志文件路径
	 * 
	 * @param _strLogType 日志文件类型
	 * @param _strLogPath 日志文件路径
	 * @throws CinasException 设置日志路径失败抛出此异常
	 */
	public void setPath(String _strLogType, String _strLogPath) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900000", "设置日志路径，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900002", "设置日志路径，日志文件类型错误");
		}
		// Adds the platform file separator when the path does not already end with one, e.g.
		// "logs" becomes "logs" plus the separator while a path that already ends in the separator
		// is kept; print joins path and name directly, so it depends on this.
		if(_strLogPath != null && _strLogPath.trim().length() != 0){
			_strLogPath = _strLogPath.substring(_strLogPath.length()-1).equals(GlobalMethod.getFileSeparator())?_strLogPath:_strLogPath+GlobalMethod.getFileSeparator();
		}
		// Creates the folder if it is missing; if mkdirs fails, only a console message is printed
		// and the path is still stored.
		File tFile = new File(_strLogPath);
		if (!tFile.exists()) {
			if (!tFile.mkdirs()) {
				System.out.println("Create folder Failed !");
			}
		}
		hmLogType.put(Constants.LOG_PATH, _strLogPath);
		hmLogAttribute.put(_strLogType, hmLogType);
	}
	
	/**
	 * 获取日志文件路径
	 * 
	 * @param _strLogType 日志文件类型
	 * @return 日志文件路径
	 * @throws CinasException 获取日志路径失败抛出此异常
	 */
	public String getPath(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900003", "获取日志路径，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900004", "获取日志路径，日志文件类型错误");
		}
		return (String)hmLogType.get(Constants.LOG_PATH);
	}
	
	/**
	 * 设置日志文件大小
	 * 
	 * @param _strLogType 日志文件类型
	 * @param _intLogSize 日志文件大小
	 * @throws CinasException 设置日志大小失败抛出此异常
	 */
	public void setSize(String _strLogType, int _intLogSize) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900005", "设置日志大小，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900006", "设置日志大小，日志文件类型错误");
		}
		// Stores the argument multiplied by Constants.int1M, so getSize returns the product, not
		// the number passed in; print compares this value with the byte length of name_0.
		hmLogType.put(Constants.LOG_SIZE, Integer.valueOf(String.valueOf(_intLogSize * Constants.int1M)));
		hmLogAttribute.put(_strLogType, hmLogType);
	}
	
	/**
	 * 获取日志文件大小
	 * 
	 * @param _strLogType 日志文件类型
	 * @return 日志文件大小
	 * @throws CinasException 获取日志大小失败抛出此异常
	 */
	public int getSize(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900007", "获取日志大小，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900008", "获取日志大小，日志文件类型错误");
		}
		// Goes through String.valueOf and parseInt, so it reads the stored value whether it is an
		// Integer or another number-like object.
		return Integer.parseInt(String.valueOf(hmLogType.get(Constants.LOG_SIZE)));
	}
	
	/**
	 * 设置日志文件个数
	 * 
	 * @param _strLogType 日志文件类型
	 * @param _intNumber 日志文件个数
	 * @throws CinasException 设置日志文件个数失败抛出此异常
	 */
	public void setNumber(String _strLogType, int _intNumber) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900009", "设置日志个数，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900010", "设置日志个数，日志文件类型错误");
		}
		//取传入个数与默认个数中的较大值
		int intLogNum = Integer.parseInt(String.valueOf(_intNumber)) > Constants.LOG_NUMBER_DEF_VALUE ? Integer.parseInt(String.valueOf(_intNumber)) : Constants.LOG_NUMBER_DEF_VALUE;
		hmLogType.put(Constants.LOG_NUMBER, Integer.valueOf(String.valueOf(intLogNum)));
		hmLogAttribute.put(_strLogType, hmLogType);
	}
	
	/**
	 * 获取日志文件个数
	 * 
	 * @param _strLogType 日志文件类型
	 * @return 日志文件个数
	 * @throws CinasException 获取日志文件个数失败抛出此异常
	 */
	public int getNumber(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900011", "获取日志个数，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900012", "获取日志个数，日志文件类型错误");
		}
		return Integer.parseInt(String.valueOf(hmLogType.get(Constants.LOG_NUMBER)));
	}
	
	/**
	 * 设置日志文件各属性之间的分隔符
	 * 如果不指定分隔符，则默认使用 Constants中的 LOG_DELIMIT_DEF_VALUE
	 * 
	 * @param _strLogType 日志文件类型
	 * @param _strDelimit 日志文件各属性之间的分隔符
	 * @throws CinasException 设置分隔符失败抛出此异常
	 */
	public void setDelimit(String _strLogType, String _strDelimit) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900013", "设置日志分隔符，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900014", "设置日志分隔符，日志文件类型错误");
		}
		// The delimiter is stored as given, including null, and print places it unchanged between
		// the timestamp and the message.
		hmLogType.put(Constants.LOG_DELIMIT, _strDelimit);
		hmLogAttribute.put(_strLogType, hmLogType);
	}
	
	/**
	 * 获取日志文件各属性之间的分隔符
	 * @param _strLogType 日志文件类型
	 * @return 日志文件各属性之间的分隔符
	 * @throws CinasException 获取分隔符失败抛出此异常
	 */
	public String getDelimit(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900015", "获取日志分隔符，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900016", "获取日志分隔符，日志文件类型错误");
		}
		return (String)hmLogType.get(Constants.LOG_DELIMIT);
	}
	
	/**
	 * 设置是否输出到控制台
	 * 
	 * @param _strLogType 日志文件类型
	 * @param _blnConsole 输出到控制台类型
	 * @throws CinasException 设置输出控制台失败抛出此异常
	 */
	public void setExpCons(String _strLogType, boolean _blnConsole) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900021", "设置日志输出到控制台，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900022", "设置日志输出到控制台，日志文件类型错误");
		}
		// Stored as the String "true" or "false", not as a Boolean, which is why the readers
		// compare text.
		hmLogType.put(Constants.LOG_CONSOLE, String.valueOf(_blnConsole));
		hmLogAttribute.put(_strLogType, hmLogType);
	}
	
	/**
	 * 获取是否输出到控制台
	 * 
	 * @param _strLogType 日志文件类型
	 * @return 日志输出是否到控制台
	 * @throws CinasException 获取输出到控制台失败抛出此异常
	 */
	public boolean getExpCons(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900023", "获取日志输出到控制台状态，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900024", "获取日志输出到控制台状态，日志文件类型错误");
		}
		//属性值可能是Boolean，也可能是setExpCons存入的字符串
		return Boolean.valueOf(hmLogType.get(Constants.LOG_CONSOLE).toString()).booleanValue();
	}
	
	/**
	 * 设置是否输出到文件
	 * 
	 * @param _strLogType 日志文件类型
	 * @param _blnFile 是否输出到文件
	 * @throws CinasException 设置输出文件失败抛出此异常
	 */
	public void setExpFile(String _strLogType, boolean _blnFile) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900025", "设置日志输出到文件，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900026", "设置日志输出到文件，日志文件类型错误");
		}
		hmLogType.put(Constants.LOG_FILE, String.valueOf(_blnFile));
		hmLogAttribute.put(_strLogType, hmLogType);
	}
	
	/**
	 * 获取是否输出到文件
	 * 
	 * @param _strLogType 日志文件类型
	 * @return 日志输出到文件状态
	 * @throws CinasException 获取输出到文件状态失败抛出此异常
	 */
	public boolean getExpFile(String _strLogType) throws CinasException {
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900027", "获取日志输出到文件状态，文件类型不能为空");
		}
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)hmLogAttribute.get(_strLogType);
		if (hmLogType == null) {
			throw new CinasException("-19900028", "获取日志输出到文件状态，日志文件类型错误");
		}
		//属性值可能是Boolean，也可能是setExpFile存入的字符串
		return Boolean.valueOf(hmLogType.get(Constants.LOG_FILE).toString()).booleanValue();
	}
	
	/**
	 * 内部方法，组装日志文件的全路径
	 * 
	 * @param strFileType
	 * @return 日志全路径
	 * @throws CinasException 组装日志全路径失败抛出此异常
	 */
	private String generateFilePath(String strFileType) throws CinasException {
		HashMap hmLogType = new HashMap();
		hmLogType = (HashMap)this.hmLogAttribute.get(strFileType);
		if (hmLogType == null) {
			throw new CinasException("-19900001", "构建日志文件全路径，日志文件类型错误");
		}
		
		String tStrLogFile = (String)hmLogType.get(Constants.LOG_PATH);
		// An empty path is replaced by the default path as it is, without a separator check.
		if (tStrLogFile != null && tStrLogFile.length() > 0) {
			//在日志路径后面加文件分隔符
			tStrLogFile = tStrLogFile.substring(tStrLogFile.length()-1).equals(GlobalMethod.getFileSeparator())?tStrLogFile:tStrLogFile+GlobalMethod.getFileSeparator();
		}
		else {
			tStrLogFile = Constants.LOG_PATH_DEF_VALUE;
		}
		
		String tStrLogName = (String)hmLogType.get(Constants.LOG_NAME);
		if (tStrLogName != null && tStrLogName.trim().length() > 0)
			tStrLogFile = tStrLogFile + tStrLogName;
		else {
			tStrLogFile = tStrLogFile + Constants.LOG_NAME_DEF_VALUE;
		}
		return tStrLogFile;
	}
	
	/**
	 * 记录日志
	 * 
	 * @param _strLogType 日志文件类型
	 * @param _strMsg 日志信息
	 * @throws CinasException 记录日志失败抛出此异常
	 */
	public synchronized void print(String _strLogType, String _strMsg) throws CinasException{
		// Runs under the instance lock so that rotation and writing by one caller cannot
		// interleave with another caller's on the shared static writers.
		if (_strLogType == null || _strLogType.trim().length() == 0) {
			throw new CinasException("-19900029", "记录日志，文件类型不能为空");
		}
		//------------------------------------------------解析日志参数开始--------------------------------------------------
		//使用临时的HashMap，从最原始HashMap取出以前设置的参数
		HashMap tHmLogType = (HashMap)this.hmLogAttribute.get(_strLogType);
		if (tHmLogType == null) {
			throw new CinasException("-19900030", "记录日志，日志文件类型错误");
		}
		//取得日志文件最大文件数
		int tIntLogNum = ((Integer)tHmLogType.get(Constants.LOG_NUMBER)).intValue();
		int tIntLogSize = ((Integer)tHmLogType.get(Constants.LOG_SIZE)).intValue();
		boolean tBlnPrintConsole = true;
		//判断是否输出到控制台的属性，
		//如果为true，则输出到控制台
		//如果为false，则不输出到控制台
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
		//拼装日志各个属性的分割符
		String tStrDelimit = (String)tHmLogType.get(Constants.LOG_DELIMIT);
		//拼装路径
		String tStrLogPath = (String)tHmLogType.get(Constants.LOG_PATH);
		String tStrLogName = (String)tHmLogType.get(Constants.LOG_NAME);
		// Unlike setPath, this fallback does not add a separator, so the path is joined to the
		// name exactly as it is stored.
		if (tStrLogPath == null || tStrLogPath.length() == 0) {
			tStrLogPath = Constants.LOG_PATH_DEF_VALUE;
		}
		if (tStrLogName == null || tStrLogName.trim().length() <= 0) {
			tStrLogName = Constants.LOG_NAME_DEF_VALUE;
		}
		//------------------------------------------------解析日志参数结束--------------------------------------------------
		//------------------ 解析完日志参数后，查找相应目录下的日志文件是否达到最大文件数 ----------------------
		File tFileList = new File(tStrLogPath);
		//取得目录下的所有文件
		String[] strFileList = tFileList.list();
		
		ArrayList alFileList = new ArrayList();
		if (strFileList != null) {
			for (int i = 0; i < strFileList.length; i++) {
				//在目录下的所有文件中查找包含设置的日志文件名称的文件
				if (strFileList[i].toUpperCase().indexOf(tStrLogName.toUpperCase()) != -1) {
					//将包含设置的日志文件名称的文件的文件名称存入ArrayList中
					alFileList.add(strFileList[i]);
				}
			}
		}
		//---------如果日志文件不足日志属性中所指定的个数，则补齐各个分割文件---------
		if (alFileList.size() < tIntLogNum) {
			for (int i = 0; i < tIntLogNum; i++) {
				String strLogFileName = tStrLogPath+tStrLogName+"_"+i+Constants.EXT_LOG;
				File ff = new File(strLogFileName);
				if(!ff.isFile()){
					GlobalMethod.createNewFile(strLogFileName);
				}
			}
		}
		//----------------------------------开始处理日志大小时---------------------------------
		File f = new File(tStrLogPath + tStrLogName +"_0"+ Constants.EXT_LOG);
		//获得当前"_0.log"文件的大小
		long longLogSize = f.length();
		f = null;
		//如果日志大小大于了日志属性中的日志文件大小的设置则分割一个新文件出来
		if (longLogSize >= tIntLogSize) {
			
			// Every open writer is closed and nulled before the renames, because several types may
			// write to the same _0 file. Leaving them null makes newOut open new writers on the
			// recreated _0 on their next print.
			if (sys_out != null)
				sys_out.close();
			sys_out = null;
			if (dbg_out != null)
				dbg_out.close();
			dbg_out = null;
			if (err_out != null)
				err_out.close();
			err_out = null;
			if (inf_out != null)
				inf_out.close();
			inf_out = null;
			File tFile = null;
			//从后往前依次将"_i.log"改名为"_(i+1).log"，最后一个文件被覆盖
			for (int i = tIntLogNum - 2; i >= 0; i--) {
				//例如将"_0.log"文件改名为"_1.log"
				String tStrLogFileFrom = tStrLogPath + tStrLogName + "_" + i + Constants.EXT_LOG;
				tFile = new File(tStrLogFileFrom);
				//取得要生成的文件名称
				String tStrLogFileTo = tStrLogPath + tStrLogName + "_" + (i + 1) + Constants.EXT_LOG;
				
				//先删除将要生成的文件，为打算生成的文件腾足空间，防止存在相同名的文件而生成失败
				File fileDel = new File(tStrLogFileTo);
				if (fileDel != null) {
					// The target is deleted first so that renameTo does not run into an existing
					// file of the same name.
					fileDel.delete();
				}
				//生成文件
				tFile.renameTo(new File(tStrLogFileTo));
				
				//产生新的原文件供系统输出日志时用
				File tFileNew = new File(tStrLogFileFrom);
				try {
					// Recreating the source keeps every index present after each step; the new,
					// empty name_0 is what newOut opens next.
					tFileNew.createNewFile();
				}
				catch(IOException ie) {
				}
			}
		}
		//----------------------------------处理日志大小完毕---------------------------------
		//打开文件输出流
		newOut(_strLogType, tStrLogPath + tStrLogName +"_0"+ Constants.EXT_LOG);
		
		//取得当前系统时间
		String tYYYYMMDD_HHMMSS = GlobalMethod.getCurrentDateTime(Constants.TIME_YYYYMMDD_HHMMSS_SSS);
		StringBuffer tSbMsg = new StringBuffer();
		//拼装需要输出的日志内容
		tSbMsg.append(tYYYYMMDD_HHMMSS).append(tStrDelimit).append(_strMsg);
		//如果设置了需要输出到控制台，则输出到控制台
		if (tBlnPrintConsole) {
			// Console output does not depend on the file flag and happens before the file write,
			// so a line can reach the console even when file writing is off.
			System.out.println(tSbMsg.toString());
		}
		//如果设置了需要输出到文件，则输出到文件
		if (tBlnPrintFile) {
			//根据文件类型的不同决定信息输出到不同的文件中
			if (_strLogType.equalsIgnoreCase(Constants.LOG_TYPE_SYS)) {
				// A null writer, such as when newOut failed to open the file, means the line is
				// skipped for the file without any error.
				if (sys_out != null) {
					sys_out.println(new String(tSbMsg.toString()));
					// Flushing after every line pushes it through the buffered writer to the file
					// at once, so the size check on the next call sees it.
					sys_out.flush();
				}
			}
			else if (_strLogType.equalsIgnoreCase(Constants.LOG_TYPE_DBG)) {
				if (dbg_out != null) {
					dbg_out.println(new String(tSbMsg.toString()));
					dbg_out.flush();
				}
			}
			else if (_strLogType.equalsIgnoreCase(Constants.LOG_TYPE_ERR)) {
				if (err_out != null) {
					err_out.println(new String(tSbMsg.toString()));
					err_out.flush();
				}
			}
			else if (_strLogType.equalsIgnoreCase(Constants.LOG_TYPE_INF)) {
				if (inf_out != null) {
					inf_out.println(new String(tSbMsg.toString()));
					inf_out.flush();
				}
			}
		}
	}
	
	/**
	 * Builds a stream, GBK encoder, buffer and PrintWriter chain for the given channel in append
	 * mode, only when that channel's writer is null. The file name is fixed at the time of
	 * opening, so a later setPath or setName only takes effect after a rotation closes the writer.
	 * An unrecognised type opens nothing.
	 */
	private static void newOut(String _strFileType, String _strFileName) {
		try{
			if (_strFileType.equalsIgnoreCase(Constants.LOG_TYPE_SYS)) {
				if (sys_out == null) {
					sys_fos = new FileOutputStream(_strFileName, true);
					sys_osw = new OutputStreamWriter(sys_fos, "GBK");
					sys_bw = new BufferedWriter(sys_osw);
					sys_out = new PrintWriter(sys_bw);
				}
			}
			else if (_strFileType.equalsIgnoreCase(Constants.LOG_TYPE_DBG)) {
				if (dbg_out == null) {
					dbg_fos = new FileOutputStream(_strFileName, true);
					dbg_osw = new OutputStreamWriter(dbg_fos, "GBK");
					dbg_bw = new BufferedWriter(dbg_osw);
					dbg_out = new PrintWriter(dbg_bw);
				}
			}
			else if (_strFileType.equalsIgnoreCase(Constants.LOG_TYPE_ERR)) {
				if (err_out == null) {
					err_fos = new FileOutputStream(_strFileName, true);
					err_osw = new OutputStreamWriter(err_fos, "GBK");
					err_bw = new BufferedWriter(err_osw);
					err_out = new PrintWriter(err_bw);
				}
			}
			else if (_strFileType.equalsIgnoreCase(Constants.LOG_TYPE_INF)) {
				if (inf_out == null) {
					inf_fos = new FileOutputStream(_strFileName, true);
					inf_osw = new OutputStreamWriter(inf_fos, "GBK");
					inf_bw = new BufferedWriter(inf_osw);
					inf_out = new PrintWriter(inf_bw);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
