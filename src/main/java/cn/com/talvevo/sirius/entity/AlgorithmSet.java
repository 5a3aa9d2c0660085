/*
 * Pair of algorithm names, one for encryption and one for digests, defaulting to RSA and SHA1
 * until set.
 */
package cn.com.talvevo.sirius.entity;

public class AlgorithmSet {

	private String encryptAlg = "RSA";
	
	private String digestAlg = "SHA1";

	public String getEncryptAlg() {
		return encryptAlg;
	}

	public void setEncryptAlg(String encryptAlg) {
		this.encryptAlg = encryptAlg;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}
	
}
