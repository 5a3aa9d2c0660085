/*
 * Routes four log streams (business, error, debug and admin) into one shared Log instance, tagged
 * with the type codes INF, ERR, DBG and SYS. Callers get the single instance from getHandle and
 * configure it through the setters: directories, file sizes, history counts and on/off flags. They
 * then call infoLog, errorLog, debugLog or adminLog, which join their fields with the separator
 * into one line and pass it to Log.print. The field-building writers output nothing while their
 * flag is false, which is the default, but infoLog(String) prints regardless. The write methods
 * are synchronized and report Log failures through LogDebug instead of throwing.
 */
package cn.com.talvevo.assp.pub.log;

import cn.com.talvevo.assp.exception.ASSPException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.assp.tools.log.Log;
import cn.com.talvevo.assp.tools.util.GlobalMethod;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class LogManager {
	/**
	 * The constructor hands this initial tab to Log.setDelimit. A later setSeparater call changes
	 * only the joins done in this class, not the delimiter Log was given.
	 */
	private String mStrSeparater = "\t";

	/**
	 * Ordered item names that drive infoLog(HashMap). While this is null or empty, that overload
	 * writes nothing.
	 */
	private List<String> mInfoLogItemList = null;
	private String mStrLogPath = "";

	public static final String ITEM_USERID = "userid";

	public static final String ITEM_USERIP = "userip";

	public static final String ITEM_USERACTION = "useraction";

	public static final String ITEM_RESULT = "result";

	public static final String ITEM_MODULE_NAME = "modulename";

	public static final String ITEM_DESC = "desc";

	public static final String ITEM_HOST_NAME = "hostname";

	public static final String ITEM_HOST_IP = "hostip";

	// 错误日志配置信息
	// 允许记录的标识
	private boolean mBoolErrLogValid = false;

	// 允许的最大日志文件大小
	private int mIntMaxErrFileSize = 5;

	// 日志文件存放的位置
	private String mStrErrLogLoation = "";

	// 历史日志文件保留的个数
	private int mIntNumErrHistoryFiles = 1;

	// 业务日志配置信息
	// 允许记录的标识
	private boolean mBoolInfoLogValid = false;

	// 允许的最大日志文件大小
	private int mIntMaxInfoFileSize = 5;

	// 日志文件存放的位置
	private String mStrInfoLogLoation = "";

	// 历史日志文件保留的个数
	private int mIntNumInfoHistoryFiles = 1;

	// 调试日志配置信息
	// 允许记录的标识
	private boolean mBoolDebugLogValid = false;

	// 允许的最大日志文件大小
	private int mIntMaxDebugFileSize = 5;

	// 日志文件存放的位置
	private String mStrDebugLogLoation = "";

	// 历史日志文件保留的个数
	private int mIntNumDebugHistoryFiles = 1;

	// 管理日志配置信息
	// 允许记录的标识
	private boolean mBoolAdminLogValid = false;

	// 允许的最大日志文件大小
	private int mIntMaxAdminFileSize = 5;

	// 日志文件存放的位置
	private String mStrAdminLogLoation = "";

	// 历史日志文件保留的个数
	private int mIntNumAdminHistoryFiles = 1;

	private Log log = null;

	private LogDebug debug = null;

	/**
	 * Volatile so that the unsynchronized first check in getHandle never sees a half-built
	 * instance.
	 */
	private static volatile LogManager logger = null;

	private int backend = 0;

	public static final String CRLF = "\r\n";

	/**
	 * Read only in the constructor, so changing it after the singleton exists does not reach Log
	 * through the shown code.
	 */
	public static boolean mBlnPrintCons = false;

	/**
	 * Applies the same delimiter and console-echo flag to all four log types on the shared Log
	 * before any stream is configured.
	 */
	public LogManager() {
		log = Log.getInstance();
		try {
			log.setDelimit(Constants.LOG_TYPE_SYS, mStrSeparater);
			log.setDelimit(Constants.LOG_TYPE_ERR, mStrSeparater);
			log.setDelimit(Constants.LOG_TYPE_DBG, mStrSeparater);
			log.setDelimit(Constants.LOG_TYPE_INF, mStrSeparater);

			log.setExpCons(Constants.LOG_TYPE_SYS, mBlnPrintCons);
			log.setExpCons(Constants.LOG_TYPE_DBG, mBlnPrintCons);
			log.setExpCons(Constants.LOG_TYPE_INF, mBlnPrintCons);
			log.setExpCons(Constants.LOG_TYPE_ERR, mBlnPrintCons);
		} catch (CinasException ce) {
			debug.error("设置日志项分隔符错误!" + ce.getMessage());
		}
		debug = LogDebug.getInstance();
	}

	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second
	 * check stops two racing threads from each constructing one.
	 */
	public static LogManager getHandle() {
		if (logger == null) {
			synchronized (LogManager.class) {
				if (logger == null) {
					logger = new LogManager();
				}
			}
		}
		return logger;
	}

	/**
	 * A null or blank path is ignored, so previously configured locations stay in effect.
	 */
	public void setLogPath(String _LogPath) throws CinasException {
		if (_LogPath == null || _LogPath.trim().equals("")) {
			return;
		}
		File f = new File(_LogPath);
		// 如果是文件则删除
		if (f.exists() && f.isFile()) {
			// A plain file at this path would stop mkdirs from creating the directory, so it is
			// deleted first.
			f.delete();
		}
		f.mkdirs();
		// The four streams are redirected, all to the same canonical directory, only if a
		// directory really exists afterwards. Failures are printed to standard output, not thrown.
		if (f.exists() && f.isDirectory()) {
			try {
				setAdminLogLoation(f.getCanonicalPath());
				setDebugLogLoation(f.getCanonicalPath());
				setInfoLogLoation(f.getCanonicalPath());
				setErrLogLoation(f.getCanonicalPath());
			} catch (IOException ex) {
				System.out.println("设置日志路径失败!");
			} catch (CinasException ex) {
				System.out.println("设置日志路径失败!");
			}
		}
	}

	/**
	 * A null list is ignored and the previous one kept. The list is stored as given, and
	 * infoLog(HashMap) reads its elements as String keys.
	 */
	public void setInfoLogItemList(List _list) {
		if (_list != null) {
			mInfoLogItemList = _list;
		}
	}

	// 记录日志项的分隔符
	public void setSeparater(String _separater) {
		if (_separater != null) {
			mStrSeparater = _separater;
		}
	}

	// 设置是否允许记录错误日志
	public void setErrLogValid(boolean _valid) {
		mBoolErrLogValid = _valid;
	}

	// 设置文件最大尺寸
	public void setMaxErrFileSize(int _size) {
		// Non-positive sizes are ignored, leaving both the field and Log unchanged.
		if (_size > 0) {
			mIntMaxErrFileSize = _size;
			try {
				log.setSize("ERR", _size);
			} catch (CinasException ce) {
			}
		}
	}

	// 设置历史文件个数
	public void setNumErrHistoryFiles(int _num) {
		// Only counts from 1 to 30 are accepted. For example, 0 or 31 leaves the previous count
		// and never reaches Log.setNumber.
		if (_num > 0 && _num <= 30) {
			mIntNumErrHistoryFiles = _num;
			try {
				log.setNumber("ERR", mIntNumErrHistoryFiles);
			} catch (CinasException ce) {
				debug.error("设置错误日志文件的备份数失败!" + ce.getMessage());
			}
		}
	}

	// 设置文件存放位置
	public void setErrLogLoation(String _location) throws CinasException {
		String tfilename = "error";
		// A failure to create the directory is ignored, so setPath still runs. The stream's base
		// file name is always "error".
		try {
			GlobalMethod.makeDir(_location);
		} catch (ASSPException ex) {
		}
		try {
			log.setPath("ERR", _location);
			log.setName("ERR", tfilename);

		} catch (CinasException ce) {
			debug.error("设置错误文件位置参数出错!" + ce.getMessage());
		}
	}

	public void setInfoLogValid(boolean _valid) {
		mBoolInfoLogValid = _valid;
	}

	public void setMaxInfoFileSize(int _size) {
		if (_size > 0) {
			mIntMaxInfoFileSize = _size;
			try {
				log.setSize("INF", _size);
			} catch (CinasException ce) {
				debug.error("设置业务日志文件的大小失败!" + ce.getMessage());
			}
		}
	}

	public void setNumInfoHistoryFiles(int _num) {
		if (_num > 0 && _num <= 30) {
			mIntNumInfoHistoryFiles = _num;
			try {
				log.setNumber("INF", mIntNumInfoHistoryFiles);
			} catch (CinasException ce) {
				debug.error("设置业务日志文件的备份数失败!" + ce.getMessage());

			}
		}
	}

	/**
	 * Same pattern as the error stream, with the fixed name "info", but this method declares no
	 * checked exception.
	 */
	public void setInfoLogLoation(String _location) {
		String tfilename = "info";

		try {
			GlobalMethod.makeDir(_location);
		} catch (ASSPException ex) {
		}
		try {
			log.setPath("INF", _location);
			log.setName("INF", tfilename);

		} catch (CinasException ce) {
			debug.error("设置业务文件位置参数出错!" + ce.getMessage());
		}
	}

	public void setDebugLogValid(boolean _valid) {
		mBoolDebugLogValid = _valid;
	}

	public void setMaxDebugFileSize(int _size) {
		if (_size > 0) {
			mIntMaxDebugFileSize = _size;
			try {
				log.setSize("DBG", _size);
			} catch (CinasException ce) {
				debug.error("设置调试日志文件的大小失败!" + ce.getMessage());
			}
		}
	}

	public void setNumDebugHistoryFiles(int _num) {
		if (_num > 0 && _num <= 30) {
			mIntNumDebugHistoryFiles = _num;
			try {
				log.setNumber("DBG", mIntNumDebugHistoryFiles);
			} catch (CinasException ce) {
				debug.error("设置调试日志文件的备份数失败!" + ce.getMessage());
			}
		}
	}

	public void setDebugLogLoation(String _location) throws CinasException {
		String tfilename = "debug";
		try {
			GlobalMethod.makeDir(_location);
		} catch (ASSPException ex) {
		}
		try {
			log.setPath("DBG", _location);
			log.setName("DBG", tfilename);

		} catch (CinasException ce) {
			debug.error("设置业务文件位置参数出错!" + ce.getMessage());
		}
	}

	public void setAdminLogValid(boolean _valid) {
		mBoolAdminLogValid = _valid;
	}

	public void setMaxAdminFileSize(int _size) {
		if (_size > 0) {
			mIntMaxAdminFileSize = _size;
			try {
				log.setSize("SYS", _size);
			} catch (CinasException ce) {
				debug.error("设置管理日志文件的大小失败!" + ce.getMessage());
			}
		}
	}

	public void setNumAdminHistoryFiles(int _num) {
		if (_num > 0 && _num <= 30) {
			mIntNumAdminHistoryFiles = _num;
			try {
				log.setNumber("SYS", mIntNumAdminHistoryFiles);
			} catch (CinasException ce) {
				debug.error("设置调试日志文件的备份数失败!" + ce.getMessage());
			}
		}
	}

	public void setAdminLogLoation(String _location) throws CinasException {
		// The location may name either a directory or a file. Null or blank input changes nothing.
		if (_location != null && _location.trim().length() > 0) {
			File tfile = new File(_location);
			String tfilename = "admin";
			// A missing path is created as an empty file, so it then takes the file branch below.
			// If createNewFile returns false, a CinasException reaches the caller; an IOException
			// is only logged.
			if (!tfile.exists()) {
				try {
					if (!tfile.createNewFile())
						throw new CinasException("10502001", "创建管理日志文件失败,文件设置无效",
								"LogManager.setAdminLogLoation()", null);
				} catch (IOException ie) {
					debug.error("设置管理文件位置参数出错!" + ie.getMessage());
				}
			}
			tfile = new File(_location);
			if (tfile.exists()) {
				try {
					// A directory gets a file named "admin" inside it. A file path is split
					// instead: "/x/logs/a.log" gives path "/x/logs" and name "a.log".
					if (tfile.isDirectory()) {
						log.setPath("SYS", tfile
								.getAbsolutePath());
						log.setName("SYS", tfilename);
					} else {
						log.setPath("SYS", tfile
								.getAbsoluteFile().getParent());
						log.setName("SYS", tfile.getName());
					}
				} catch (CinasException ce) {
					debug.error("设置管理文件位置参数出错!" + ce.getMessage());
				}
			}
		}
	}

	/**
	 * Builds the line in the order ip, user, action, result, description, with a separator after
	 * each field.
	 */
	public synchronized void infoLog(String _userid, String _ipaddr,
			String _action, String _result, String _desc) {
		StringBuffer buffer = new StringBuffer();

		if (mBoolInfoLogValid) {
			// Null fields are skipped entirely rather than written as empty columns. For example,
			// (user U, ip null, action A, result R, desc null) gives "U\tA\tR\t", so column
			// positions shift.
			if (_ipaddr != null) {
				buffer.append(_ipaddr).append(mStrSeparater);
			}

			if (_userid != null) {
				buffer.append(_userid).append(mStrSeparater);
			}

			if (_action != null) {
				buffer.append(_action).append(mStrSeparater);
			}

			if (_result != null) {
				buffer.append(_result).append(mStrSeparater);
			}

			if (_desc != null) {
				buffer.append(_desc).append(mStrSeparater);
			}
			// If every argument is null the buffer stays empty and nothing is printed.
			if (buffer.length() > 0) {
				try {
					log.print(Constants.LOG_TYPE_INF, buffer.toString());
				} catch (CinasException ce) {
					debug.error("输出业务日志信息错误!" + ce.getMessage());
				}
			}
		}
	}

	/**
	 * 输出业务日志信息
	 * 
	 * @param _map
	 *            存放日志项的HashMap对象,按日志项列表中的项名取值
	 */
	public synchronized void infoLog(HashMap _map) {
		StringBuffer buffer = null;

		// Both the item list and the map must be non-empty, and the info flag set, before anything
		// is written.
		if (!mBoolInfoLogValid || mInfoLogItemList == null
				|| mInfoLogItemList.size() <= 0)
			return;
		if (_map == null || _map.size() <= 0)
			return;

		buffer = new StringBuffer();

		Object tObj = null;
		String tStr = "";
		// Each configured item yields exactly one column. With items [userid, result] and a map
		// holding only userid "u1", the line is "u1\t\t", so the columns stay aligned.
		for (int i = 0; i < mInfoLogItemList.size(); i++) {
			tStr = mInfoLogItemList.get(i);

			tObj = _map.get(tStr);
			if (tObj != null) {
				// Every value found must be a String, or this cast throws ClassCastException.
				buffer.append((String) tObj);
				buffer.append(mStrSeparater);
			} else {
				buffer.append(mStrSeparater);
			}
		}

		if (buffer.length() <= 0)
			return;
		try {
			log.print("INF", buffer.toString());
		} catch (CinasException ce) {
			debug.error("输出业务日志信息错误!" + ce.getMessage());
		}

	}

	/**
	 * 直接输出日志信息
	 * 
	 * @param _str :要输出的信息
	 */
	public synchronized void infoLog(String _str) {
		// Null becomes an empty line. Unlike the other overloads, this one ignores
		// mBoolInfoLogValid.
		_str = _str == null ? "" : _str;
		try {
			log.print("INF", _str);
		} catch (CinasException ce) {
			debug.error("输出业务日志信息错误!" + ce.getMessage());
		}
	}

	public synchronized void errorLog(String _errcode, String _location,
			String _errdsc, Exception e) {
		StringBuffer buffer = null;
		if (mBoolErrLogValid) {
			buffer = new StringBuffer();
			// Null fields become a single space, so the line always holds at least three
			// separator-terminated columns: code, location, description.
			if (_errcode == null)
				_errcode = " ";
			buffer.append(_errcode);

			buffer.append(mStrSeparater);

			if (_location == null)
				_location = " ";
			buffer.append(_location);

			buffer.append(mStrSeparater);

			if (_errdsc == null)
				_errdsc = " ";
			buffer.append(_errdsc);

			buffer.append(mStrSeparater);

			if (e != null) {
				StackTraceElement[] ste = e.getStackTrace();
				// Stack frames are appended back to back with no separator between them, for
				// example "A.b(A.java:3)C.d(C.java:9)", followed by one separator after the last
				// frame.
				for (int i = 0; i < ste.length; i++) {
					buffer.append(ste[i].getClassName()).append(".").append(
							ste[i].getMethodName()).append("(").append(
							ste[i].getFileName()).append(":").append(
							ste[i].getLineNumber()).append(")");
				}
				buffer.append(mStrSeparater);
			}

			if (buffer.length() > 0) {
				try {
					log.print("ERR", buffer.toString());
				} catch (CinasException ce) {
					debug.error("输出错误日志信息错误!" + ce.getMessage());
				}
			}
		}
	}

	/**
	 * 输出调试日志
	 * 
	 * @param _location
	 *            :模块内位置
	 * @param _debugdsc
	 *            :调试明细
	 */
	public synchronized void debugLog(String _location, String _debugdsc) {
		StringBuffer buffer = null;
		if (mBoolDebugLogValid) {
			buffer = new StringBuffer();

			// Nulls become a space, so every debug line has exactly two columns.
			if (_location == null)
				_location = " ";
			buffer.append(_location);

			buffer.append(mStrSeparater);

			if (_debugdsc == null)
				_debugdsc = " ";
			buffer.append(_debugdsc);

			buffer.append(mStrSeparater);

			if (buffer.length() > 0) {
				try {
					log.print("DBG", buffer.toString());
				} catch (CinasException ce) {
					debug.error("输出调试日志信息错误!" + ce.getMessage());
				}
			}
		}
	}

	/**
	 * 记录管理日志
	 * 
	 * @param _userid
	 *            :用户ID
	 * @param _clientip
	 *            :客户端IP
	 * @param _dsc
	 *            :管理动作描述
	 * @param _result
	 *            :是否成功执行
	 */
	public synchronized void adminLog(String _userid, String _clientip,
			String _dsc, boolean _result) {

		StringBuffer buffer = null;
		if (mBoolAdminLogValid) {
			buffer = new StringBuffer();
			if (_userid == null)
				_userid = " ";
			if (_clientip == null)
				_clientip = " ";
			// Column order is client ip, user id, description, then "成功" or "失败" from _result. For
			// example, (U, C, D, true) gives "C\tU\tD\t成功\t".
			buffer.append(_clientip);

			buffer.append(mStrSeparater);

			if (_dsc == null)
				_dsc = " ";
			buffer.append(_userid);

			buffer.append(mStrSeparater);

			buffer.append(_dsc);

			buffer.append(mStrSeparater);

			if (_result) {
				buffer.append("成功");
				buffer.append(mStrSeparater);
			} else {
				buffer.append("失败");
				buffer.append(mStrSeparater);
			}

			if (buffer.length() > 0) {
				try {
					log.print("SYS", buffer.toString());
				} catch (CinasException ce) {
					debug.error("输出调试日志信息错误!" + ce.getMessage());
				}
			}
		}

	}

	/**
	 * These flags let callers skip building an expensive message when the stream would discard it
	 * anyway.
	 */
	public boolean isDebug() {
		return mBoolDebugLogValid;
	}

	public boolean isInfo() {
		return mBoolInfoLogValid;
	}

	public boolean isError() {
		return mBoolErrLogValid;
	}

	public boolean isAdmin() {
		return mBoolAdminLogValid;
	}

	public static boolean isMBlnPrintCons() {
		return mBlnPrintCons;
	}

	public static void setMBlnPrintCons(boolean _BlnPrintCons) {
		mBlnPrintCons = _BlnPrintCons;
	}

	/**
	 * Creates ./aaa relative to the working directory. Nothing else in the class calls it.
	 */
	public static void main(String[] args) {
		File f = new File("./aaa");
		f.mkdirs();
	}
}
