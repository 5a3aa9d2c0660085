/*
 * Stand-in for the vendor's business log library (cn.com.talvevo.common.log), which can't be had:
 * a small working replacement written from the project's calls.
 */
package cn.com.talvevo.common.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The business log: every logger, whatever its category, appends to one file.
 * <p>
 * The file is ./jitlogs/business.log (relative to the working directory) until initialize is
 * given a configuration. That configuration is a java.util.Properties file; its key
 * {@code business.log.file} names the log file, a relative name being taken from the
 * configuration file's directory. Without that key the default stays.
 */
public final class JITLogManager {

	/** The configuration key naming the log file. */
	private static final String FILE_KEY = "business.log.file";

	private static final String DEFAULT_FILE = "jitlogs" + File.separator + "business.log";

	private static final Object LOCK = new Object();

	private static File logFile = new File(DEFAULT_FILE);

	private JITLogManager() {
	}

	/**
	 * Reads the log configuration (a Properties file). An unreadable file raises
	 * IllegalArgumentException and leaves the log file as it was.
	 */
	public static void initialize(String configFile) {
		if (configFile == null) {
			throw new IllegalArgumentException("No business log configuration file given");
		}
		File config = new File(configFile);
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(config)) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't read the business log configuration " + configFile, e);
		}
		String name = properties.getProperty(FILE_KEY);
		File file;
		if (name == null || name.trim().length() == 0) {
			file = new File(DEFAULT_FILE);
		} else {
			file = new File(name.trim());
			if (!file.isAbsolute()) {
				file = new File(config.getAbsoluteFile().getParentFile(), name.trim());
			}
		}
		synchronized (LOCK) {
			logFile = file;
		}
	}

	/** A logger whose records carry this category. */
	public static JITLogger getBusinessLogger(String category) {
		return new JITLogger(category);
	}

	/** Appends one line to the log file; one writer at a time. */
	static void append(String line) {
		byte[] bytes;
		try {
			bytes = line.getBytes("UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		synchronized (LOCK) {
			File parent = logFile.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
				throw new UncheckedIOException(new IOException("Can't create the log directory " + parent));
			}
			try (FileOutputStream out = new FileOutputStream(logFile, true)) {
				out.write(bytes);
			} catch (IOException e) {
				throw new UncheckedIOException("Can't write the business log " + logFile, e);
			}
		}
	}
}
