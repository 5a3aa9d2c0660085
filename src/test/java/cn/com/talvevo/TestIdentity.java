/*
 * Writes a generated signing identity and a trusted root into a test home by dropping files under
 * signcert/ and csca/ and filling empty placeholders in CssConfig.xml through plain string
 * replacement. install stores the signer's key pair as a serialized map and its DER certificate
 * named after the upper-case hex serial, then fills the PrivKey, dn, sn, issuer and srcFile
 * elements. trustRoot writes the CA certificate and swaps the empty CSCARootCerts element for a
 * single RootCert entry. Both read and rewrite the same CssConfig.xml, so each call must come
 * after TestHome.make has put that file in place.
 */
package cn.com.talvevo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/**
 * Puts a signing identity (the key file and the certificate the console would make) for app1
 * into a test home, as CssConfig.xml names them.
 */
public final class TestIdentity {

	private TestIdentity() {
	}

	public static void install(File home, TestPki signer) throws Exception {
		X509Cert cert = signer.x509Cert();
		// The serial as upper-case hex, e.g. 0x5151 gives "5151" and 0xab gives "AB"; the same
		// text names the .cer file and fills the sn element, so the two agree.
		String sn = cert.getSerialNumber().toString(16).toUpperCase();
		HashMap<String, Object> keys = new HashMap<String, Object>();
		keys.put("PRIVATEKEY", signer.keys.getPrivate());
		keys.put("PUBLICKEY", signer.keys.getPublic());
		// The key map is written with Java serialization under the file name that the PrivKey
		// element is then pointed at.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, "signcert/keyApply_test.jit")));
		out.writeObject(keys);
		out.close();
		Files.write(new File(home, "signcert/signcert_" + sn + ".cer").toPath(), signer.cert.getEncoded());
		File config = new File(home, "CssConfig.xml");
		// Each replace matches only an empty element as shipped; if a placeholder is already
		// filled, for example by an earlier call, that replace does nothing.
		String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)
				.replace("isValid=\"true\"></PrivKey>", "isValid=\"true\">keyApply_test.jit</PrivKey>")
				.replace("<dn></dn>", "<dn>" + cert.getSubject() + "</dn>")
				.replace("<sn></sn>", "<sn>" + sn + "</sn>")
				.replace("<issuer></issuer>", "<issuer>" + cert.getIssuer() + "</issuer>")
				.replace("<srcFile></srcFile>", "<srcFile>signcert_" + sn + ".cer</srcFile>");
		Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Makes the CA a root of the verify side (a CSCA root certificate). */
	public static void trustRoot(File home, TestPki ca) throws Exception {
		Files.write(new File(home, "csca/ca1.cer").toPath(), ca.cert.getEncoded());
		File config = new File(home, "CssConfig.xml");
		// Only the self-closing CSCARootCerts is replaced, so a second call on the same home adds
		// no second RootCert entry, though csca/ca1.cer is still overwritten.
		String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).replace("<CSCARootCerts/>",
				"<CSCARootCerts><RootCert name=\"ca1\" isCheckStatus=\"false\"><name>ca1</name><srcfile>ca1.cer</srcfile>"
						+ "<CheckStatus CheckMode=\"0\"/><CertDownloadMode>0</CertDownloadMode></RootCert></CSCARootCerts>");
		Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}
}
