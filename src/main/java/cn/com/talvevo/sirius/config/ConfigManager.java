/*
 * Keeps named config beans of type T in an insertion-ordered map and persists the whole map as one
 * XML file via XStream. Subclasses supply the XStream setup and the factory for new beans. The
 * loadFailed flag ties load to getConfig: after a failed parse, getConfig still creates beans in
 * memory but no longer saves, leaving the file on disk unchanged.
 */
package cn.com.talvevo.sirius.config;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ConfigManager<T> {

	private static Log                 log         = LogFactory.getLog(ConfigManager.class);

	/**
	 * load replaces this whole map with what XStream reads back; entries are not merged.
	 */
	private Map<String, T>             configs     = new LinkedHashMap<String, T>();

	private String                     configFile;

	private String                     outputDir   = null;

	private boolean                    loadFailed  = false;

	protected ConfigManager() {

	}

	/**
	 * Loads only if the file exists; any failure is logged and leaves the map empty.
	 */
	protected ConfigManager(String file) {
		configFile = file;
		try {
			File temp = new File(file);
			if (temp.exists()) {
				load();
			}
		} catch (Exception e) {
			log.warn("Failure to load TaskConfig file: [" + file + "], cause: "
					+ e.getMessage());
		}	
	}

	public String getConfigFile() {
		return configFile;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}
	
	public String getOutputDir() {
		return outputDir;
	}

	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}
	
	/**
	 * Built fresh on each call; default security plus the package wildcard limit which types may
	 * be read, and the subclass hook runs last.
	 */
	private XStream getXStream() {
		XStream xstream = new XStream(new DomDriver("UTF-8")); // $NON-NLS-1$
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "cn.com.talvevo.sirius.**" });
		setupXStream(xstream);
		return xstream;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void load()
			throws IOException {

		XStream xstream = getXStream();
		File file = new File(configFile);
		if (file.exists())
			try (FileInputStream in = new FileInputStream(file)) {
				configs = (Map) xstream.fromXML(in);
				loadFailed = false;
			} catch (Exception e) {
				loadFailed = true;
				log.warn("Failure to load TaskConfig file: ["
						+ file.getCanonicalFile() + "], cause: " + e.getMessage());
			}
	}

	@SuppressWarnings("unchecked")
	public void save(String name, T configBean)
			throws UnsupportedEncodingException, IOException {

		// Rewrites the entire file, not just this entry.
		configs.put(name, configBean);
		save();
	}

	public void save()
			throws UnsupportedEncodingException, IOException {

		File outputFile = new File(configFile);
		File path = outputFile.getParentFile();
		// Creates missing parent directories; a bare file name has no parent and lands in the
		// working directory.
		if (path != null && !path.exists())
			path.mkdirs();
		OutputStream out = new FileOutputStream(outputFile);
		// XStream's toXML writes no XML declaration, so it is written first.
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes("iso8859-1"));
		out.write('\n');
		XStream xstream = getXStream();
		xstream.toXML(configs, out);
		out.close();
	}

	public T getConfig(String alias)
			throws UnsupportedEncodingException, IOException {
		T bean = configs.get(alias);
		// A missing alias creates a fresh bean, stores it and writes the whole file at once, unless
		// the last load failed, so a read can touch disk.
		if (bean == null) {
			bean = newConfigInstance();
			setConfig(alias, bean);
			if (!loadFailed)
				save();
		}

		return bean;
	}

	/**
	 * Only changes memory; call save to persist.
	 */
	public void setConfig(String alias, T bean) {
		configs.put(alias, bean);
	}
	
	protected abstract void setupXStream(XStream xstream);
	
	protected abstract T newConfigInstance();

}
