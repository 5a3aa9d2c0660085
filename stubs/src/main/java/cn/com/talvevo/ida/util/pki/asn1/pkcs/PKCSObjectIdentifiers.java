/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/** The object identifiers the toolkit names. */
public interface PKCSObjectIdentifiers {

	DERObjectIdentifier data = new DERObjectIdentifier("1.2.840.113549.1.7.1");
	DERObjectIdentifier signedData = new DERObjectIdentifier("1.2.840.113549.1.7.2");
	DERObjectIdentifier envelopedData = new DERObjectIdentifier("1.2.840.113549.1.7.3");
	DERObjectIdentifier signedAndEnvelopedData = new DERObjectIdentifier("1.2.840.113549.1.7.4");

	DERObjectIdentifier rsaEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.1");
	DERObjectIdentifier md2WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.2");
	DERObjectIdentifier md5WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.4");
	DERObjectIdentifier sha1WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.5");

	DERObjectIdentifier md2 = new DERObjectIdentifier("1.2.840.113549.2.2");
	DERObjectIdentifier md5 = new DERObjectIdentifier("1.2.840.113549.2.5");
	DERObjectIdentifier sha1 = new DERObjectIdentifier("1.3.14.3.2.26");
	DERObjectIdentifier sha224 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.4");
	DERObjectIdentifier sha256 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.1");
	DERObjectIdentifier sha384 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.2");
	DERObjectIdentifier sha512 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.3");

	DERObjectIdentifier ecEncryption = new DERObjectIdentifier("1.2.840.10045.2.1");
	DERObjectIdentifier sha1WithECEncryption = new DERObjectIdentifier("1.2.840.10045.4.1");
	DERObjectIdentifier sha1WithDSA = new DERObjectIdentifier("1.2.840.10040.4.3");

	/** The ECB modes have no standard identifier: these match nothing. */
	DERObjectIdentifier desEncryption = null;
	DERObjectIdentifier des3Encryption = null;
	DERObjectIdentifier rc2Encryption = null;

	DERObjectIdentifier desCBCEncryption = new DERObjectIdentifier("1.3.14.3.2.7");
	DERObjectIdentifier des3CBCEncryption = new DERObjectIdentifier("1.2.840.113549.3.7");
	DERObjectIdentifier rc2CBCEncryption = new DERObjectIdentifier("1.2.840.113549.3.2");

	DERObjectIdentifier pbeWithMD2AndDES_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.1");
	DERObjectIdentifier pbeWithMD2AndRC2_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.4");
	DERObjectIdentifier pbeWithMD5AndDES_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.3");
	DERObjectIdentifier pbeWithMD5AndRC2_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.6");
	DERObjectIdentifier pbeWithSHA1AndDES_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.10");
	DERObjectIdentifier pbeWithSHA1AndRC2_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.11");
}
