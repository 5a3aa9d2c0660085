/*
 * Static helpers for the surrounding system: string and path normalisation, date building and
 * formatting, properties-file reading, directory listing, file writing, Base64 line wrapping and
 * an HTTP session check. Most methods stand alone. getFiles and its recursive helper share the
 * static list mAlFiles, so the two-argument getFiles is synchronized. That getFiles relies on
 * splitString to measure how deep the recursion is. generateSession writes the crypto session into
 * the shared Constants.session, for use by other code.
 */
package cn.com.talvevo.assp.tools.util;

import cn.com.talvevo.assp.exception.ASSPException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 系统公共函数类。
 * <p>
 * 可以通过类名直接调用方法。
 *
 */
public class GlobalMethod {
    /**
     * One static list is shared by every getFiles call. Each call clears it while holding the class
     * lock and returns a copy, so a caller's earlier result does not change on the next call.
     */
    private static List<String> mAlFiles = new ArrayList<String>();

    /**
     * 参数为null返回空串，否则返回去掉首尾空格后的字符串。
     * 
     */
    public static String checkString(String _srcStr) {
        return _srcStr == null ? "" : _srcStr.trim();
    }

    /**
     * 创建新的文件，文件路径是参数strFile。
     * 
     * @param strFile
     */
    public static void createNewFile(String strFile) {
        // The parent is taken from the absolute path, so a bare file name still resolves to the
        // working directory instead of a null parent.
        File file = new File(strFile).getAbsoluteFile().getParentFile();
        if (!file.exists()) {
            if (!file.mkdirs()) {
                System.out.println("Create folder Failed !");
            }
        }
        try {
            // Append mode leaves the contents of an existing file alone; a missing file is created
            // empty. The writer is closed at once without writing anything.
            PrintWriter out = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(strFile, true))));
            out.close();
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取当前时间，相应的时间格式是参数strFormat。
     * 
     * @param strFormat
     * @return
     */
    public static String getCurrentDateTime(String strFormat) {
        // Timestamp is a Date subclass, so SimpleDateFormat formats it like any Date. A new
        // formatter is built on each call because SimpleDateFormat is not thread-safe.
        Timestamp ts = new Timestamp(System.currentTimeMillis());

        DateFormat objDateFormat = new SimpleDateFormat(strFormat);
        return objDateFormat.format(ts);
    }

    /**
     * DN串转换，当前总是返回null。
     * 
     * @param _strDN
     * @return
     */
    public static String formatDNConvert(String _strDN) {
        return null;
    }

    /**
     * 构造时间戳，入口参数为整型，相应的时间格式为输入间格式。
     * 
     * @return
     */
    public static long fromatTime(int _year, int _month, int _day, int _hour,
            int _minute, int _second) {

        // The deprecated setters count the year from 1900 and the month from 0. The day is set to
        // 1 first so that, when today is the 31st, switching to a shorter month does not roll over
        // into the next one. Milliseconds keep the value taken from new Date().
        Date date = new Date();
        date.setDate(1);
        date.setYear(_year);
        date.setMonth(_month);
        date.setDate(_day);
        date.setHours(_hour);
        date.setMinutes(_minute);
        date.setSeconds(_second);
        return date.getTime();

    }

    /**
     * 取时间字符串，入口参数为一个时间对象，一个取时间的格式，相应的入口时间为参数1，参数2为格式化的日期格式。
     * 
     * @param _date
     * @param _strFormat
     * @return
     */
    public static String formatDate(Date _date, String _strFormat) {
        SimpleDateFormat Certformatter = new SimpleDateFormat(_strFormat);
        return Certformatter.format(_date);
    }

    /**
     * 构造sql.date对象。
     * 
     * @return
     */
    public static java.sql.Date fromatDate(int _year, int _month, int _day) {
        // The deprecated constructor counts the year from 1900 and the month from 0, just as
        // fromatTime does.
        java.sql.Date date = new java.sql.Date(_year, _month, _day);
        return date;
    }

    /**
     * 将字符串转为整形。
     * 
     * @param _str
     *            欲转换的字符串
     * @param _defaultvalue
     *            缺省值
     * @return
     */
    public static int convertStrToInt(String _str, int _defaultvalue) {
        int tIntTemp;
        try {
            // Input such as "12a", an empty string or a value beyond int range also falls back to
            // _defaultvalue.
            tIntTemp = Integer.parseInt(_str); // 传入参数为null会抛出异常
        } catch (NumberFormatException ne) {
            tIntTemp = _defaultvalue;
        }
        return tIntTemp;
    }

    /**
     * 规范文件路径：为空时返回"."，否则保证以文件分隔符结尾。
     * 
     * @param _strFilePath
     * @return 处理后的路径
     */

    public static String formatFilePath(String _strFilePath) {

        // For input such as "/tmp" on a system using "/", the result is "/tmp/". For null or blank
        // input, the result is "." with no separator added.
        if (_strFilePath == null || _strFilePath.trim().length() == 0) {
            _strFilePath = ".";
        } else {
            _strFilePath = _strFilePath.substring(_strFilePath.length() - 1)
                    .equals(getFileSeparator()) ? _strFilePath : _strFilePath
                    + getFileSeparator();
        }
        return _strFilePath;
    }

    /**
     * 初始化JCSK模块的Session。
     * 
     * @param _strJLib
     *            未使用，固定使用JSOFT_LIB。
     * @throws CinasException
     */
    public static void generateSession(String _strJLib) throws CinasException {
        JCrypto jCrypto = JCrypto.getInstance();
        try {
            // initialize must run before openSession. The opened session replaces whatever
            // Constants.session held before. The PKIException's own code and description are
            // carried into the CinasException.
            jCrypto.initialize("JSOFT_LIB", null);
            Constants.session = jCrypto.openSession("JSOFT_LIB");
        } catch (PKIException pkie) {
            throw new CinasException(pkie.getErrCode(), pkie.getErrDesc());
        }
    }

    /**
     * 取当前的日期、时间。
     * 
     * @return
     */
    public static java.sql.Date getCurrentDateTime() {
        return new java.sql.Date(System.currentTimeMillis());
    }

    /**
     * 从属性文件中读取信息，返回类型是Hashmap，如果错误会抛出相应的异常
     * 
     * @param _strPropFile
     *            属性文件路径
     * @return
     */
    public static HashMap getHashMapFromPropertyFile(String _strPropFile)
            throws FileNotFoundException, IOException {
        String key;
        HashMap hmRtn = new HashMap();
        Properties tProp = new Properties();
        // Only keys present in this file are returned, since this Properties has no defaults.
        // Values are copied as the Objects held by Properties.
        tProp.load(new FileInputStream(_strPropFile));
        Enumeration keys = tProp.propertyNames();
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            hmRtn.put(key, tProp.get(key));
        }
        return hmRtn;
    }

    /**
     * 从属性文件中读取属性，返回类型是List<String>，如果错误会抛出相应的异常
     * 
     * @param _strPropFile
     *            属性文件路径
     * @return
     */
    public static List<String> getPropertyKey(String _strPropFile)
            throws FileNotFoundException, IOException {
        String key;
        List<String> alRtn = new ArrayList<String>();
        Properties tProp = new Properties();
        tProp.load(new FileInputStream(_strPropFile));
        // Iteration order follows the Properties hash table, so it does not match the order of the
        // file. getPropertyValue walks the same table, so its values line up with these keys only
        // when both read the same unchanged file.
        Enumeration<String> keys = (Enumeration<String>) tProp.propertyNames();
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            alRtn.add(key);
        }
        return alRtn;
    }

    /**
     * 从属性文件中读取属性的值，返回类型是List<String>，如果错误会抛出相应的异常
     * 
     * @param _strPropFile
     *            属性文件路径
     * @return
     */
    public static List<String> getPropertyValue(String _strPropFile)
            throws FileNotFoundException, IOException {
        String key;
        List<String> alRtn = new ArrayList<String>();
        Properties tProp = new Properties();
        tProp.load(new FileInputStream(_strPropFile));
        Enumeration<String> keys = (Enumeration<String>) tProp.propertyNames();
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            alRtn.add((String) tProp.get(key));
        }
        return alRtn;
    }

    /**
     * 从一个hashmap中取出其各个元素的值，返回类型是List<String>
     * 
     * @param _hmPara
     *            hashMap对象参数
     * @return
     */
    public static List<String> getHashMapValues(HashMap _hmPara) {
        List<String> alRtn = new ArrayList<String>();
        // Values come out in HashMap iteration order, and each one is turned into text with
        // toString.
        Collection coll = _hmPara.values();
        Object[] listObj = coll.toArray();
        for (int i = 0; i < listObj.length; i++) {
            alRtn.add(listObj[i].toString());
        }
        return alRtn;
    }

    /**
     * 从一个hashmap中取出各个元素的键，返回List<String>
     * 
     * @param _hmPara
     *            hashMap对象参数
     * @return
     */
    @SuppressWarnings("unchecked")
    private static List<String> getHashMapKeys(Map _hmPara) {
        List<String> alRtn = new ArrayList<String>();
        Set set = _hmPara.keySet();
        Object[] alObj = set.toArray();
        for (int i = 0; i < alObj.length; i++) {
            alRtn.add(alObj[i].toString());
        }
        return alRtn;
    }

    /**
     * 取文件名、带路径，默认最多查找100层子目录。
     * 
     * @param _strDirPath
     * @return
     * @throws CinasException
     */
    public static List<String> getFiles(String _strDirPath)
            throws CinasException {
        return getFiles(_strDirPath, 100);
    }

    /**
     * * 取文件名、带路径，可以自定层次。 （1）错误描述：路径不存在
     * 
     * @param _strDirPath
     * @param _intLevel
     * @return
     * @throws CinasException
     */
    public static synchronized List<String> getFiles(String _strDirPath, int _intLevel)
            throws CinasException {

        File dir = new File(_strDirPath);
        // The shared list is cleared before each walk, so results from the last call never leak
        // into this one. A null or blank path returns an empty list.
        mAlFiles.clear();
        if (_strDirPath != null && _strDirPath.trim().length() != 0) {
            // dir.getPath() drops any trailing separator, so the relative depth measured in
            // getFiles_2 starts from an empty string at the root.
            mAlFiles = getFiles_2(dir.getPath(), dir.getPath(), _intLevel);
        }
        // A copy is returned, so the next call's clear does not empty a list the caller holds.
        return new ArrayList<String>(mAlFiles);
    }

    // 递归收集文件路径到mAlFiles，相对起始路径超过_intLevel层的子目录不再进入
    private static List<String> getFiles_2(String _strOrgPath,
            String _strDirPath, int _intLevel) throws CinasException {
        if (_strDirPath == null) {
            return mAlFiles;
        }

        File dir = new File(_strDirPath);
        if (!dir.exists()) {
            throw new CinasException("-19903000", "获取指定路径下的所有文件，路径不存在");
        }

        String tStrFileList[] = null;

        if (!dir.isDirectory()) {

            // For a path that exists but is not a directory, File.list returns null, so this
            // branch returns without adding anything.
            tStrFileList = dir.list();

            if (tStrFileList == null) {

                return mAlFiles;

            }

            for (int i = 0; i < tStrFileList.length; i++) {

                mAlFiles.add(tStrFileList[i]);

            }

            tStrFileList = null;

        } else {

            File fe[] = dir.listFiles();

            if (fe == null) {

                return mAlFiles;

            }

            for (int i = 0; i < fe.length; i++) {
                if (fe[i].isDirectory()) {
                    // Depth is measured for the directory now being listed, not for the child. At
                    // the root, the relative part is "", which gives 0 fields, so children are
                    // entered whenever _intLevel is above 0. In a child "/sub", the split on "/"
                    // gives ["", "sub"], 2 fields. With _intLevel 1 or 2, only the root's direct
                    // subdirectories are listed; with 3, their subdirectories are entered too.
                    String strSubDir = _strDirPath.substring(
                            _strOrgPath.length(), _strDirPath.length());
                    if (splitString(strSubDir, File.separator).size() < _intLevel) {
                        getFiles_2(_strOrgPath, fe[i].toString(), _intLevel);
                    }
                } else {
                    // Files are added as full paths built from the directory listing, not as bare
                    // names.
                    mAlFiles.add(fe[i].getPath());
                }
            }
        }
        return mAlFiles;
    }

    /**
     * 在文件列表中查找文件名中含有指定的字符串的文件名。如果文件名称参数
     * _strSubName为null或空，则返回所有的文件。
     * 
     * @param _alFiles
     * @param _strSubName
     * @return
     */
    public static List<String> getFiles(List<String> _alFiles,
            String _strSubName) {
        List<String> alRtn = new ArrayList<String>();
        File f;
        if (_alFiles != null) {
            if (_strSubName != null && _strSubName.trim().length() != 0) {
                for (int i = 0; i < _alFiles.size(); i++) {
                    // Only the last name segment is tested, without regard to case, so
                    // "Report.TXT" matches "txt" but a directory name in the path does not count.
                    f = new File(_alFiles.get(i).toString());
                    String strFileName = f.getName();
                    if (strFileName.toUpperCase().indexOf(
                            _strSubName.toUpperCase()) != -1) {
                        alRtn.add(_alFiles.get(i));
                    }
                }
            } else {
                for (int i = 0; i < _alFiles.size(); i++) {
                    alRtn.add(_alFiles.get(i));
                }
            }
        }
        return alRtn;
    }

    /**
     * 返回当前操作系统文件分隔符。
     * 
     * @return
     */
    public static String getFileSeparator() {
        Properties tProp = System.getProperties();
        return tProp.getProperty("file.separator");
    }

    /**
     * 创建目录。目录的绝对路径由参数路径(String path)指定。
     * <p>
     * 如果path参数为null、空、"",可以抛出相应的异常。
     * 
     * @param path
     * @throws ASSPException
     */
    public static void makeDir(String path) throws ASSPException {
        File dir = null;
        if (path == null || path.trim().length() == 0) {
            // A blank path is rejected before any file-system access. A path that already exists
            // returns quietly, and only a failed mkdirs throws.
            throw new ASSPException("", "对不起，Path参数为空，无法创建空目录！",
                    "GlobalMethod.makeDir()");
        }
        dir = new File(path);
        if (dir.exists())
            return;
        boolean result = dir.mkdirs();
        if (result == false) {
            throw new ASSPException("创建" + dir.getAbsolutePath() + "目录失败！",
                    "GlobalMethod.makeDir()");
        }
    }

    /**
     * 用指定的分隔符分割字符串，返回ArrayList
     * 
     * @param strPara
     * @param strDel
     * @return
     */
    public static List<String> splitString(String strPara, String strDel) {
        int intSit;
        List<String> alFields = new ArrayList<String>();
        while (strPara.length() > 0) {
            // The rest of the string resumes one character after the match, so this suits
            // single-character delimiters such as File.separator. "a//b" split on "/" gives ["a",
            // "", "b"]. A trailing delimiter adds no empty last field, and an empty input gives an
            // empty list.
            intSit = strPara.indexOf(strDel);
            if (intSit >= 0) {
                alFields.add(strPara.substring(0, intSit));
                strPara = strPara.substring(intSit + 1, strPara.length());
            } else {
                alFields.add(strPara);
                strPara = "";
            }
        }
        return alFields;
    }

    /**
     * 将Base64数据按每64个字符插入回车换行。
     * 
     * @param strBase64Data
     * @return
     */
    public static StringBuffer processBase64Code(String strBase64Data) {
        StringBuffer sb = new StringBuffer();
        String strSub = "";
        // The loop runs only while more than 64 characters remain. 150 characters become 64, CRLF,
        // 64, CRLF, 22; exactly 128 becomes 64, CRLF, 64, with no trailing CRLF.
        while (strBase64Data.length() > 64) {
            strSub = strBase64Data.substring(0, 64);
            strBase64Data = strBase64Data
                    .substring(64, strBase64Data.length());
            sb.append(strSub).append("\r\n");
        }
        if (strBase64Data.length() > 0) {
            sb.append(strBase64Data);
        }
        return sb;
    }

    /**
     * 将字符串写入文件（覆盖原内容），必要时创建上级目录。
     * 
     * @param strFileName
     * @param strLine
     */
    public static void writeStringToFile(String strFileName, String strLine)
            throws CinasException {
        try {
            File file = new File(strFileName).getAbsoluteFile().getParentFile();
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    System.out.println("Create folder Failed !");
                }
            }

            // Append is false, so any existing content is replaced. println adds the platform line
            // separator after strLine.
            PrintWriter out = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(strFileName,
                            false))));
            out.println(strLine);
            out.close();
        } catch (java.io.FileNotFoundException fnfe) {
            throw new CinasException("-10001014", "写文件错误，文件名不存在：" + strFileName, fnfe);
        }
    }

    /**
     * 剔除换行,回车
     * 
     * @param data
     * @return
     */
    static public byte[] convertString(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int tmp;
        while ((tmp = bis.read()) != -1) {
            // Every LF (0x0a) and CR (0x0d) byte is dropped, wherever it appears, and all other
            // bytes are copied in order.
            if (tmp != 0x0a && tmp != 0x0d)
                bos.write(tmp);
        }
        return bos.toByteArray();
    }

    /**
     * 判断session是否过期，并提供缺省跳转处理
     * 
     * @param request
     * @param errorClass
     *            异常跳转页面 处理类描述
     * @return
     */
    public static boolean checkSession(HttpServletRequest request,
            String errorClass) {

        String[] errInfo = new String[3];

        // getSession(false) is checked first so that an expired request does not create a new
        // session. The second getSession() call then returns the session already found. A session
        // without the SYS_NAME attribute also counts as expired.
        if (request.getSession(false) == null
                || request.getSession().getAttribute("SYS_NAME") == null) {
            errInfo[0] = errorClass;
            errInfo[1] = "00001111";
            errInfo[2] = "session超时，请刷新页面！";
            // The error page reads errInfo as an array of three fields: the handler class, the
            // fixed code "00001111" and the message.
            request.setAttribute("errInfo", errInfo);

            return false;

        } else {
            return true;
        }
    }
}
