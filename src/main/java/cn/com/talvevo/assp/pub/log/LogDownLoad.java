/*
 * Serves a log file to the browser as a download. service takes a path from the "file" request
 * parameter and re-decodes it. It returns an empty response unless that path is an existing
 * regular file whose canonical path lies under one of the four log directories that Log reports.
 * It then derives a content type from the file's extension through getFileExtName and getMimeType,
 * sets an attachment header, and copies the file to the response in 4096-byte chunks. The static
 * helpers keep no state and are public, so they can be called on their own.
 */
package cn.com.talvevo.assp.pub.log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.assp.tools.log.Log;

public class LogDownLoad extends HttpServlet
{
    /**
     * GET and POST share one path: both hand the request to service, which does all the work.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws javax.servlet.ServletException, java.io.IOException
    {
        service(req, res);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws javax.servlet.ServletException, java.io.IOException
    {
        service(req, res);
    }

    /**
     * Overriding this method replaces HttpServlet's per-method dispatch, so
     * HttpServlet.service(ServletRequest, ServletResponse) routes requests of every HTTP method
     * straight here. Each rejection below simply returns, leaving an empty response with the
     * container's default status.
     */
    public void service(HttpServletRequest req, HttpServletResponse res)
            throws javax.servlet.ServletException, java.io.IOException
    {
        ServletContext application = null;
        HttpSession session = null;
        application = getServletContext();
        session = req.getSession(true);

        // 取得页面传入的参数
        String filefullname = req.getParameter("file");
        // A missing or blank parameter ends the request with nothing written.
        if (filefullname == null || filefullname.trim().length() == 0)
        {
            return;
        }
        // Each char of the parameter becomes one ISO-8859-1 byte (chars above U+00FF become '?'),
        // and those bytes are read again as GBK. This recovers a GBK path only when the request
        // itself was decoded as ISO-8859-1; otherwise the path comes out garbled and normally
        // fails the existence check below.
        byte[] by = filefullname.getBytes("iso8859-1");
        filefullname = new String(by, "GBK");
        // 取得文件
        File file = new File(filefullname);

        // 文件不存在或为目录？
        if (!file.exists() || !file.isFile())
        {
            // Directories and paths that do not exist are refused silently.
            return;
        }

        // 文件不在日志目录下？
        if (!isInLogPath(file))
        {
            // A file outside every log directory gets the same empty response as a missing one.
            return;
        }

        // 取得文件名
        String filename = new File(filefullname).getName();

        // 取得mimeType
        String fileExtName = getFileExtName(filename);
        String mimetype = "";
        if (fileExtName == null || fileExtName.trim().length() == 0)
        {
            // A name with no usable extension, such as "server" or ".hidden", gets a generic
            // binary type.
            mimetype = "application/octet-stream";
        }
        else
        {
            // getFileExtName keeps the leading dot, so it is dropped here: ".txt" becomes "txt"
            // and maps to text/plain. A name ending in a bare dot yields "", which getMimeType
            // turns into application/octet-stream, as it does for ".log".
            fileExtName = fileExtName.substring(1);
            mimetype = getMimeType(fileExtName);
        }

        // 生成头
        res.setContentType(mimetype);
        // URLEncoder applies form encoding: non-ASCII characters become UTF-8 percent escapes and
        // a space becomes '+'. For example, "a b.log" is sent as filename=a+b.log.
        res.setHeader("Content-disposition", "attachment; filename=" +
                URLEncoder.encode(filename, "UTF-8"));

        // 稍后要用到的一些对象
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        // The headers above must be set before anything is written to the output stream, because
        // they cannot change once the response is committed.
        try
        {
            // 得到文件输入流，包装成buffered(缓冲)流供下载时用于读取文件
            bis = new BufferedInputStream(new FileInputStream(file));
            // 得到响应输出流，包装成缓冲流供下载时方便输出
            bos = new BufferedOutputStream(res.getOutputStream());

            // 缓冲区
            byte[] buff = new byte[4096];
            // 取回的字节数
            int bytesRead;
            // 读到文件末尾时read方法返回-1
            while ( -1 != (bytesRead = bis.read(buff, 0, buff.length)))
            {
                // 开始写出字节
                bos.write(buff, 0, bytesRead);
            }
        }
        catch (IOException e)
        {
            // 直接抛出异常，流在finally中关闭
            throw e;
        }
        finally
        {
            // Both streams are null-checked because either constructor may have thrown. Closing
            // bos flushes whatever is still in its buffer, so the last partial chunk reaches the
            // client only at this point.
            if (bis != null)
            {
                bis.close();
            }

            if (bos != null)
            {
                bos.close();
            }
        }
    }

