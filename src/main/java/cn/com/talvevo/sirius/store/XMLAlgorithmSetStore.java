/*
 * Persists the AlgorithmSet as UTF-8 XML in one file through XStream, with AlgorithmSet as the
 * root element alias. Both constructors load the file immediately, so an existing file replaces
 * the default instance, and each update rewrites the whole file.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.sirius.entity.AlgorithmSet;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XMLAlgorithmSetStore extends PersistAlgorithmSetStore {
	static Log log = LogFactory.getLog(XMLAlgorithmSetStore.class);
	private File file = null;

	public XMLAlgorithmSetStore(File file) throws StoreException {
		this.file = file;
		load();
	}

	public XMLAlgorithmSetStore(String file) throws StoreException {
		this.file = new File(file);
		load();
	}

	private XStream getXStream() {

		XStream xstream = new XStream(new DomDriver("UTF-8"));
		xstream.alias("AlgorithmSet", AlgorithmSet.class);

		return xstream;

	}

	protected void store() throws StoreException {
		try {
			// Creates the parent directory on first store. A file path without a parent
			// is stored in the current directory.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
				log.info("Create store directory: "
						+ file.getParentFile().getAbsolutePath());
			}
			XStream xstream = getXStream();
			if (!file.exists() && log.isDebugEnabled())
				log.info("Create store file: " + file.getAbsolutePath());
			// The stream is closed in finally, even when serialization throws.
			FileOutputStream out = new FileOutputStream(file);
			try {
				xstream.toXML(algorithmSet, out);
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			throw new StoreException("20008", e);
		} catch (IOException e) {
			throw new StoreException("20008", e);
		}
	}

	/**
	 * A missing file is only logged, which leaves the default new AlgorithmSet in place until the
	 * first store creates the file. Other errors raised by XStream while reading are not caught
	 * here.
	 */
	protected void load() throws StoreException {
		try {

			XStream xstream = getXStream();
			FileInputStream in = new FileInputStream(file);
			try {
				algorithmSet = (AlgorithmSet) xstream
						.fromXML(in);
			} finally {
				try {
					// An error on close is logged rather than thrown, so it does not discard a
					// successful read.
					in.close();
				} catch (IOException e) {
					log.info("Could not close Persisit file: " + file.getAbsolutePath());
				}
			}

		} catch (FileNotFoundException e) {
			log.info("Could not found Persisit file: " + file.getAbsolutePath());
		}

	}
}
