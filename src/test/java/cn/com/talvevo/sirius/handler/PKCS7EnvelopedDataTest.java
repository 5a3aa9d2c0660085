/*
 * Builds a PKCS#7 enveloped message for one recipient with triple-DES CBC and round-trips it
 * through DER. The recipient's private key must open it, while a DESede key is refused with
 * DSignException code -10002026.
 */
package cn.com.talvevo.sirius.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.dsign.DSignException;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

public class PKCS7EnvelopedDataTest {

	@Test
	public void envelopeOpensWithTheRecipientKeyAndRefusesOtherKeyTypes() throws Exception {
		Session session = TestPki.session();
		TestPki recipient = TestPki.ca("CN=Test CA,O=Test,C=CN").issue("CN=Recipient,O=Test,C=CN", 7, 30);
		byte[] data = "secret content".getBytes("UTF-8");

		PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(session);
		EnvelopedData envelope = p7.generateEnvelopedData(PKCSObjectIdentifiers.data, data,
				PKCSObjectIdentifiers.des3CBCEncryption, new X509Cert[] {recipient.x509Cert()});
		// Reparsing the DER form makes the open step work from encoded bytes, not from the object
		// just built.
		EnvelopedData read = EnvelopedData.getInstance(envelope.getDERObject());
		assertArrayEquals(data, p7.verifyEnvelop(read, recipient.privateKey()));

		try {
			// A DESede key is of a different type from the recipient's private key.
			p7.verifyEnvelop(read, new JKey("DESede", new byte[24]));
			fail("a DESede key opened the envelope");
		} catch (DSignException e) {
			assertEquals("-10002026", e.getErrCode());
		}
	}
}
