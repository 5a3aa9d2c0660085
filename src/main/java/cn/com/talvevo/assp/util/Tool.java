/*
 * Static helpers (and one instance method) for creating directories, formatting timestamps,
 * splitting paths and strings, mapping file extensions to MIME types, reading resource bundles,
 * producing random printable strings and reading or writing objects and bytes to files. The
 * methods keep no shared state; each call builds its own File, formatter, random source or stream.
 * A few call each other: checkFilePathValid creates missing paths through makeDir,
 * getTransactionId and getRandomNum pass SecureRandom bytes to toPrintable, and replaceString
 * splits its search and replacement lists with getSubItem. Most failures come back as a return
 * value ("", null, false, -1), while makeDir, getSubItem and replaceString throw ASSPException.
 */
package cn.com.talvevo.assp.util;

import cn.com.talvevo.assp.exception.ASSPException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 工具集
 */

public class Tool {
		
	
	/**
	 * 根据目录名创建目录
	 * @param path: 新目录
	 * @throws ASSPException: 处理异常
	 */
	public static void makeDir(String path) throws ASSPException{
		// A null or blank path raises ASSPException before any File object is built.
		File dir = null;
		boolean result;
		
		//		check path
		if(path == null || path.trim().length() == 0)
			throw new ASSPException("","对不起，Path参数为空，无法创建空目录！",
					"AuthenAdminConfig.makeDir()");
		
		//		get file object
		dir = new File(path);
		// exists() is true for a regular file too, so an existing file at this path also returns
		// without error.
		if(dir.exists()) return;
		
		//		make dir
		result = dir.mkdirs();
		// mkdirs also creates any missing parent directories; when it returns false the exception
		// carries the absolute path.
		if(!result)
			throw new ASSPException("创建" + dir.getAbsolutePath() + "目录失败！",
					"AuthenAdminConfig.makeDir()");
	}
	
	/**
	 * 得到当前日期
	 * @param iType 长度截取类型 0: 整个数据<br>1: 年月日<br>2: 时分秒
	 * @return 日期字符串 yyyyMMddHHmmss
	 */
	public static String getCurDate(int iType){
		// One calendar snapshot supplies every field, so date and time come from the same instant.
		// iType 0 gives 14 characters (yyyyMMddHHmmss), 1 gives the 8-character date, 2 gives the
		// 6-character time, and any other value returns "".
		GregorianCalendar gcDate = new GregorianCalendar();

		String year = ""; // 年
		String month = ""; // 月
		String day = ""; // 日
		String hour = ""; // 时
		String minute = ""; // 分
		String second = ""; // 秒
		String rtnStr = ""; //返回字符串

		int itmp = 0;

		//条件判断
		if(iType == 0 || iType == 1){
			//			get year
			itmp = gcDate.get(Calendar.YEAR);
			year = Integer.toString(itmp);
			rtnStr = year;
			//          get month
			itmp = gcDate.get(Calendar.MONTH);
			// Calendar.MONTH counts from 0, so one is added before padding: a MONTH value of 2
			// becomes 3 and then "03".
			itmp++;
			// Every field below 10 gets a leading zero so each part is exactly two digits and the
			// whole string has a fixed width.
			if(itmp < 10)
				month = "0" + Integer.toString(itmp);
			else
				month = Integer.toString(itmp);
			rtnStr += month;
			//			get date
			itmp = gcDate.get(Calendar.DATE);
			if(itmp < 10)
				day = "0" + Integer.toString(itmp);
			else
				day = Integer.toString(itmp);
			rtnStr += day;
		}

		//		get time
		if(iType == 0 || iType == 2){
			//			get hour
			itmp = gcDate.get(Calendar.HOUR_OF_DAY);
			if(itmp < 10)
				hour = "0" + Integer.toString(itmp);
			else
				hour = Integer.toString(itmp);
			rtnStr += hour;
			//			get minute
			itmp = gcDate.get(Calendar.MINUTE);
			if(itmp < 10)
				minute = "0" + Integer.toString(itmp);
			else
				minute = Integer.toString(itmp);
			rtnStr += minute;
			//			get second
			itmp = gcDate.get(Calendar.SECOND);
			if(itmp < 10)
				second = "0" + Integer.toString(itmp);
			else
				second = Integer.toString(itmp);
			rtnStr += second;
		}

		//===================================
		return rtnStr;
	}

