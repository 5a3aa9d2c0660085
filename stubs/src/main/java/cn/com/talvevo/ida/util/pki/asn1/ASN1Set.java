/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.util.Enumeration;
import java.util.Vector;

/** An ASN.1 SET. */
public abstract class ASN1Set extends ASN1Object {

	protected ASN1Set(org.bouncycastle.asn1.ASN1Set bc) {
		super(bc);
	}

	public DEREncodable getObjectAt(int index) {
		return DERObject.fromBC(((org.bouncycastle.asn1.ASN1Set) bc).getObjectAt(index));
	}

	public Enumeration getObjects() {
		Vector v = new Vector();
		for (int i = 0; i < size(); i++) {
			v.add(getObjectAt(i));
		}
		return v.elements();
	}

	public int size() {
		return ((org.bouncycastle.asn1.ASN1Set) bc).size();
	}
}
