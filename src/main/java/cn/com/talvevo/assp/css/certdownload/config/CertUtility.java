/*
 * Static helpers for converting path separators, creating directories, resolving canonical paths,
 * formatting error text and reading system properties.
 */
package cn.com.talvevo.assp.css.certdownload.config;

import java.io.File;
import java.io.IOException;

public class CertUtility {


	   /**
	    * Captured once when the class initialises and not final, unlike getDefaultEncode, which
	    * reads the property on each call.
	    */
	   public static String OS_ENCOD	=	System.getProperty("file.encoding");
	   
		/**
		 * 
		 * 把路径中的分隔符转换为当前系统的分隔符
		 *
		 *
		 * @param path
		 * @return
		 */
		public static String convertFileSeparator( String path ) {
			String temp	=	null ;
			// Returns null when the separator is neither "/" nor "\\". On Unix, "a\\b" becomes
			// "a/b".
			if ( System.getProperty("file.separator").equals("/") ) {
					temp	=	path.replace("\\", "/") ;
			}else
			if ( System.getProperty("file.separator").equals("\\") ) {
				temp	=	path.replace("/", "\\") ;
			}
			return	temp ;
		}
		
		/**
		 * 
		 * 取得分隔符位置
		 *
		 *
		 * @param path
		 * @return
		 */
		public static int lastIndexOfBySeparator(String path) {
			return path.lastIndexOf(System.getProperty("file.separator")) ;
		}

		/**
		 * 
		 * 检查指定目录是否已经存在，不存在则创建
		 *
		 *
		 * @param path
		 * @return	-1 失败
		 *				0	目录已经存在
		 *				1	成功创建文件夹
		 */
		public static int createdDirectory(String path) {
			int	result	=	0 ;
			File dir	=	new File(path) ;
			// Returns 0 when the directory exists, 1 when mkdirs creates it, and -1 when mkdirs
			// fails, which includes a path that names an existing regular file.
			if ( !dir.isDirectory() ) {
				result	=	dir.mkdirs() ? 1 : -1 ;
			}
			return result ;
		}
		
		/**
		 * 取得规范路径
		 * 
		 * @param path
		 * @return String
		 * @throws IOException 
		 */
		public static String getCanonicalPath(String path) throws IOException {
				File file	=	new File(path) ;
				String str	=	null ;
				try {
					str	=	file.getCanonicalPath() ;
				}catch (IOException e) {
					throw e ;
				}
				return str ;
		}
		
		/**
		 * 
		 * 格式化输出异常
		 *
		 *
		 * @param errorCode
		 * @param errorInfo
		 * @param e
		 * @return
		 */
		public static String errorFormat(int errorCode,String errorInfo,Exception e) {
			// For example, code 5 with info "x" and an IOException gives "[5] : [x]
			// [java.io.IOException: msg]".
			return "[" + Integer.toString(errorCode) + "] : [" + errorInfo + "] [" + e +"]"   ;
		}
		
		public static String getOSNameWithLower() {
			return System.getProperty("os.name").toLowerCase() ;
		}
		/**
		 * 得到当前操作系统编码
		 * @return
		 */
		public static String getDefaultEncode() {
		return System.getProperty("file.encoding")  ;
		}
		
		public static void main(String[] arg) throws IOException{
			System.out.println(getDefaultEncode()) ;
		}
}