	/**
	 * 将日期对象转换成字符串
	 * @param date: 日期需要转换的对象
	 * @return 字符串yyyyMMddHHmmss
	 */
	public static String convertDateToStr(Date date){
		// Produces the same 14-character yyyyMMddHHmmss layout as getCurDate(0), but for the given
		// Date; a null date means the current time.
		String wholedate = ""; // yyyy-MM-dd HH:mm:ss
		String datestr = "";   // yyyy-MM-dd
		String timestr = ""; // HH:mm:ss
		String year = ""; // yyyy
		String month = ""; // MM
		String day = ""; // dd
		String hour = ""; // HH
		String minute = ""; // mm
		String second = ""; // ss
		String rtnStr = "";

		String[] tmp = null;

		//===================================
		//		check date
		if(date == null) date = new Date();
				
		//		get date time info
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The formatter uses the default locale and time zone; its pattern already zero-pads every
		// field.
		wholedate = formatter.format(date);
		//        convert time format
		tmp = wholedate.split(" ");
		// tmp[0] holds "yyyy-MM-dd" and tmp[1] holds "HH:mm:ss"; both are split again below on "-"
		// and ":".
		datestr = tmp[0];
		timestr = tmp[1];
		//        get date info
		tmp = datestr.split("-");
		year = tmp[0];
		month = tmp[1];
		day = tmp[2];
		//        get time info
		tmp = timestr.split(":");
		hour = tmp[0];
		minute = tmp[1];
		second = tmp[2];
		//		create return string
		// month
		int itmp = Integer.parseInt(month);
		// The pattern already gives two digits, so parsing and re-padding leaves the value
		// unchanged: "07" parses to 7 and pads back to "07".
		if(itmp < 10)
			month = "0" + Integer.toString(itmp);
		else
			month = Integer.toString(itmp);
		rtnStr = year + month;
		// day
		itmp = Integer.parseInt(day);
		if(itmp < 10)
			day = "0" + Integer.toString(itmp);
		else
			day = Integer.toString(itmp);
		rtnStr += day;
		// hour
		itmp = Integer.parseInt(hour);
		if(itmp < 10)
			hour = "0" + Integer.toString(itmp);
		else
			hour = Integer.toString(itmp);
		rtnStr += hour;
		// minute
		itmp = Integer.parseInt(minute);
		if(itmp < 10)
			minute = "0" + Integer.toString(itmp);
		else
			minute = Integer.toString(itmp);
		rtnStr += minute;
		// second
		itmp = Integer.parseInt(second);
		if(itmp < 10)
			second = "0" + Integer.toString(itmp);
		else
			second = Integer.toString(itmp);
		rtnStr += second;

		//===================================
		return rtnStr;
	}
	
