/*
 * Looks up an error message for a code. It first scans the declared fields of CSSErrorCode for one
 * whose value equals the code, ignoring case, and returns the field declared right after it.
 * Otherwise it tries the error bundle.
 */
package cn.com.talvevo.assp.css;

import cn.com.talvevo.assp.css.util.TextBundle;

import java.lang.reflect.Field;
import java.util.MissingResourceException;

public class CSSErrorMsg {
	/**
	 * 警告/错误信息资源
	 */
	private static final TextBundle bundle
		= TextBundle.getInstance(CSSConstants.ERROR_PROPERTIES);
	
	public static String searchErrorMsg(
			String 	errorCode ) {
		String ret = "未找到相关错误信息";
		try {
			Class cls = Class.forName( "cn.com.talvevo.assp.css.CSSErrorCode" );
			Field[] fieldlist = cls.getDeclaredFields();
			CSSErrorCode obj = new CSSErrorCode();
			for ( int i = 0; i < fieldlist.length; i++ ) {
				Field fld = fieldlist[i];
				if( errorCode.equalsIgnoreCase( (String) fld.get( obj ) ) ) {
					// 错误码字段后紧跟其错误信息字段
					ret =  ( (String) fieldlist[i + 1].get( obj ) );
					return ret;
				}
			}
		} catch ( Throwable e ) {
			ret = "未找到相关错误信息";
		}
		try {
			ret = CSSErrorMsg.bundle.getText(errorCode);
		} catch( MissingResourceException e ) {
			ret = "未找到相关错误信息";
		}
		return ret;
	}
	

}
