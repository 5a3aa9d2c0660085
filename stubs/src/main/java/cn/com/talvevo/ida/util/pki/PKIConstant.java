/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki;

import java.util.Hashtable;

import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;

/** Constant tables of the toolkit. */
public class PKIConstant {

	/** Signature-algorithm OID (DERObjectIdentifier) to the algorithm's name. */
	public static final Hashtable oid2SigAlgName = new Hashtable();

	static {
		oid2SigAlgName.put(PKCSObjectIdentifiers.md2WithRSAEncryption, "MD2withRSAEncryption");
		oid2SigAlgName.put(PKCSObjectIdentifiers.md5WithRSAEncryption, "MD5withRSAEncryption");
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha1WithRSAEncryption, "SHA1withRSAEncryption");
		oid2SigAlgName.put(new DERObjectIdentifier("1.2.840.113549.1.1.14"), "SHA224withRSAEncryption");
		oid2SigAlgName.put(new DERObjectIdentifier("1.2.840.113549.1.1.11"), "SHA256withRSAEncryption");
		oid2SigAlgName.put(new DERObjectIdentifier("1.2.840.113549.1.1.12"), "SHA384withRSAEncryption");
		oid2SigAlgName.put(new DERObjectIdentifier("1.2.840.113549.1.1.13"), "SHA512withRSAEncryption");
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha1WithECEncryption, "SHA1withECDSA");
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha1WithDSA, "SHA1withDSA");
	}
}