	   /**
     * 转换 yyyyMMdd 到 yyyy-MM-dd
     * @param srctime 需要转换的日期，若为空则为系统当前日期
     * @return 返回转换后的日期
     */
    public String convertNumToDate(String srctime) {
        // A null, blank or "0" input returns today's date as yyyy-MM-dd, taken from the date half
        // of a formatted current time.
        if (srctime == null || srctime.trim().length() == 0 ||
            srctime.trim().equals("0")) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String mDateTime1 = formatter.format(new java.util.Date());
            return mDateTime1.split(" ")[0];
        }
        // The rest is fixed-position slicing with no validation: "12345678" becomes "1234-56-78".
        // Input shorter than 8 characters makes substring throw StringIndexOutOfBoundsException.
        srctime = srctime.substring(0, 4) + "-" + srctime.substring(4, 6) +
                  "-" + srctime.substring(6, 8);
        return srctime;
    }

	/**
	 * 获得文件扩展名
	 * 注意: 若文件名中包含不只一个"."，系统也只取最后一个"."对应的后缀
	 * @param filename 需要处理的全路径文件名
	 * @return 返回最后一个"."及其后面的字符
	 */
	public static String getFileExtName(String filename){
		// The result keeps the dot, e.g. "a.tar.gz" gives ".gz". getMimeType matches the extension
		// without its dot, so the dot must be removed before passing this result there.
		String rtnStr = "";
		int iStation = 0;

//		check filename
		if(filename != null && filename.trim().length() > 0){
			filename = filename.trim();
//			find the last "."
			iStation = filename.lastIndexOf(".");
//			fileter invalid file name
			if(iStation > 0 && iStation < filename.length())
				rtnStr = filename.substring(iStation);
		}

//		return result
		return rtnStr;
	}

	/**
	 * 对说明、介绍等长文本进行截取
	 * @param strSRC 母串
	 * @param iLength 最大保留长度，若原始字符串的长度大于该值，则进行截取
	 * @param type 截取方式：若为0：保留母串，在母串中从0开始，每iLength个字符加一个"<br>"；
	 *           否则：将母串截取为前iLength-3个字符并加上省略号
	 * @return 截取后的字符串，若小于iLength，则不截取，返回原始串
	 */
	public static String truncationText(String strSRC, int iLength, int type){
		// strSRC 为空时返回空串
		if (strSRC == null) return "";
		// inum counts whole blocks of iLength characters; a length of 25 with iLength 10 gives
		// inum 2. iLength must be positive because it divides the length. A string shorter than
		// iLength has inum 0 and is returned unchanged.
		int inum = strSRC.length() / iLength;
		String newSrc = "";

		if (inum < 1) return strSRC;
		// type 0 inserts breaks; any other type cuts a string longer than iLength to its first
		// iLength-3 characters plus one ellipsis character, so 25 characters with iLength 10
		// become 7 characters plus the ellipsis.
		if (type == 0) {
			// 以iLength为阀值进行循环
			int pp = 0;
			// For 25 characters and iLength 10 this emits characters 0-9 plus "<br>" and 10-19
			// plus "<br>", then the tail 20-24 is appended. If the length is an exact multiple
			// such as 20, the tail is "" and the result ends with "<br>".
			while (pp < inum) {
				newSrc += (strSRC.substring(iLength * pp, iLength * (pp + 1)) +
						"<br>");
				pp++;
			}
			strSRC = newSrc + strSRC.substring(iLength * pp);
		}
		else {
			// 取截取的字符串
			if (strSRC.length() > iLength)
				strSRC = strSRC.substring(0, iLength - 3) + "\u2026";
		}

// 		return result
		return strSRC;
	}
	
	/**
	 * 获得文件的文件名(不含路径)
	 * @param filefullname 全路径文件名
	 * @return 所含对应操作的文件名(不含路径)
	 */
	public static String getFileName(String filefullname){
		// Null or blank input returns null, while a name ending in "/" or "\" returns "", so
		// callers must handle both.
		int itmp1 = 0;
		int itmp2 = 0;

//		check parameter
		if(filefullname == null || filefullname.trim().length() == 0)
			return null;
		filefullname = filefullname.trim();

	//		if file full name ends with "\" or "/", return fault value
		if(filefullname.substring(filefullname.length() - 1).equals("\\")
				||filefullname.substring(filefullname.length() - 1).equals("/"))
			return "";

//		find (/|\)
		itmp1 = filefullname.lastIndexOf("/");
		itmp2 = filefullname.lastIndexOf("\\");

		// Whichever separator occurs later wins, so mixed styles work: "a/b\c.txt" has "/" at 1
		// and "\" at 3, giving "c.txt".
		if(itmp1 < 1 && itmp2 < 1) return filefullname;
		else if(itmp1 > itmp2)
			filefullname = filefullname.substring(itmp1 + 1);
		else
			filefullname = filefullname.substring(itmp2 + 1);

//		return result
		return filefullname;
	}
	
	/**
	 * 获得文件的路径(不含文件名)
	 * 注意: 因为该方法无法判断当前目录为文件还是目录，所以若文件不存在，系统会将末尾的目录当成文件处理
	 * 所以建议使用时，传入的值以 "文件全路径"、"/"和"\\"结尾，这样能保证系统正确处理
	 * @param filename 全路径文件名
	 * @return 文件的路径(不含文件名)
	 */
	public static String getFilePath(String filename){
//		check parameter
		if(filename == null || filename.trim().length() == 0)
			return null;

//		get file object
		File file = new File(filename);
		// When the path exists the filesystem decides: a directory returns its own absolute path,
		// a file returns getParent(), with no trailing separator in either case.
		if(file.exists()){
			if(file.isDirectory())
				return file.getAbsolutePath();
			else
				return file.getParent();
		}else{
//			if file is not exists, try to get directory or file name
			int itmp1 = 0;
			int itmp2 = 0;

//			find (/|\)
			itmp1 = filename.lastIndexOf("/");
			itmp2 = filename.lastIndexOf("\\");
			// For a path that does not exist the answer is textual. With no separator at index 2
			// or later it returns "/"; otherwise it returns the text before the later separator
			// plus File.separator, e.g. "logs/app/x.log" gives "logs/app" followed by the
			// separator.
			if(itmp1 < 2 && itmp2 < 2)
				return "/";
			else if(itmp1 > itmp2)
				return filename.substring(0,itmp1) + File.separator;
			else
				return filename.substring(0,itmp2) + File.separator;
		}
	}


	/**
	 * 从字符串中取相应的位标内容
	 * @param srcStr 父串 含分隔符的字符串
	 * @param iNum 取int位的类容 起始位是1,若是第一位这传递的是1
	 * @param splitStr 分隔符,父串并不是必须存在分隔符
	 * @return 根据分隔符取iNum位的子串
	 */
	public static String getSubString(String srcStr,String splitStr,int iNum){
//		check parameter
		if(srcStr == null || srcStr.trim().length() == 0) return null;

//		check splitStr
		if(splitStr == null) splitStr = " ";

		// Pattern.quote makes the separator literal, so "." or "|" split as plain characters
		// rather than as regex. A null separator was replaced by a single space above.
		String[] tmpArray = null;

//		split srcStr
		tmpArray = srcStr.split(Pattern.quote(splitStr));

//		fault value
		if(iNum < 1) iNum = 1;
		// iNum is clamped to the range 1..length: for "a,b,c" split on ",", iNum 0 returns "a" and
		// iNum 5 returns "c". split drops trailing empty pieces, so "a,b,," has only 2 items.
		if(iNum > tmpArray.length) iNum = tmpArray.length;

//		return result
		return tmpArray[ iNum - 1 ];
	}
	
	/**
	 * 从父字符串中获得包含数字的子串
	 * 注意: 若父串由数字和字母组成，他一旦遇到非数字就会中止
	 * @param srcStr 父串
	 * @param ibegin 从ibegin个字母开始取数字 ibegin是从1开始
	 * @return 父串中的数字串，若开始处没有数字或开始点超过父串的长度返回""
	 */
	public static String getNumFromString(String srcStr,int ibegin) {
//		check srcStr input
		if(srcStr == null || srcStr.trim().length() == 0) return null;

//		transfer char array 
		char[] tmpArray = srcStr.trim().toCharArray();

//		begin loop variable
		if(ibegin < 1) ibegin = 1;

//		process srcStr
		StringBuffer buffer = new StringBuffer();
		// Scanning starts at position ibegin-1 of the trimmed string and stops at the first
		// non-digit. For "ab123c", ibegin 3 gives "123", ibegin 1 gives "" because 'a' is not a
		// digit, and a start past the end also gives "".
		for(int i = ibegin-1;i<tmpArray.length;i++){
			// Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9.
			if(Character.isDigit(tmpArray[ i ]))
				buffer.append(tmpArray[i]);
			else
				break;
		}

//		return result
		return new String(buffer);
	}
	
	/**
	 * 根据文件扩展名 获得文件的MIME信息
	 * @param fileExtName 文件的扩展名（.不需要）
	 * @return  返回文件MIME信息 例: doc 返回: application/msword 
	 */
	public static String getMimeType(String fileExtName){
//		check filename
		if(fileExtName == null || fileExtName.trim().length() == 0)
			return "application/octet-stream";
		// Matching is an exact, case-insensitive comparison after trimming, so "JPG" maps to
		// image/jpeg, but ".pdf" with its dot matches nothing and falls back to
		// application/octet-stream.
		fileExtName = fileExtName.trim();

//		return value
		if (fileExtName.equalsIgnoreCase("au"))
			return "audio/basic";
		else if (fileExtName.equalsIgnoreCase("avi"))
			return "video/x-msvideo";
		else if (fileExtName.equalsIgnoreCase("bin"))
			return "application/octet-stream";
		else if (fileExtName.equalsIgnoreCase("bmp"))
			return "image/bmp";
		else if (fileExtName.equalsIgnoreCase("body"))
			return "text/html";
		else if (fileExtName.equalsIgnoreCase("cer"))
			return "application/x-x509-ca-cert";
		else if (fileExtName.equalsIgnoreCase("class"))
			return "application/java";
		else if (fileExtName.equalsIgnoreCase("css"))
			return "text/css";
		else if (fileExtName.equalsIgnoreCase("doc"))
			return "application/msword";
		else if (fileExtName.equalsIgnoreCase("dtd"))
			return "text/plain";
		else if (fileExtName.equalsIgnoreCase("exe"))
			return "application/octet-stream";
		else if (fileExtName.equalsIgnoreCase("gif"))
			return "image/gif";
		else if (fileExtName.equalsIgnoreCase("gtar"))
			return "application/x-gtar";
		else if (fileExtName.equalsIgnoreCase("gz"))
			return "application/x-gzip";
		else if (fileExtName.equalsIgnoreCase("htm"))
			return "text/html";
		else if (fileExtName.equalsIgnoreCase("html"))
			return "text/html";
		else if (fileExtName.equalsIgnoreCase("jad"))
			return "text/vnd.sun.j2me.app-descriptor";
		else if (fileExtName.equalsIgnoreCase("jar"))
			return "application/java-archive";
		else if (fileExtName.equalsIgnoreCase("java"))
			return "text/plain";
		else if (fileExtName.equalsIgnoreCase("jpe"))
			return "image/jpeg";
		else if (fileExtName.equalsIgnoreCase("jpeg"))
			return "image/jpeg";
		else if (fileExtName.equalsIgnoreCase("jpg"))
			return "image/jpeg";
		else if (fileExtName.equalsIgnoreCase("js"))
			return "text/javascript";
		else if (fileExtName.equalsIgnoreCase("mid"))
			return "audio/x-midi";
		else if (fileExtName.equalsIgnoreCase("midi"))
			return "audio/x-midi";
		else if (fileExtName.equalsIgnoreCase("mif"))
			return "application/x-mif";
		else if (fileExtName.equalsIgnoreCase("mov"))
			return "video/quicktime";
		else if (fileExtName.equalsIgnoreCase("movie"))
			return "video/x-sgi-movie";
		else if (fileExtName.equalsIgnoreCase("mp2"))
			return "audio/x-mpeg";
		else if (fileExtName.equalsIgnoreCase("mp3"))
			return "audio/x-mpeg";
		else if (fileExtName.equalsIgnoreCase("mpa"))
			return "audio/x-mpeg";
		else if (fileExtName.equalsIgnoreCase("mpe"))
			return "video/mpeg";
		else if (fileExtName.equalsIgnoreCase("mpeg"))
			return "video/mpeg";
		else if (fileExtName.equalsIgnoreCase("mpega"))
			return "audio/x-mpeg";
		else if (fileExtName.equalsIgnoreCase("mpg"))
			return "video/mpeg";
		else if (fileExtName.equalsIgnoreCase("ms"))
			return "application/x-wais-source";
		else if (fileExtName.equalsIgnoreCase("pdf"))
			return "application/pdf";
		else if (fileExtName.equalsIgnoreCase("pic"))
			return "image/pict";
		else if (fileExtName.equalsIgnoreCase("png"))
			return "image/png";
		else if (fileExtName.equalsIgnoreCase("ppt"))
			return "application/powerpoint";
		else if (fileExtName.equalsIgnoreCase("ps"))
			return "application/postscript";
		else if (fileExtName.equalsIgnoreCase("psd"))
			return "image/x-photoshop";
		else if (fileExtName.equalsIgnoreCase("rm"))
			return "application/vnd.rn-realmedia";
		else if (fileExtName.equalsIgnoreCase("rtf"))
			return "application/rtf";
		else if (fileExtName.equalsIgnoreCase("rtx"))
			return "text/richtext";
		else if (fileExtName.equalsIgnoreCase("sh"))
			return "application/x-sh";
		else if (fileExtName.equalsIgnoreCase("src"))
			return "application/x-wais-source";
		else if (fileExtName.equalsIgnoreCase("swf"))
			return "application/x-shockwave-flash";
		else if (fileExtName.equalsIgnoreCase("tif"))
			return "image/tiff";
		else if (fileExtName.equalsIgnoreCase("tiff"))
			return "image/tiff";
		else if (fileExtName.equalsIgnoreCase("txt"))
			return "text/plain";
		else if (fileExtName.equalsIgnoreCase("xht"))
			return "application/xhtml+xml";
		else if (fileExtName.equalsIgnoreCase("xhtml"))
			return "application/xhtml+xml";
		else if (fileExtName.equalsIgnoreCase("xml"))
			return "text/xml";
		else if (fileExtName.equalsIgnoreCase("xsl"))
			return "text/xml";
		else if (fileExtName.equalsIgnoreCase("xwd"))
			return "image/x-xwindowdump";
		else if (fileExtName.equalsIgnoreCase("wav"))
			return "audio/x-wav";
		else if (fileExtName.equalsIgnoreCase("svg"))
			return "image/svg+xml";
		else if (fileExtName.equalsIgnoreCase("zip"))
			return "application/zip";
		else
			return "application/octet-stream";
	}
	
	/**
	 * 从一个DN串中获取CN信息
	 * @param dnstr DN字符串
	 * @return 根据DN获取CN的信息
	 */
	public static String getUserFromDN(String dnstr){
		// Reads the CN value from the first space-delimited token of a DN. For the sample in main,
		// "CN=AAAdmin 2222…" gives "AAAdmin".
		String srcstr = "";
		String tmpstr = "";
		int ibegin;

//		check input
		if(dnstr == null || dnstr.trim().length() == 0)
			return "";
		dnstr = dnstr.trim();

		srcstr = dnstr;
//		get CN string
		ibegin = dnstr.indexOf(" ");
		// When there is no space (-1) or the first space sits at index 3 or earlier, the whole
		// trimmed DN is returned as is.
		if(ibegin <= 3) return dnstr;
		srcstr = dnstr.substring(0,ibegin);
		tmpstr = srcstr.toUpperCase();
		// The search runs on an upper-cased copy so "cn=" and "Cn=" also match; if the first token
		// has no CN= prefix, the full DN is returned.
		ibegin = tmpstr.indexOf("CN=");
		if(ibegin<0) return dnstr;
		srcstr = srcstr.substring(ibegin + 3);

//		return result
		return srcstr;
	}
	
	/**
	 * 检查文件路径是否存在
	 * @param filepath 文件路径
	 * @param iscreate 当文件(路径)不存在时, true:创建该目录; false:不创建
	 * @return -1:文件路径为空或创建失败; 1是文件 0是路径, 2文件不存在
	 */
	public static int checkFilePathValid(String filepath,boolean iscreate) throws ASSPException {
		// Return codes are -1 for a null path or a failed creation, 1 for an existing file, 0 for
		// an existing or newly created directory, and 2 for an absent path when iscreate is false.
		File file;

//		check file name
		if(filepath == null) return -1;

//		check file is exists
		file = new File(filepath);
		if(file.exists()){
			if(file.isFile()) return 1;
			else return 0;
		}else{
			if(iscreate){
				// makeDir throws ASSPException for a blank path or when mkdirs fails, so an empty
				// string reaches the caller as an exception rather than as -1.
				Tool.makeDir(filepath);

//				check again!
				file = new File(filepath);
				// A fresh File object re-checks the filesystem after creation.
				if(file.exists()) return 0;
				else return -1;
			}else
				return 2;
		}
	}
	
	/**
	 * 删除文件
	 * @param filename 文件名
	 */
	public static void delFile(String filename){
		//判断
		if (filename == null) {
			// A null name is ignored; otherwise the trimmed name is deleted only if it is an
			// existing regular file, so directories are left alone and the boolean from delete()
			// is not checked.
			return;
		}
		// 创建文件对象
		File file = new File(filename.trim());
		//判断文件是否存在
		if (file.exists() && file.isFile()) {
			//执行删除
			file.delete();
		}

		return;
	}

	/**
	 * 将字符串转换为整形
	 * @param _str 需要转换的字符
	 * @param _defaultvalue 转换失败时，返回的默认值
	 * @return 返回对应的整形
	 */
	public static int convertStrToInt(String _str, int _defaultvalue) {
		//定义整形存储
		int tIntTemp = 0;
		// Integer.parseInt throws NumberFormatException for null, blank, padded (" 12") and
		// out-of-range ("3000000000") input, so all of these yield _defaultvalue.
		try {
			//实施转换
			tIntTemp = Integer.parseInt(_str);
		}
		catch (NumberFormatException ne) {
			//失败时，返回默认值
			tIntTemp = _defaultvalue;
		}

		return tIntTemp;
	}

	/**
	 * Prints sample results: the CN from a DN, the current time as 14 digits from two methods, and
	 * the current time in a readable pattern.
	 */
	public static void main(String[] args) throws ASSPException {
//		test
		String tmp = "CN=AAAdmin 222222222222222222, OU=00, OU=00, O=23, L=00, L=00, ST=01, C=CN";
		System.out.println(getUserFromDN(tmp));
		System.out.println(convertDateToStr(null));
		System.out.println(getCurDate(0));
		System.out.println(getFormatTime("yyyy-MM-dd HH:mm:ss",new java.util.Date().getTime()));

	}
	
	   /**
	    * 输出时进行非空处理
	    * @param _srcStr 需要处理的字符，若为空，则返回空字符串("")
	    * @return 返回处理后的字符串
	    */
	   public static String checkString(String _srcStr) {
	       // Null becomes "" and any other value is trimmed, so the result is never null.
	       if (_srcStr == null) return "";
	       return _srcStr.trim();
	   }

	   /**
	    * 去掉首部的字符，目前仅在_char为空时去除首尾空白，否则原样返回
	    * @param _srcStr 需要处理的字符串
	    * @param _char 待去除的字符串
	    * @return 返回处理后的字符串
	    */
	   public static String trimLeftChar(String _srcStr, String _char) {
	       // A blank _srcStr or a blank _char yields the trimmed string; otherwise _srcStr is
	       // returned as given and _char is not removed.
	       if (_srcStr == null || _srcStr.trim().length() == 0)
	           return _srcStr.trim();
	       if (_char == null || _char.trim().length() == 0)
	           return _srcStr.trim();

	       return _srcStr;
	   }

	   /**
	    * 去掉末尾部的字符，目前原样返回
	    * @param _srcStr 需要处理的字符
	    * @param _char 待去除的字符串
	    * @return 返回处理后的字符串
	    */
	   public static String trimRightChar(String _srcStr, String _char) {
	       return _srcStr;
	   }

	   public static String trimDoubleChar(String _srcStr, String _char) {
	       return _srcStr;
	   }
	   
	   /**
	    * Maps each byte to one of the 62 letters and digits, so the output has exactly as many
	    * characters as the input has bytes.
	    */
	   public static synchronized String toPrintable(byte[] b) {
		   	//根据随机数内容生成可显示字符串：按字节值对字符集长度取余获取对应的字符
			//字符集为 小写+大写+（0-9）
			char[] alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".toCharArray();
			char[] out = new char[b.length];

			for (int i = 0; i < b.length; i++) {
				// Java's % keeps the sign of the dividend, so negative bytes give negative
				// remainders: -5 % 62 is -5, and adding 62 below turns it into index 57. A
				// positive byte such as 70 gives 8 directly.
				int index = b[i] % alphabet.length;

				if (index < 0) {
					index += alphabet.length;
				}

				out[i] = alphabet[index];
			}
			
			return new String(out);
		}
	   
	   /**
	    * Fills _size bytes from SecureRandom and maps them to printable characters; _size 0 gives
	    * "" and a negative size makes the array allocation throw NegativeArraySizeException.
	    */
	   public static String getTransactionId(int _size) {
			//申请缓存空间
			byte[] b = new byte[_size];

			//生成一个强安全随机数
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(b);

			return toPrintable(b);
		}
	   
	   /**
	    * Follows the same path as getTransactionId, so the result contains letters as well as
	    * digits, not digits only.
	    */
	   public static String getRandomNum(int length) {
			//申请缓存空间
			byte[] b = new byte[length];

			//生成一个强安全随机数
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(b);

			return toPrintable(b);
		}
	   
	   /**
	    * 从系统的属性文件中读取到对应的key信息
	    * @param _key key名称
	    * @param _path 属性文件路径
	    * @return 返回key对应的value信息,若没有，则输出""
	    */
	   public static String getPropertyValue(String _key, String _path) {
		   //判断
		   if (_key == null || _key.trim().length() == 0) return "";
		   // A blank path is passed to ResourceBundle.getBundle as "". The bundle is looked up by
		   // base name on the classpath with the default locale, and any failure, such as a
		   // missing bundle or key, is caught and returns "".
		   if (_path == null || _path.trim().length() == 0) _path = "";

		   try {
			   //获取资源bundle
			   ResourceBundle bundle = ResourceBundle.getBundle(_path);

			   return bundle.getString(_key);
		   }
		   catch (Exception e) {
			   //读取失败时返回空串
			   return "";
		   }
	   }
	   
	   /**
	    * 从属性文件中获取到所有的属性值
	    * @param _path 属性文件路径
	    * @return 返回有效的属性值 若为null，则没有获取到值
	    */
	   public static HashMap getPropertyValues(String _path) {
	       // The map is created only when the first key is seen, so a bundle with no keys returns
	       // null. Unlike getPropertyValue, a missing bundle is not caught here:
	       // MissingResourceException reaches the caller.
	       HashMap tmap = null;
	       if (_path == null || _path.trim().length() == 0) _path = "";
	       //获取bundle
	       ResourceBundle bundle = ResourceBundle.getBundle(_path);
	       //获取所有的key值
	       Enumeration em = bundle.getKeys();
	       //循环获取
	       String tkey = "";
	       while (em.hasMoreElements()) {
	           if (tmap == null) tmap = new HashMap();
	           // key
	           tkey = (String) em.nextElement();
	           // put the key and value
	           tmap.put(tkey, bundle.getString(tkey));
	       }

	       return tmap;
	   }
	   
	   /**
	    * 对时间进行格式转换
	    * @param _type 格式类型："yyyy-MM-dd HH:mm:ss"
	    * @param _time 需要转换的时间，单位为毫秒
	    * @return 返回对应格式化后的信息
	    */
	   public static String getFormatTime(String _type, long _time) {
	       // A null pattern or a time of 0 returns the number itself as text, e.g. "0". Otherwise
	       // the epoch milliseconds are formatted in the default time zone, and an invalid pattern
	       // makes SimpleDateFormat throw IllegalArgumentException.
	       if (_type == null || _time == 0) return String.valueOf(_time);

	       return new SimpleDateFormat(_type).format(new Date(_time));
	   }
	   
		/**
		 * 读取对象文件
		 * @param _file 原始对象文件，程序系统自动判断是否为文件
		 * @return 返回读取的有效对象，若没有读取到，则为null
		 */
		public static Object readObject(File _file) {
		    //判断
		    if (_file == null) return null;
		    // A null, missing or directory argument returns null without opening anything.
		    if (!_file.exists() || (_file.exists() && _file.isDirectory()))
		        return null;

		    Object _tobject = null;
		    ObjectInputStream in = null;
		    // Reads exactly one serialized object. Any IOException or other Throwable, including
		    // ClassNotFoundException, is swallowed, so a failed read returns null just like an
		    // absent file.
		    try {
		    	in = new ObjectInputStream(new FileInputStream(_file));
		    	_tobject = in.readObject();
		    }catch(IOException e){

		    }catch(Throwable e){
		    	//其他异常同样忽略
		    } finally {
		    	//关闭相关输入流
		        try {
		            // Closing the object stream also closes the FileInputStream it wraps.
		            if(in != null) in.close();
		        }
		        catch (IOException ex1) {
		        }
		    }

		    return _tobject;
		}
		
		   /**
	     * 写输出到指定的文件中
	     * @param _object 需要输出的对象
	     * @param _filename 文件名
	     * @return 返回处理成功与否，boolean
	     */
	    public static boolean writeObject(Object _object, String _filename) {
	        // The file is created or truncated and one serialized object is written. true is set
	        // only after writeObject returns normally, so a NotSerializableException (an
	        // IOException) or any other Throwable leaves the result false.
	        boolean rtnvalue = false;

	        //判断
	        if (_filename == null) return rtnvalue;

	        //打开输出流
	        ObjectOutputStream out = null;
	        try {
	            //建立文件
	            out = new ObjectOutputStream(new FileOutputStream(_filename));
	            //输出
	            out.writeObject(_object);
	            rtnvalue = true;
	        }
	        catch (IOException e) {
	            rtnvalue = false;
	        }
	        catch (Throwable e) {
	            //其他异常同样忽略
	        }
	        finally {
	            //关闭相关输出流
	            try {
	                // Closing the object stream also closes the FileOutputStream it wraps; an
	                // error on close is ignored.
	                if (out != null) out.close();
	            }
	            catch (IOException ex1) {
	            }
	        }

	        return rtnvalue;
	    }
	    
	    /**
	     * 将串strInput中的子串strReplaceFrom替换成子串strReplaceTo
	     * 说明:
	     * 被替换的字符若存在分割符，则系统会逐个子串进行替换而不将其看成一个整体进行替换.
	     * 若strInput中没有相关的子串，则不进行替换
	     * 当strReplaceFrom串中的相应子串位于分割符的两边时，strReplaceTo对应子串替换到strInput
	     * 中的相应位置
	     * @param strInput 父串
	     * @param strReplaceFrom 被替换的子串，每个子串能用分割符分开,若不存在分割符，则系统认为整
	     * 个串为一个子串
	     * @param strReplaceTo 取的子串，若存在分割符，则每个子串能用分割符分开
	     * @param strReplaceSeparator 被替换子串和替换的子串的分割符
	     * strReplaceFrom和strReplaceTo分割符相同
	     * @return 返回替换后的字符串，若不能存在相关的替换串，则返回strInput
	     */
	    public static String replaceString(String strInput, String strReplaceFrom,
	                                String strReplaceTo,
	                                String strReplaceSeparator) throws ASSPException {
	        // 判断
	        if (strInput == null || strReplaceFrom.equals("")) return strInput;

	        // strIn is the working text. Each from/to pair is applied in turn to the result of the
	        // previous pair, so a later pair can match text an earlier pair inserted: pairs "a,b"
	        // to "b,c" on "ab" give "bb", then "cc".
	        String strIn = strInput;
	        String[] strReplaceFromItems = null;
	        String[] strReplaceToItems = null;
	        Vector v_from = new Vector();
	        Vector v_to = new Vector();
	        // 初始化索引
	        int i = 1;
	        // With an empty separator the whole from/to strings form a single pair. Otherwise
	        // getSubItem takes the i-th piece of each, and a pair is kept only when "to" also has
	        // that piece: from "<;>" and to "&lt;" with ";" replace only "<".
	        if (strReplaceSeparator.equals("")) {
	            strReplaceFromItems = new String[1];
	            strReplaceFromItems[0] = strReplaceFrom;
	            strReplaceToItems = new String[1];
	            strReplaceToItems[0] = strReplaceTo;
	        }
	        else {
	            // 循环取值
	            String strReplaceFromItem = getSubItem(strReplaceFrom, i,
	                    strReplaceSeparator);
	            // 判断是否有效
	            while (strReplaceFromItem != null) {
	                // 获得对应索引的取的字符串
	                String strReplaceToItem = getSubItem(strReplaceTo, i,
	                        strReplaceSeparator);
	                // 判断取的串是否非空
	                if (strReplaceToItem != null) {
	                    v_from.add(strReplaceFromItem);
	                    v_to.add(strReplaceToItem);
	                }
	                // 索引递增
	                i++;
	                // 循环获取被替换的串
	                strReplaceFromItem = getSubItem(strReplaceFrom, i,
	                        strReplaceSeparator);
	            }
	        }
	        // 复制到数组中
	        if (v_from.size() != 0) {
	            // With a non-empty separator the collected pairs replace the arrays; with an empty
	            // one the vectors stay empty and the single pair built above remains.
	            strReplaceFromItems = new String[v_from.size()];
	            strReplaceToItems = new String[v_from.size()];
	            v_from.copyInto(strReplaceFromItems);
	            v_to.copyInto(strReplaceToItems);
	        }

	        // 判断
	        if (strReplaceFromItems == null) return strIn;
	        // 轮询进行替换,执行后续的替换
	        for (int j = 0; j < strReplaceFromItems.length; j++) { //替换每一个子串
	            // An empty search piece is skipped because indexOf("") matches at every position
	            // and the search would never advance.
	            if (strReplaceFromItems[j].length() == 0) continue;
	            int index;
	            StringBuffer bodyBuffer;
	            //获取strReplaceFromItems[j]在整个串中的索引值
	            //例: 以 "<" 从整个串 AA<BB中取索引，则index = 2
	            i = 0;
	            // Matches are found in the unchanged strIn while edits go into bodyBuffer, so
	            // positions in the buffer drift as replacements change the length.
	            index = strIn.indexOf(strReplaceFromItems[j]);
	            //strFromLength index往后移的长度
	            int strFromLength = strReplaceFromItems[j].length();
	            int strToLength = strReplaceToItems[j].length();
	            //建立转换的bodyBuffer
	            bodyBuffer = new StringBuffer(strIn);
	            //循环取被替换的串
	            while (index != -1) {
	                try { //将strReplaceFromItems[j]替换成strReplaceToItems[j]，按已替换次数修正位置

	                    // i counts replacements already made, and each one shifted later text by
	                    // (toLength - fromLength). Replacing "<" with "&lt;" in "a<b<c" gives a
	                    // shift of 3: the match at 1 is replaced, then the match found at 3 in
	                    // strIn is written at 3 + 1*3 = 6 in the buffer.
	                    bodyBuffer.replace(index + i * (strToLength - strFromLength),
	                                       index +
	                                       i * (strToLength - strFromLength) +
	                                       strFromLength,
	                                       strReplaceToItems[j]);
	                }
	                catch (StringIndexOutOfBoundsException buffere) {
	                    // An out-of-range buffer edit is rethrown as ASSPException naming both the
	                    // search piece and its replacement.
	                    throw new ASSPException("XXX#将字段中的'" +
	                            strReplaceFromItems[j] + "'替换成'" + strReplaceToItems[j] +
	                            "'时出现异常#Column.replaceString#" + buffere.getMessage());
	                }
	                //获取下个子串的索引值，若不为-1，则表示还有被替换的子串
	                index = strIn.indexOf(strReplaceFromItems[j],
	                                      index + strFromLength);
	                // The next search starts after the whole match, so overlaps are not counted:
	                // "aa" occurs once in "aaa".
	                i++;
	            }
	            //		将bodyBuffer作为下一轮替换的输入
	            strIn = bodyBuffer.toString();
	        }
	        return strIn;
	    }

	    /**
	     * 对串strItem按分割符separator进行分割，取第Index个子串
	     * @param strItem 待分割的字符串
	     * @param Index 索引值 ，从1开始，若Index不大于0，函数返回""
	     * @param separator 分隔符，为空时抛出异常
	     * @return 串strItem按分割符separator进行分割所返回的位于第Index个子串，若不存在则返回null
	 * @throws ASSPException 处理异常
	     */
	    public static String getSubItem(String strItem, int Index, String separator) throws
	            ASSPException {
			//判断父串
	        if (strItem == null)
	            throw new ASSPException("XXX#父字符串为空#PTools.getSubItem#");
			//判断分隔符
			if (separator == null)
				throw new ASSPException("XXX#分隔符为空#PTools.getSubItem#");

			//判断索引
			if (Index <= 0) return "";
			//获取子串

			String strSub = null;
			// pos1 marks the start of the current piece and pos2 the next separator at or after
			// it. For "a;;b" with ";", index 2 gives "", index 3 gives "b" and index 4 gives null.
			int pos2 = 0;
			int pos1 = 0;
	        int i = 1;
	        try {
	            do {
	                //获取分割符后面相应的索引值，若为-1，则表明没有需要的索引，返回null
	                pos2 = strItem.indexOf(separator, pos1);
	                if (i == Index) { //获取位于索引值之间的字符
	                    if (pos2 != -1) {
	                        strSub = strItem.substring(pos1, pos2);
	                    }
	                    else { //索引为分割符后面再无相应的分割符
	                        strSub = strItem.substring(pos1);
	                    }
	                    return strSub;
	                }
	                // Jumping by the full separator length lets multi-character separators work:
	                // "a::b" with "::" at index 2 gives "b". An empty separator gives "" for every
	                // index, which is why replaceString handles the empty-separator case itself.
	                pos1 = pos2 + separator.length();
	                i++;
	            }
	            while ( (pos2 != -1));
	            // Reached only when Index is larger than the number of pieces.
	            return null;
	            //错误处理
	        }catch (Exception e) {
	            // Only runtime errors inside the loop are wrapped here; the null checks above
	            // throw before the try block.
	            throw new ASSPException("XXX#在获得父字符串'" + strItem + "'以'" + separator +
	            		"'分隔的第'" + Index + "'个子串时出现异常#PTools.getSubItem#" +
	            		e.getMessage());
	        }
	    }
	    
	    /**
	     * 将二进制byte写到文件指定的位置
	     * @param _bytearray byte数组
	     * @param _file 文件
	     * @return flag 是否写入成功
	     */
	    public static boolean writeFile(byte[] _bytearray, String _file) {
	    	//定义结果
	    	boolean resultflag = false;
	    	// A null or blank name, or a null or empty array, returns false before the file is
	    	// opened, so an existing file is not truncated in these cases.
	    	FileOutputStream streamOut = null;
	    	//判断
	    	if (_file == null || _file.trim().length() == 0 || _bytearray == null
	    			|| _bytearray.length == 0) return resultflag;
	    	
	    	try {
	    		//指定输出文件
	    		streamOut = new FileOutputStream(_file);
	    		//输出文件
	    		streamOut.write(_bytearray);
	    		//刷新输出内容
	    		streamOut.flush();
	    		// true is set only after both write and flush succeed; any IOException or other
	    		// Throwable leaves false, and the stream is closed in finally either way.
	    		resultflag = true;
	    	}
	    	catch (IOException ex) {
	    	}
	    	catch (Throwable e) {
	    		//其他异常同样忽略
	    	}finally {
	            //关闭相关输出流
	            try {
	                if (streamOut != null) streamOut.close();
	            }
	            catch (IOException ex1) {
	            }
	        }

	    	return resultflag;
	    }
}
