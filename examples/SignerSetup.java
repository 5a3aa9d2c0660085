/*
 * The README's example: makes the data that only the console would make, through the program's
 * own classes, in the program's home (the system property jit.signserver.home; stop the program
 * first, it reads them at start):
 *   keypack                      a used pack of ten 3DES keys for doSymEncrypt/doSymDecrypt
 *   request <DN> <csr file>      app1's new key pair and its certification request (PEM)
 *   import <cert file> <CA file> the CA as app1's signing root, then the certificate as app1's
 *                                signing certificate (also the TSA signer)
 */
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.config.info.CdsRootCertInfo;
import cn.com.talvevo.assp.css.config.info.CdsSignCertInfo;
import cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig;
import cn.com.talvevo.assp.css.console.model.signmanage.CdsApplyManage;
import cn.com.talvevo.assp.css.console.model.signmanage.CdsRootCertManage;
import cn.com.talvevo.assp.css.console.model.signmanage.CdsSignCertManage;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.sirius.handler.SymmetricalKeyGeneratorImpl;
import cn.com.talvevo.sirius.store.SymmetricalKey;
import cn.com.talvevo.sirius.store.SymmetricalKeyIDGeneratorImpl;
import cn.com.talvevo.sirius.store.SymmetricalKeyPack;
import cn.com.talvevo.sirius.store.SymmetricalKeyPackStatus;
import cn.com.talvevo.sirius.store.XMLSymmetricalKeyStore;

public class SignerSetup {

	public static void main(String[] args) throws Exception {
		String home = System.getProperty("jit.signserver.home");
		// Everything below is read from and written under this home, so the property must point at
		// the program's home.
		CSSConfig config = CSSConfig.getInstance(home);
		if (args[0].equals("keypack")) {
			XMLSymmetricalKeyStore store = new XMLSymmetricalKeyStore(home + "/keystore/symmetricalKeys.xml");
			store.setSession(config.getSession());
			store.setSymmetricalKeyGenerator(new SymmetricalKeyGeneratorImpl());
			store.setSymmetricalKeyIDGenerator(new SymmetricalKeyIDGeneratorImpl());
			// This makes ten 192-bit DESede keys in one pack named "pack1".
			SymmetricalKeyPack pack = store.generate("pack1", new Mechanism("DESede"), 192, 10);
			// The pack is stored first and only then marked Used. The IDs printed are this pack's
			// keys.
			store.update(pack);
			store.changeStatus(pack.getId(), SymmetricalKeyPackStatus.Used);
			for (SymmetricalKey key : pack.getKeys()) {
				System.out.println("key ID " + key.getKeyID());
			}
		} else if (args[0].equals("request")) {
			CdsSignCertManage signCerts = CdsSignCertManage.getInstance(config);
			// The key file name is chosen before the request, so that the private key written
			// under home/signcert and the name recorded for app1 are the same.
			String keyFile = signCerts.createKeyFileName();
			// The key pair is 2048 bits. p10 is the bare request body, and the PEM header and
			// footer are added when it is written out.
			String p10 = CertApplicationConfig.doSoftCertApplication(config.getSession(), args[1], 2048,
					home + "/signcert/" + keyFile);
			CdsSignCertInfo info = signCerts.getCdsSignCertInfoByAppId("app1");
			// The new key file is recorded as app1's prepared private key.
			info.setPrepPrivKey(keyFile);
			signCerts.editCdsSignCertConfigInfo(info);
			FileWriter out = new FileWriter(args[2]);
			out.write("-----BEGIN CERTIFICATE REQUEST-----\n" + p10 + "\n-----END CERTIFICATE REQUEST-----\n");
			out.close();
		} else if (args[0].equals("import")) {
			X509Cert ca = new X509Cert(new FileInputStream(args[2]));
			// The CA file is named by serial, so serial "1A2B" gives "ca_1A2B.cer". A CA with the
			// same serial overwrites the file.
			String caFile = "ca_" + ca.getStringSerialNumber() + ".cer";
			Files.write(Paths.get(home, "resource", "signcacert", caFile), ca.getEncoded());
			CdsRootCertInfo root = new CdsRootCertInfo();
			root.setAppId("app1");
			root.setRcName("app1 CA");
			root.setDn(ca.getSubject());
			root.setIssuer(ca.getIssuer());
			root.setSn(ca.getStringSerialNumber());
			root.setSrcFile(caFile);
			// The CA is registered as app1's root before the signing certificate is imported.
			CdsRootCertManage.getInstance().editCdsRootCertConfigInfo(root);
			CdsRootCertManage.getInstance().addCdsRootCertToContainer("app1", ca);
			// args[1] is the signing certificate and args[2] the CA.
			CdsApplyManage.getInstance(config).importCdsSignCert("app1", new X509Cert(new FileInputStream(args[1])));
			System.out.println("app1 signs as " + CdsSignCertManage.getInstance(config).getCdsSignCertInfoByAppId("app1").getDn());
		}
	}
}
