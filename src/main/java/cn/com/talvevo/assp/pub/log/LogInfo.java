/*
 * Builds the list of log files shown on a page, one map of file attributes per file. getLogList
 * works on one log type, or on the four types in turn when asked for "all". For each type it takes
 * the directory from Log.getPath and lists it through GlobalMethod.getFiles. It filters the
 * listing by the name fragment from Log.getName, then merges each batch into an accumulated list
 * with getDistinctLogList, which drops empty files and paths already collected. getHmLogInfo turns
 * each surviving path into a map, and no state is kept between calls.
 */
package cn.com.talvevo.assp.pub.log;

import cn.com.talvevo.assp.exception.ASSPException;
import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.assp.tools.log.Log;
import cn.com.talvevo.assp.tools.util.GlobalMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogInfo
{
    public LogInfo()
    {
    }

    // 取到Map 包含当前日志文件的属性信息
    private static Map<String, ?> getHmLogInfo(String filename)
    {
        // A blank name gives null instead of a map.
        if (filename == null || filename.trim().length() == 0)
        {
            return null;
        }
        Map<String, Object> hmFileInfo = new HashMap<String, Object>();

        // File.length and lastModified return 0 for a missing file. A path that vanished after
        // listing therefore gets size "0" and the epoch start as its time, formatted in the
        // server's locale.
        File f = new File(filename);
        // 日志名称
        hmFileInfo.put("FILE_NAME", f.getName());
        // 日志存放的绝对路径
        hmFileInfo.put("FILE_FULL_NAME", f.getPath());
        // 日志最后次修改的时间
        hmFileInfo.put("FILE_LAST_TIME",
                       (new Date(f.lastModified())).toLocaleString());
        // 日志大小
        hmFileInfo.put("FILE_SIZE", String.valueOf(f.length()));

        return hmFileInfo;
    }

    // 取得日志列表信息，由ARRAYLIST 包裹ＨＭ
    public static List<Map<String, ?>> getLogList(String _strLogType) throws
            ASSPException
    {
        // _strLogType must not be null, because equalsIgnoreCase is called on it. "all" in any
        // letter case selects the four types, and any other value is passed straight to Log as a
        // type.
        String strLogPath = "";
        // 存放去除重复后的，有效日志的列表
        List<String> alDistinctLogFiles = new ArrayList<String>();
        // 临时存放日志文件列表
        List<String> alLogFiles = new ArrayList<String>();
        // 页面需要操作的list
        List<Map<String, ?>> alLogInfo = new ArrayList<Map<String, ?>>();

        // 如果是取所有日志的
        if (_strLogType.equalsIgnoreCase("all"))
        {
            // 取到SYS日志文件存放路径**********************************************
            strLogPath = Log.getInstance().getPath(Constants.LOG_TYPE_SYS);
            // 取的日志目录下的所有日志文件
            alLogFiles = GlobalMethod.getFiles(strLogPath);
            // 取得符合条件的日志文件名
            alLogFiles = getFiles(alLogFiles,
                                  Log.getInstance().getName(Constants.
                    LOG_TYPE_SYS));
            // 取得有效文件列表，并放人主列表中
            alDistinctLogFiles = getDistinctLogList(alDistinctLogFiles,
                    alLogFiles);

            // 取到INF日志文件存放路径***********************************************
            strLogPath = Log.getInstance().getPath(Constants.LOG_TYPE_INF);
            // 取的日志目录下的所有日志文件
            alLogFiles = GlobalMethod.getFiles(strLogPath);
            // 取得符合条件的日志文件名
            alLogFiles = GlobalMethod.getFiles(alLogFiles,
                                               Log.getInstance().getName(
                    Constants.LOG_TYPE_INF));
            // 取得有效文件列表，并放人主列表中
            alDistinctLogFiles = getDistinctLogList(alDistinctLogFiles,
                    alLogFiles);

            // 取到DBG日志文件存放路径***********************************************
            strLogPath = Log.getInstance().getPath(Constants.LOG_TYPE_DBG);
            // 取的日志目录下的所有日志文件
            alLogFiles = GlobalMethod.getFiles(strLogPath);
            // 取得符合条件的日志文件名
            alLogFiles = GlobalMethod.getFiles(alLogFiles,
                                               Log.getInstance().getName(
                    Constants.LOG_TYPE_DBG));
            // 取得有效文件列表，并放人主列表中
            alDistinctLogFiles = getDistinctLogList(alDistinctLogFiles,
                    alLogFiles);

            // 取到ERR日志文件存放路径**********************************************
            strLogPath = Log.getInstance().getPath(Constants.LOG_TYPE_ERR);
            // 取的日志目录下的所有日志文件
            alLogFiles = GlobalMethod.getFiles(strLogPath);
            // 取得符合条件的日志文件名
            alLogFiles = getFiles(alLogFiles,
                                  Log.getInstance().getName(Constants.
                    LOG_TYPE_ERR));
            // 取得有效文件列表，并放人主列表中
            alDistinctLogFiles = getDistinctLogList(alDistinctLogFiles,
                    alLogFiles);
        }
        else
        {
            // 取到指定类型日志文件存放路径******************************************
            strLogPath = Log.getInstance().getPath(_strLogType);
            // 取的日志目录下的所有日志文件
            alLogFiles = GlobalMethod.getFiles(strLogPath);
            // 取得符合条件的日志文件名
            alLogFiles = getFiles(alLogFiles,
                                  Log.getInstance().getName(_strLogType));
            // 取得有效文件列表，并放人主列表中
            alDistinctLogFiles = getDistinctLogList(alDistinctLogFiles,
                    alLogFiles);
        }
        // 将取得的list封装入list
        for (int i = 0; i < alDistinctLogFiles.size(); i++)
        {
            // Paths keep the merge order. For "all" that puts ERR files first, then DBG, then INF,
            // with SYS last.
            alLogInfo.add(getHmLogInfo(alDistinctLogFiles.get(i)));
        }

        return alLogInfo;
    }

    /**
     * 对日志进行处理，去除空日志，并剔除重复日志
     *
     * @param _alDistinctLis
     *            已积累的日志列表
     * @param _alLogs
     *            当前日志文件列表
     * @return 去除空日志和重复日志后的列表
     */
    private static List<String> getDistinctLogList(List<String> _alDistinctLis,
            List<String> _alLogs)
    {
        // Always builds a new list and changes neither argument.
        List<String> alRtn = new ArrayList<String>();
        // 如果被积累到空日志列表为空，直接放入被积累的列表
        if (_alDistinctLis.size() == 0)
        {
            // 去除空日志
            for (int m = 0; m < _alLogs.size(); m++)
            {
                File f = new File(_alLogs.get(m).toString());

                // f.length() is 0 for both empty and missing files, so both are dropped.
                if (f.length() > 0)
                {
                    alRtn.add(_alLogs.get(m).toString());
                }
            }
        }
        // 如果不为空，则从ALLOGS 中过滤文件，放入ALRTN
        // 然后将被积累到LIST中文件放入到ALRTN中
        else
        {
            // 去除重复的日志
            for (int i = 0; i < _alLogs.size(); i++)
            {
                // contains compares path strings with equals, so the same file reached through
                // differently spelled paths is not treated as a duplicate.
                if (!_alDistinctLis.contains(_alLogs.get(i)))
                {
                    // 去除空日志
                    File f = new File(_alLogs.get(i).toString());

                    if (f.length() > 0)
                    {
                        alRtn.add(_alLogs.get(i).toString());
                    }
                }
            }

            // 将当前文件放到列表中
            for (int m = 0; m < _alDistinctLis.size(); m++)
            {
                // Earlier entries are appended after the new ones and are not size-checked again.
                // Example: accumulated [a.log] with batch [a.log, b.log], where b.log is
                // non-empty, gives [b.log, a.log].
                alRtn.add(_alDistinctLis.get(m).toString());
            }
        }

        return alRtn;
    }

    /**
     * 将含有_strSubName的文件名目录加入list
     *
     * @param _alFiles
     *            在文件地址中过滤的文件列表
     * @param _strSubName
     *            包含字符名称
     * @return 包含指定关键字的文件列表
     */
    public static List<String> getFiles(List<String> _alFiles,
                                        String _strSubName)
    {
        // A null list gives an empty list, and a blank fragment keeps every entry in its original
        // order.
        List<String> alRtn = new ArrayList<String>();

        if (_alFiles != null)
        {
            if (_strSubName == null || _strSubName.trim().length() == 0)
            {
                for (int i = 0; i < _alFiles.size(); i++)
                {
                    alRtn.add(_alFiles.get(i));
                }
            }
            else
            {
                for (int i = 0; i < _alFiles.size(); i++)
                {
                    File f = new File(_alFiles.get(i).toString());
                    // 文件名称
                    String strFileName = f.getName();

                    // Only the last path element is tested, case-insensitively. With fragment
                    // "err", /var/err/app.log is dropped while /var/log/APP_ERR.log is kept.
                    if (strFileName.toUpperCase().indexOf(_strSubName.
                            toUpperCase()) != -1)
                    {
                        alRtn.add(_alFiles.get(i));
                    }
                }
            }
        }

        return alRtn;
    }
}
