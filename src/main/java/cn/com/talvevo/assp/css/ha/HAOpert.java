/*
 * Reads and rewrites key=value configuration files through java.util.Properties and runs external
 * commands for the HA setup. getPropertiesObj loads a whole file, getPropertiesValue reads one
 * key, and modifyPropertiesValue loads the file, changes one key and writes everything back. The
 * eth3 IP accessors apply these to the interface file with the IPADDR key. processCommand reports
 * success by exit code.
 */
package cn.com.talvevo.assp.css.ha;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * <p>Title: JIT99</p>
 *
 * <p>Description: HA配置文件相关操作</p>
 *
 */
public class HAOpert {

    //三卡被HA监控的IP的地址存放在此文件中
    private static String eth3Path = "/etc/sysconfig/network-scripts/ifcfg-eth3";
    //三卡IP的key值--键
    private static String ipkey = "IPADDR";

    public HAOpert() {
    }


    /**
     * 获得HA的监控的IP
     * @return String
     */
    public static String getEth3Ip(){
      // Result cases: the IPADDR value when found, null if the file is not a regular file or lacks
      // the key, and "" only when reading throws IOException.
      String eth3Ip = "";
      try {
          eth3Ip = getPropertiesValue(eth3Path, ipkey);
      }
      catch (IOException ex) {
          ex.printStackTrace();
      }
      return eth3Ip;
  }

  /**
   * 设置HA的监控的IP
   * @param eth3Ip String
   * @return boolean 是否修改成功
   */
  public static boolean setEth3Ip(String eth3Ip)
  {
      try {
          // A missing file does not come back as false: modifyPropertiesValue then fails with a
          // runtime exception that passes through this catch.
          boolean bln=modifyPropertiesValue(eth3Path, ipkey, eth3Ip);
          if (!bln) {
              System.out.println("修改HA的心跳IP出错");
          }
          return bln;
      }
      catch (IOException ex) {
          ex.printStackTrace();
      }
      return false;
  }

    /**
     * 获得properties文件中指定key的值
     * @param filePath String    文件名
     * @param key String         键
     * @throws IOException
     * @return String            值
     */
    public static String getPropertiesValue(String filePath, String key) throws
        IOException {
        //判断源文件路径合法
        if (filePath == null || filePath.equalsIgnoreCase("")) {
            // An empty path or key gives null without touching the file system.
            return null;
        }
        // 判断读取的Key值得合法性
        if (key == null || key.equalsIgnoreCase("")) {
            return null;
        }

        FileInputStream fin = null;
        String proValue = null;
        try {
            File tempFile = new File(filePath);
            // A path that is missing or names a directory skips loading, so the result is null and
            // no exception is thrown.
            if (tempFile.isFile() && tempFile.exists()) {
                fin = new FileInputStream(tempFile);
                Properties p = new Properties();
                p.load(fin);
                fin.close();
                proValue = p.getProperty(key);
            }
        }
        catch (java.io.FileNotFoundException e) {
            System.out.println("指定的配置文件不存在！");
            // Both catch blocks only print a message and rethrow, so callers still see the
            // original exception.
            throw e;
        }
        catch (java.io.IOException e) {
            System.out.println("读取文件错误！");
            throw e;
        }
        finally {
            // Closes the stream when load throws before the close in the try; closing it again
            // after a normal load has no effect.
            try {
                if (fin != null) {
                    fin.close();
                }
            }
            catch (Exception ex1) {
            }
        }
        return proValue;
    }

    /**
     * Loads the whole file into a new Properties; returns null for an empty path, a non-regular
     * file, or any read error, which is printed and swallowed.
     */
    public static Properties getPropertiesObj(String filePath) {
        //判断源文件路径合法
        if (filePath == null || filePath.equalsIgnoreCase("")) {
            return null;
        }
        FileInputStream fin = null;
        Properties pro = null;
        try {
            File tempFile = new File(filePath);
            if (tempFile.isFile() && tempFile.exists()) {
                fin = new FileInputStream(tempFile);
                pro = new Properties();
                pro.load(fin);
                fin.close();
            }
        }
        catch (java.io.FileNotFoundException e) {
            System.out.println("指定的配置文件不存在！");
        }
        catch (java.io.IOException e) {
            System.out.println("读取文件错误！");
        }
        finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            }
            catch (Exception ex1) {
            }
        }
        return pro;
    }



    /**
     * 修改properties文件中指定key的值
     * @param filepath String    文件名
     * @param key String         键
     * @param value String       值
     * @throws IOException
     * @return boolean
     */
    public static boolean modifyPropertiesValue(String filepath, String key,
                                               String value) throws IOException {
        boolean bln = false;
        // The file must already exist as a regular file; otherwise getPropertiesObj returns null
        // and the next line throws NullPointerException.
        Properties pro = getPropertiesObj(filepath);
        pro.setProperty(key,value);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filepath);
            // store rewrites the whole file from the map, so existing comments, blank lines and
            // key order are not kept; an empty header comment and a timestamp line are written
            // first.
            pro.store(out, "");
            out.flush();
            out.close();
            // Set only after a completed write; every failure leaves by exception, so a normal
            // return is always true.
            bln = true;
        }
        catch (java.io.FileNotFoundException e) {
            throw e;
        }
        catch (java.io.IOException e) {
            throw e;
        }
        finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            }
            catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * 执行命令
     * @param cmd String
     * @return boolean
     */
    public static boolean processCommand(String cmd)
    {
      boolean bln = false;
        try{
            // The command is echoed first; it is split with no quoting, so sh -c 'a b' becomes
            // four tokens: sh, -c, 'a and b'.
            System.out.println(cmd);
          // Split on whitespace as Runtime.exec splits it; stderr is merged into stdout.
          Process pro = new ProcessBuilder(cmd.trim().split("[ \t\n\r\f]+"))
              .redirectErrorStream(true).start();
          BufferedReader bufferedReader = new BufferedReader(new
              InputStreamReader(pro.getInputStream()));
          String currentLine = "";
          // Draining stdout and stderr before waitFor keeps the child from blocking on a full
          // output buffer.
          do {
            // The last pass reads null and still prints it, so output "ok" logs Line::ok and then
            // Line::null.
            currentLine = bufferedReader.readLine();
            System.out.println("Line::" + currentLine);
          }
          while (currentLine != null);
          int exitCode = pro.waitFor();
          pro.destroy();
          // True means the process finished with exit code 0.
          bln = (exitCode == 0);
        }
       catch(Exception e){
           // Any failure to start, read or wait lands here and leaves the result false.
           e.printStackTrace();
        }
        return bln;
    }

    /**
     * 判断文件或目录是否存在
     * @param filePath String
     * @return boolean
     */
    public static boolean fileExists(String filePath)
    {
        boolean bln = false;
        // True for an existing file or directory; a null or empty path prints a message and gives
        // false.
        if (filePath == null || filePath.equalsIgnoreCase("")) {
            System.out.println("文件路径参数不能为空！");
            return bln;
        }
        File f = new File(filePath);
        if(f.exists())
        {
            bln = true;
        }
        else
        {
            bln = false;
        }

        return bln;
    }
}
