/*
 * Loads localized message text from resource bundles and caches one instance per bundle path and
 * locale. getInstance builds or reuses an instance from a shared table under a class-level lock,
 * and getText looks a key up and, in the argument forms, formats it with MessageFormat. A missing
 * key never escapes getText: the stack trace is printed and a placeholder naming the key is
 * returned. A null key raises a NullPointerException, which getText does not catch.
 */
package cn.com.talvevo.assp.css.util;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 后台提示信息获取类<br>
 */
public final class TextBundle implements Serializable {

	private static final long serialVersionUID = -4101835769887949377L;

	private static final String DEFAUT_MESSAGE = "Text Not Found ! (java.util.MissingResourceException) ";

	private static final String DESCRIPTION = " Text Key = ";

	private ResourceBundle bundle;

	/**
	 * Shared cache keyed by bundle path plus locale string, filled only inside the synchronized
	 * getInstance methods.
	 */
	private static final Map bundles = new Hashtable();

	/**
	 * If no bundle exists for the path and locale, the exception is printed and bundle stays null.
	 */
	private TextBundle(String classpath, Locale locale) {
		try {
			this.bundle = ResourceBundle.getBundle(classpath, locale);
		} catch (MissingResourceException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 根据文本ID返回信息描述文本
	 * 
	 * @param txtKey :文本ID
	 * @return 描述文本
	 */
	public final String getText(String txtKey) {
		String txtStr = null;
		try {
			txtStr = getTextInternal(txtKey);
		} catch (MissingResourceException e) {
			e.printStackTrace();
			StringBuffer sb = new StringBuffer();
			sb.append(DEFAUT_MESSAGE);
			sb.append(DESCRIPTION);
			sb.append(txtKey);
			txtStr = sb.toString();
		}
		return txtStr;
	}

	/**
	 * 根据文本ID返回信息描述文本
	 * 
	 * @param key :文本ID
	 * @param arg :格式化参数，格式同java.text.MessageFormat
	 * @return 描述文本
	 */
	public final String getText(String key, Object arg) {
		return getText(key, new Object[] {arg});
	}

	/**
	 * 根据文本ID返回信息描述文本
	 * 
	 * @param key :文本ID
	 * @return 描述文本
	 */
	private String getTextInternal(String key) {
		String txtStr = DEFAUT_MESSAGE;
		if (key != null) {
			String value = this.bundle.getString(key);
			txtStr = value;
		} else {
			throw new NullPointerException("Text Key is NULL !");
		}
		return txtStr;
	}

	/**
	 * 根据文本ID返回信息描述文本
	 * 
	 * @param key :文本ID
	 * @param vars :格式化参数，格式同java.text.MessageFormat
	 * @return 描述文本
	 */
	public final String getText(String key, Object vars[]) {
		String txtStr = null;
		try {
			String value = getTextInternal(key);
			try {

				Object outArgs[] = vars;
				// The caller's array is copied only on the first null element, so it is never
				// modified; for {"a", null} the formatted array becomes {"a", "null"}.
				for (int i = 0; i < vars.length; i++) {
					if (vars[i] == null) {
						if (outArgs == vars) {
							outArgs = vars.clone();
						}
						outArgs[i] = "null";
					}
				}

				txtStr = MessageFormat.format(value, outArgs);
			} catch (IllegalArgumentException iae) {
				StringBuffer buf = new StringBuffer();
				buf.append(value);
				for (int i = 0; i < vars.length; i++)
					buf.append(" arg[" + i + "]=" + vars[i]);

				txtStr = buf.toString();
			}
		} catch (MissingResourceException e) {
			e.printStackTrace();
			StringBuffer sb = new StringBuffer();
			sb.append(DEFAUT_MESSAGE);
			sb.append(DESCRIPTION);
			sb.append(key);
			txtStr = sb.toString();
		}
		return txtStr;
	}

	public static final synchronized TextBundle getInstance(String classpath) {
		return getInstance(classpath, Locale.getDefault());
	}

	public static final synchronized TextBundle getInstance(String classpath, Locale locale) {
		// For path "msg" and Locale.US the cache key is "msg_en_US", so each path and locale pair
		// maps to one instance.
		String key = classpath + "_" + locale.toString();
		TextBundle bundle = (TextBundle) bundles.get(key);
		if (bundle == null) {
			try {
				bundle = new TextBundle(classpath, locale);
				bundles.put(key, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}

}
