/*
 * Reads every .cer file in one directory into a table keyed by file name without its extension. A
 * separate static table is shared across all instances through getPubcerts and setPubcerts.
 * getPubcert does not fill that static table.
 */
package cn.com.talvevo.assp.css.console.action.pubcertmanage;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

public class GetPubCert {
	private static Hashtable<String,X509Cert> pubcerts = null;
	public Hashtable<String,X509Cert> getPubcert(String pubcertpath) throws CSSException{
		Hashtable<String,X509Cert> pubcert = new Hashtable<String,X509Cert>();
		File dir = new File(pubcertpath);
		// A path that is missing or is not a directory yields an empty table, not an error.
		if(dir.isDirectory()){
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// The extension starts at the last dot, so "root.ca.cer" gives ".cer" and the key
				// "root.ca". ".CER" also matches. Files with no dot are skipped.
				int index =  files[i].getName().lastIndexOf('.');
				if(index != -1){
					String filename = files[i].getName();
					String temp = filename.substring(index);
					if(temp.equalsIgnoreCase(".cer")){
						FileInputStream certFileStream = null ;
						try {
							certFileStream = new FileInputStream(files[i]);
							X509Cert x509Cert = null;
							x509Cert = new X509Cert(certFileStream);
							// A later file with the same base name replaces the earlier
							// certificate.
							pubcert.put(filename.substring(0,index), x509Cert);
						} catch (PKIException e) {
							// The first unreadable certificate aborts the whole load. The
							// PKIException is not passed on as the cause.
							throw new CSSException("10705005", "X509生成证书错误", "GetPubCert.getPubcert", null);
						} catch (FileNotFoundException e) {
							throw new CSSException("10705006", "未找到对应公钥证书文件", "GetPubCert.getPubcert", null);
						}finally{
							// The stream is closed whether parsing succeeds or not. A failure
							// while closing is ignored.
							if (certFileStream != null) {
								try {
									certFileStream.close();
									certFileStream = null;
								} catch (IOException e) {
								}
							}
						}
					}
				}
			}
		}
		return pubcert;
	}

	public Hashtable<String,X509Cert> getPubcerts() {
		return pubcerts;
	}

	public void setPubcerts(Hashtable<String,X509Cert> certs) {
		pubcerts = certs;
	}
}