    /**
     * 判断文件是否位于某一类日志的存放目录下
     */
    private static boolean isInLogPath(File file) throws IOException
    {
        // getCanonicalPath resolves ".", ".." and symbolic links. A request such as
        // /logs/sys/../../other/x is therefore compared by the location it really points to, not
        // by its spelling.
        String filePath = file.getCanonicalPath();
        // There is one slot per log type; the order does not matter because a single match is
        // enough.
        String[] logPaths = new String[4];
        try
        {
            logPaths[0] = Log.getInstance().getPath(Constants.LOG_TYPE_SYS);
            logPaths[1] = Log.getInstance().getPath(Constants.LOG_TYPE_INF);
            logPaths[2] = Log.getInstance().getPath(Constants.LOG_TYPE_DBG);
            logPaths[3] = Log.getInstance().getPath(Constants.LOG_TYPE_ERR);
        }
        catch (Exception e)
        {
            // If Log cannot report a path, the file is treated as lying outside every log
            // directory.
            return false;
        }
        for (int i = 0; i < logPaths.length; i++)
        {
            // A type with no configured path is skipped rather than failing the whole check.
            if (logPaths[i] == null)
            {
                continue;
            }
            String base = new File(logPaths[i]).getCanonicalPath();
            // The trailing separator stops a sibling directory that shares the prefix from
            // matching. With base /logs/sys, the file /logs/sys2/a.log does not start with
            // /logs/sys/ and is rejected. A root base that already ends in a separator is left as
            // it is.
            if (!base.endsWith(File.separator))
            {
                base = base + File.separator;
            }
            if (filePath.startsWith(base))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据扩展名取得MIME Type
     */
    public static String getMimeType(String fileExtName)
    {
        // Matching is case-insensitive after trimming, so " PDF " gives application/pdf. Null,
        // blank and any extension not listed below, such as "log", give application/octet-stream.
        if (fileExtName == null || fileExtName.trim().length() == 0)
            return "application/octet-stream";
        fileExtName = fileExtName.trim();
        if (fileExtName.equalsIgnoreCase("au"))
            return "audio/basic";
        if (fileExtName.equalsIgnoreCase("avi"))
            return "video/x-msvideo";
        if (fileExtName.equalsIgnoreCase("bin"))
            return "application/octet-stream";
        if (fileExtName.equalsIgnoreCase("bmp"))
            return "image/bmp";
        if (fileExtName.equalsIgnoreCase("body"))
            return "text/html";
        if (fileExtName.equalsIgnoreCase("cer"))
            return "application/x-x509-ca-cert";
        if (fileExtName.equalsIgnoreCase("class"))
            return "application/java";
        if (fileExtName.equalsIgnoreCase("css"))
            return "text/css";
        if (fileExtName.equalsIgnoreCase("doc"))
            return "application/msword";
        if (fileExtName.equalsIgnoreCase("dtd"))
            return "text/plain";
        if (fileExtName.equalsIgnoreCase("exe"))
            return "application/octet-stream";
        if (fileExtName.equalsIgnoreCase("gif"))
            return "image/gif";
        if (fileExtName.equalsIgnoreCase("gtar"))
            return "application/x-gtar";
        if (fileExtName.equalsIgnoreCase("gz"))
            return "application/x-gzip";
        if (fileExtName.equalsIgnoreCase("htm"))
            return "text/html";
        if (fileExtName.equalsIgnoreCase("html"))
            return "text/html";
        if (fileExtName.equalsIgnoreCase("jad"))
            return "text/vnd.sun.j2me.app-descriptor";
        if (fileExtName.equalsIgnoreCase("jar"))
            return "application/java-archive";
        if (fileExtName.equalsIgnoreCase("java"))
            return "text/plain";
        if (fileExtName.equalsIgnoreCase("jpe"))
            return "image/jpeg";
        if (fileExtName.equalsIgnoreCase("jpeg"))
            return "image/jpeg";
        if (fileExtName.equalsIgnoreCase("jpg"))
            return "image/jpeg";
        if (fileExtName.equalsIgnoreCase("js"))
            return "text/javascript";
        if (fileExtName.equalsIgnoreCase("mid"))
            return "audio/x-midi";
        if (fileExtName.equalsIgnoreCase("midi"))
            return "audio/x-midi";
        if (fileExtName.equalsIgnoreCase("mif"))
            return "application/x-mif";
        if (fileExtName.equalsIgnoreCase("mov"))
            return "video/quicktime";
        if (fileExtName.equalsIgnoreCase("movie"))
            return "video/x-sgi-movie";
        if (fileExtName.equalsIgnoreCase("mp2"))
            return "audio/x-mpeg";
        if (fileExtName.equalsIgnoreCase("mp3"))
            return "audio/x-mpeg";
        if (fileExtName.equalsIgnoreCase("mpa"))
            return "audio/x-mpeg";
        if (fileExtName.equalsIgnoreCase("mpe"))
            return "video/mpeg";
        if (fileExtName.equalsIgnoreCase("mpeg"))
            return "video/mpeg";
        if (fileExtName.equalsIgnoreCase("mpega"))
            return "audio/x-mpeg";
        if (fileExtName.equalsIgnoreCase("mpg"))
            return "video/mpeg";
        if (fileExtName.equalsIgnoreCase("ms"))
            return "application/x-wais-source";
        if (fileExtName.equalsIgnoreCase("pdf"))
            return "application/pdf";
        if (fileExtName.equalsIgnoreCase("pic"))
            return "image/pict";
        if (fileExtName.equalsIgnoreCase("png"))
            return "image/png";
        if (fileExtName.equalsIgnoreCase("ppt"))
            return "application/powerpoint";
        if (fileExtName.equalsIgnoreCase("ps"))
            return "application/postscript";
        if (fileExtName.equalsIgnoreCase("psd"))
            return "image/x-photoshop";
        if (fileExtName.equalsIgnoreCase("rm"))
            return "application/vnd.rn-realmedia";
        if (fileExtName.equalsIgnoreCase("rtf"))
            return "application/rtf";
        if (fileExtName.equalsIgnoreCase("rtx"))
            return "text/richtext";
        if (fileExtName.equalsIgnoreCase("sh"))
            return "application/x-sh";
        if (fileExtName.equalsIgnoreCase("src"))
            return "application/x-wais-source";
        if (fileExtName.equalsIgnoreCase("swf"))
            return "application/x-shockwave-flash";
        if (fileExtName.equalsIgnoreCase("tif"))
            return "image/tiff";
        if (fileExtName.equalsIgnoreCase("tiff"))
            return "image/tiff";
        if (fileExtName.equalsIgnoreCase("txt"))
            return "text/plain";
        if (fileExtName.equalsIgnoreCase("xht"))
            return "application/xhtml+xml";
        if (fileExtName.equalsIgnoreCase("xhtml"))
            return "application/xhtml+xml";
        if (fileExtName.equalsIgnoreCase("xml"))
            return "text/xml";
        if (fileExtName.equalsIgnoreCase("xsl"))
            return "text/xml";
        if (fileExtName.equalsIgnoreCase("xwd"))
            return "image/x-xwindowdump";
        if (fileExtName.equalsIgnoreCase("wav"))
            return "audio/x-wav";
        if (fileExtName.equalsIgnoreCase("svg"))
            return "image/svg+xml";
        if (fileExtName.equalsIgnoreCase("zip"))
            return "application/zip";
        return "application/octet-stream";
    }

    /**
     * 取得扩展名（含"."）
     */
    public static String getFileExtName(String filename)
    {
        String rtnStr = "";
        int iStation = 0;
        if (filename != null && filename.trim().length() > 0)
        {
            filename = filename.trim();
            // Returns everything from the last dot on, dot included, or "" when there is no dot;
            // "a.b.log" gives ".log". Requiring the dot past index 0 makes ".profile" return "".
            // The upper bound always holds once a dot is found, so "name." returns ".".
            iStation = filename.lastIndexOf(".");
            if (iStation > 0 && iStation < filename.length())
            {
                rtnStr = filename.substring(iStation);
            }
        }
        return rtnStr;
    }

}
