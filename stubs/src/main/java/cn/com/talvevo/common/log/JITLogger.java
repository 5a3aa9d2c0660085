/*
 * Stand-in for the vendor's business log library (cn.com.talvevo.common.log), which can't be had:
 * a small working replacement written from the project's calls.
 */
package cn.com.talvevo.common.log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Writes business-log records of one category. A record is one line, fields separated by tabs:
 * the time (yyyy-MM-dd HH:mm:ss.SSS), the category, then key=value for each field, sorted by
 * key. Backslash, tab, CR and LF inside a value are written as \\, \t, \r and \n.
 */
public class JITLogger {

	private final String category;

	JITLogger(String category) {
		this.category = category;
	}

	/** Writes one record with these fields. */
	public void log(Map<?, ?> fields) {
		StringBuilder line = new StringBuilder();
		line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		line.append('\t').append(escape(String.valueOf(category)));
		List<String> pairs = new ArrayList<String>();
		if (fields != null) {
			for (Map.Entry<?, ?> field : fields.entrySet()) {
				pairs.add(escape(String.valueOf(field.getKey())) + "=" + escape(String.valueOf(field.getValue())));
			}
		}
		Collections.sort(pairs);
		for (String pair : pairs) {
			line.append('\t').append(pair);
		}
		line.append(System.lineSeparator());
		JITLogManager.append(line.toString());
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
			case '\t':
				out.append("\\t");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\n':
				out.append("\\n");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
}
